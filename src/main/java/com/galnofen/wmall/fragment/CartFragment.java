/*
 * Shows the user's cart with its totals, reloads it on pull-to-refresh, and starts payment with
 * the current entries. The entry list arrives through the newInstance arguments, survives
 * recreation via the saved state, and is replaced by each successful refresh. Every change to that
 * list goes through notifyDataChanged, which sums the amounts, updates the two total labels and
 * builds a new CartAdapter with a summary string. Views are looked up in onCreateView before
 * onViewCreated first calls notifyDataChanged, so that method must not run before the view exists.
 */
package com.galnofen.wmall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.PayActivity;
import com.galnofen.wmall.adapter.CartAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.CartQueryParam;
import com.galnofen.wmall.bean.CartQueryResult;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Locale;

public class CartFragment extends BaseFragment {
    /**
     * Key used both in the arguments bundle and in the saved state.
     */
    private static final String CART_QUERY_RESULTS = "cartQueryResults";

    private View mBtnPay;
    private TextView mTvAmount;
    private TextView mTvAmountSaved;
    private XRecyclerView mRvCart;

    /**
     * Replaced by each pull-to-refresh result and kept in the saved state, so a recreated fragment
     * shows the refreshed list.
     */
    private ArrayList<CartQueryResult> mCartQueryResults;


    public static CartFragment newInstance(ArrayList<CartQueryResult> cartQueryResults) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(CART_QUERY_RESULTS, cartQueryResults);
        CartFragment fragment = new CartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(CART_QUERY_RESULTS, mCartQueryResults);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment starts from its saved list, a new one from the list passed to
        // newInstance.
        mCartQueryResults = (savedInstanceState != null ? savedInstanceState : getArguments()).getParcelableArrayList(CART_QUERY_RESULTS);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);

        mBtnPay = view.findViewById(R.id.btn_pay);
        mTvAmount = (TextView)view.findViewById(R.id.tv_amount);
        mTvAmountSaved = (TextView)view.findViewById(R.id.tv_amount_saved);
        mRvCart = (XRecyclerView)view.findViewById(R.id.rv_cart);
        mRvCart.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only pull-to-refresh is enabled; the cart is never paged.
        mRvCart.setLoadingMoreEnabled(false);
        mRvCart.setOnRefreshListener(()->{
            // The request is bound to the view's lifetime because its callbacks touch mRvCart and
            // the labels. doOnTerminate stops the refresh indicator on success and on error alike.
            ApiFactory.getBuyCartApi().query(ServerRequest.create(new CartQueryParam(UserInfoManager.getUserId())))
                    .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(ApiUtil.<ArrayList<CartQueryResult>>genTransformer())
                    .doOnTerminate(() -> mRvCart.refreshComplete())
                    .subscribe(
                            (cartQueryResults) -> {
                                mCartQueryResults = cartQueryResults;
                                notifyDataChanged();
                            },
                            (throwable)-> ApiUtil.doOnError(throwable));
        });

        mBtnPay.setOnClickListener(v->{
            submit();
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifyDataChanged();
    }

    /**
     * Totals are recomputed from scratch on each call by summing every entry. The amount label
     * shows the rounded paid amount. The saved figure is original minus paid, printed with no
     * decimals, so original 120.4 and paid 100 show as （已省￥20）.
     */
    public void notifyDataChanged() {
        double amount = 0;
        double discount = 0;
        double oriAmount = 0;

        for (CartQueryResult r : mCartQueryResults) {
           amount += r.getTotalAmount();
           discount += r.getEventDiscountAmount();
           oriAmount += r.getTotalOriginalAmount();
        }

        String amountString = UIUtils.roundDouble(amount);
        mTvAmount.setText(String.format(Locale.CHINA, "￥%s", amountString));
        mTvAmountSaved.setText(String.format(Locale.CHINA, "（已省￥%.0f）", oriAmount - amount));

        // With no event discount the summary is just the paid amount. Otherwise it reads as
        // pre-discount minus discount equals paid: amount 90 and discount 10 give 100-10=￥90, in
        // roundDouble's number format.
        if (discount == 0) {
            mRvCart.setAdapter(new CartAdapter(getActivity(), mCartQueryResults, String.format(Locale.CHINA, "￥%s", amountString)));
        } else {
            mRvCart.setAdapter(new CartAdapter(getActivity(), mCartQueryResults, String.format(Locale.CHINA, "%s-%s=￥%s", UIUtils.roundDouble(amount + discount), UIUtils.roundDouble(discount), amountString)));
        }
    }

    /**
     * The entry is removed from the current adapter first; notifyDataChanged then rebuilds the
     * totals and a fresh adapter from mCartQueryResults.
     */
    public void remove(CartQueryResult cartQueryResult) {
        ((CartAdapter)mRvCart.getAdapter()).remove(cartQueryResult);
        notifyDataChanged();
    }

    /**
     * One less than the adapter's row count, so an adapter reporting 4 rows gives 3.
     */
    public int size() {
        return mRvCart.getAdapter().getItemCount() - 1;
    }

    /**
     * Hands the current entry list, as last loaded or refreshed, to the payment screen.
     */
    public void submit() {
        PayActivity.start(getActivity(), mCartQueryResults);
    }
}
