/*
 * Runs a checkout screen: it shows the cart groups passed in its arguments with totals, item count
 * and products, lets the user choose a delivery address and a payment method, then creates and
 * pays an order. One OrderCreateParam collects the user id, payment code, delivery address id and
 * per-item ids and remarks as the user acts, and submit sends it. Addresses come from
 * CacheManager, and choosing one re-queries the cart for that address and recomputes the totals. A
 * created order is stored on the host PayActivity, so a later submit pays that order rather than
 * creating another, while mLock blocks repeat taps.
 */
package com.galnofen.wmall.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.AddAddrActivity;
import com.galnofen.wmall.activity.PayActivity;
import com.galnofen.wmall.adapter.PayAddressAdapter;
import com.galnofen.wmall.adapter.PayFragmentCartQueryResultAdapter;
import com.galnofen.wmall.adapter.PaymentMethodAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.CartItem;
import com.galnofen.wmall.bean.CartQueryParam;
import com.galnofen.wmall.bean.CartQueryResult;
import com.galnofen.wmall.bean.OrderCreateParam;
import com.galnofen.wmall.bean.OrderCreateResult;
import com.galnofen.wmall.bean.PaymentMethod;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.UserDeliverAddress;
import com.galnofen.wmall.bean.WxPayGenerateParam;
import com.galnofen.wmall.bean.event.PayEvent;
import com.galnofen.wmall.util.CacheManager;
import com.galnofen.wmall.util.CartItemCount;
import com.galnofen.wmall.util.RxBus;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.util.alipay.AlipayUtil;
import com.galnofen.wmall.util.wechat.WechatPayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Must be hosted by PayActivity, because submit casts getActivity() to it to read and store the
 * order result and to report payment outcomes.
 */
@SuppressWarnings("ConstantConditions")
public class PayActivityFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the cart groups and onCreate reads them back.
     */
    public static final String KEY_CART_ITEMS = "CART_ITEMS";
    /**
     * Request code given to AddAddrActivity.start from both add-address entry points in
     * initEvents.
     */
    private static final int REQUEST_ADD_ADDR = 124;

    private ListView mLvAddresses;
    private View mRvAddressNone;
    private View mRvAddressSelected;
    private View mRlAddressAdd;

    private TextView mTvSelectedAddressName;
    private TextView mTvSelectedAddressDetail;
    private TextView mTvSelectedAddressTel;

    private ScrollView mScrollView;
    private TextView mTvPrice;
    private TextView mTvAmount;
    private TextView mTvExp;
    private ListView mLvPaymentMethods;
    private View mBtnBuy;
    private ListView mLvProducts;
    private View mArrowProduct;
    private TextView mTvNum;
    private View mLabelMessage;

    /**
     * Built in onCreate with delivery address id -1, which hasAddress treats as no address chosen
     * until selectAddress(int) sets a real id.
     */
    private OrderCreateParam mOrderCreateParam;
    private ArrayList<UserDeliverAddress> mAddressArrayList;

    private UserDeliverAddress mSelectedAddress;
    /**
     * Starts as the list from the arguments and is replaced by the per-address query result in
     * refreshCart; computeAmount always reads the current list.
     */
    private ArrayList<CartQueryResult> mCartItems;
    /**
     * True from the start of submit until a payment callback, the wechat branch or an
     * order-creation error clears it; the buy-button stream drops taps while it is set.
     */
    private boolean mLock;

    private int mSelectedAddressIndex = 0;

    public PayActivityFragment() {
    }

    /**
     * The Bundle is sized for its single entry; creating the fragment this way is what lets
     * onCreate find its arguments.
     */
    public static PayActivityFragment newInstance(ArrayList<CartQueryResult> cartItems) {
        PayActivityFragment fragment = new PayActivityFragment();
        Bundle args = new Bundle(1);
        args.putParcelableArrayList(KEY_CART_ITEMS, cartItems);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on newInstance having set the arguments; the list is used as is by computeAmount,
        // the item count and the product adapter.
        mCartItems = getArguments().getParcelableArrayList(KEY_CART_ITEMS);
        // The pay type starts as the last saved method, matching the row checked later in
        // onCreateView; -1 marks that no address is chosen yet.
        mOrderCreateParam = new OrderCreateParam(UserInfoManager.getUserId(), CacheManager.getLastPaymentMethod().getCode(), -1);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay, container, false);

        // initViews must run first, since initEvents attaches listeners to views it looks up;
        // initEvents also assigns mBtnBuy, which refreshDeliverAddress enables.
        initViews(view);
        initEvents(view);

        // Shows totals from the argument list at once; refreshCart recomputes them when the
        // per-address cart arrives.
        computeAmount();
        refreshDeliverAddress();

        PaymentMethodAdapter paymentMethodAdapter = new PaymentMethodAdapter();
        mLvPaymentMethods.setAdapter(paymentMethodAdapter);
        // Posted so the check happens after the list has its adapter rows; the row position is the
        // enum ordinal, so the adapter must list methods in PaymentMethod.values() order.
        mLvPaymentMethods.post(() -> {
            mLvPaymentMethods.setItemChecked(CacheManager.getLastPaymentMethod().ordinal(), true);
        });
        mLvPaymentMethods.setOnItemClickListener((parent, view1, position, id) -> {
            // Maps the clicked row back to the enum by position, the same mapping submit uses with
            // the checked position.
            mOrderCreateParam.setPayType(PaymentMethod.values()[position].getCode());
        });
        // Counts quantities, not lines: two groups holding items with num 2 and 3 give 5.
        int n = 0;
        for (CartQueryResult cartQueryResult : mCartItems) {
            for (CartItem cartItem : cartQueryResult.getProducts()) {
                n += cartItem.getNum();
            }
        }
        mTvNum.setText(String.format(Locale.CHINA, "商品清单（共%d件）", n));

        // Flattens every group's products into one OrderItem per cart item id; the list is built
        // on a computation thread and assigned on the main thread after onCreateView has returned.
        Observable.just(mCartItems)
                .concatMap(Observable::from)
                .map(CartQueryResult::getProducts)
                .concatMap(Observable::from)
                .map(CartItem::getItemId)
                .map(OrderCreateParam.OrderItem::new)
                .collect(ArrayList<OrderCreateParam.OrderItem>::new, ArrayList::add)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(orderItems -> {
                    mOrderCreateParam.setOrderItems(orderItems);
                });
        // When a product's message changes, the callback copies it as the remark onto every order
        // item whose id matches that cart item.
        final PayFragmentCartQueryResultAdapter adapter = new PayFragmentCartQueryResultAdapter(mCartItems, (cartItem) -> {
            ArrayList<OrderCreateParam.OrderItem> orderItems = mOrderCreateParam.getOrderItems();
            for (int i = 0; i < orderItems.size(); i++) {
                OrderCreateParam.OrderItem orderItem = orderItems.get(i);
                if (orderItem.getItemId().equals(cartItem.getItemId())){
                    orderItem.setRemark(cartItem.getMessage());
                }
            }
        });
        mLvProducts.setAdapter(adapter);

        return view;
    }

    private void initEvents(View view) {
        // Header tap toggles between the product list and the message label and turns the arrow by
        // another 180 degrees each time.
        view.findViewById(R.id.rl_products_preview).setOnClickListener(v -> {
            if (mLvProducts.getVisibility() == View.VISIBLE) {
                mLabelMessage.setVisibility(View.VISIBLE);
                mLvProducts.setVisibility(View.GONE);
            } else {
                mLabelMessage.setVisibility(View.GONE);
                mLvProducts.setVisibility(View.VISIBLE);
                // Scrolls so the header sits at the top when the list opens.
                mScrollView.smoothScrollTo(0, (int) v.getY());
            }
            mArrowProduct.animate().rotationXBy(180).start();
        });
        mBtnBuy = view.findViewById(R.id.btn_pay);
        // Both filters run before throttleFirst, so a tap refused for the lock or a missing
        // address does not start the 1000 ms window; accepted taps within that window after one
        // are dropped.
        RxView.clicks(mBtnBuy)
                .filter((a) -> !mLock)
                .filter((v) -> hasAddress())
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe((a) -> submit());

        // The empty-address panel and the add button both open AddAddrActivity with the same
        // request code but a different boolean flag.
        mRvAddressNone.setOnClickListener((v) -> addAddr());
        view.findViewById(R.id.btn_add_address).setOnClickListener((v) -> AddAddrActivity.start(getActivity(), false, REQUEST_ADD_ADDR));

        mRvAddressSelected.setOnClickListener((v) -> openAddressSelection());
        view.findViewById(R.id.btn_fold_address_selection).setOnClickListener((v) -> foldAddressSelection());
    }

    private void addAddr() {
        AddAddrActivity.start(getActivity(), true, REQUEST_ADD_ADDR);
    }

    private boolean hasAddress() {
        // -1 is the sentinel set in onCreate and replaced only by selectAddress(int).
        if (mOrderCreateParam.getDeliveryAddressId() != -1) {
            return true;
        } else {
            new MaterialDialog.Builder(getActivity())
                    .content("请添加收货地址")
                    .negativeColorRes(R.color.text_gray_light)
                    .negativeText("取消")
                    .positiveText("添加")
                    .onPositive((dialog, which) -> addAddr())
                    .show();
            // Returning false stops the tap in the click filter; the dialog's positive button
            // leads to the same add-address flow.
            return false;
        }
    }

    private void initViews(View view) {
        mScrollView = ((ScrollView) view.findViewById(R.id.scrollView));
        mTvAmount = (TextView) view.findViewById(R.id.tv_pay_amount);
        mTvPrice = (TextView) view.findViewById(R.id.tv_pay_price);
        mTvExp = (TextView) view.findViewById(R.id.tv_pay_exp);

        mRvAddressNone = view.findViewById(R.id.rv_address_none);
        mRvAddressSelected = view.findViewById(R.id.rv_address_selected);
        mRlAddressAdd = view.findViewById(R.id.rl_add_address);

        mLvAddresses = ((ListView) view.findViewById(R.id.lv_addresses));
        mLvPaymentMethods = ((ListView) view.findViewById(R.id.lv_payment_method));
        mLvProducts = ((ListView) view.findViewById(R.id.lv_products));
        mTvNum = ((TextView) view.findViewById(R.id.num_products));
        mArrowProduct = view.findViewById(R.id.iv_arrow_product);
        mLabelMessage = view.findViewById(R.id.label_message);

        mTvSelectedAddressName = (TextView) view.findViewById(R.id.tv_username_address_selected);
        mTvSelectedAddressTel = (TextView) view.findViewById(R.id.tv_tel_address_selected);
        mTvSelectedAddressDetail = (TextView) view.findViewById(R.id.tv_detail_address_selected);
    }

    /**
     * The button is enabled as soon as an address list arrives, even an empty one; the
     * missing-address case is then handled by hasAddress at tap time.
     */
    private void refreshDeliverAddress() {
        CacheManager.getDeliverAddresses()
                .subscribe(userDeliverAddresses -> {
                    mBtnBuy.setEnabled(true);
                    mAddressArrayList = userDeliverAddresses;
                    selectAddress();
                });
    }

    private void selectAddress() {
        // 判断是否有地址，没有地址初始化显示方式
        if (mAddressArrayList == null || mAddressArrayList.size() == 0) {
            // With no addresses only the empty panel shows, and the method returns before any
            // selection, so the delivery id stays -1.
            mRvAddressSelected.setVisibility(View.GONE);
            mLvAddresses.setVisibility(View.GONE);
            mRvAddressNone.setVisibility(View.VISIBLE);
            mRlAddressAdd.setVisibility(View.GONE);
            return;
        }

        // 排序
        Collections.sort(mAddressArrayList);
        // The adapter's callback passes the tapped position to selectAddress(int), which updates
        // the order and re-queries the cart.
        mLvAddresses.setAdapter(new PayAddressAdapter(getActivity(), mAddressArrayList, (integer) -> selectAddress(integer)));

        // Posted so the check is applied once the list has rows for the new adapter.
        mLvAddresses.post(() -> {
            mLvAddresses.setItemChecked(mSelectedAddressIndex, true);
        });

        // 选择默认地址
        selectAddress(0);
    }

    /**
     * The index must lie within mAddressArrayList; every call sets the order's address, collapses
     * the chooser, fills the summary and triggers refreshCart.
     */
    private void selectAddress(int index) {
        mSelectedAddress = mAddressArrayList.get(index);
        mLvAddresses.setItemChecked(index, true);
        // Setting a real id here is what lets hasAddress pass on the next buy tap.
        mOrderCreateParam.setDeliveryAddressId(mSelectedAddress.getAddressId());
        foldAddressSelection();
        mTvSelectedAddressName.setText(mSelectedAddress.getConsigneeName());
        mTvSelectedAddressTel.setText(mSelectedAddress.getConsigneePhoneAnonymous());
        // Area name and street address are joined with no separator.
        mTvSelectedAddressDetail.setText(String.format("%s%s", mSelectedAddress.getAreaTreeName(), mSelectedAddress.getConsigneeAddress()));

        refreshCart();
    }

    /**
     * Asks the server for the cart priced for this user and address and swaps it in before
     * recomputing totals; on error ApiUtil.doOnError handles it and the previous cart and totals
     * stay.
     */
    private void refreshCart() {
        ApiFactory
                .getBuyCartApi()
                .query(ServerRequest.create(new CartQueryParam(UserInfoManager.getUserId(), mSelectedAddress.getAddressId())))
                .compose(ApiUtil.genTransformer())
                .subscribe(cartQueryResults -> {
                    mCartItems = cartQueryResults;
                    computeAmount();
                }, throwable -> ApiUtil.doOnError(throwable));
    }

    /**
     * Expanded state: the full list and add row show, both summary panels hide.
     */
    private void openAddressSelection() {
        mRvAddressSelected.setVisibility(View.GONE);
        mRvAddressNone.setVisibility(View.GONE);
        mLvAddresses.setVisibility(View.VISIBLE);
        mRlAddressAdd.setVisibility(View.VISIBLE);
    }

    /**
     * Collapsed state: only the selected-address summary shows.
     */
    private void foldAddressSelection() {
        mRvAddressSelected.setVisibility(View.VISIBLE);
        mRvAddressNone.setVisibility(View.GONE);
        mLvAddresses.setVisibility(View.GONE);
        mRlAddressAdd.setVisibility(View.GONE);
    }

    /**
     * Clearing the cache makes the next getDeliverAddresses call return fresh data, which
     * notifyAddressesChanged then applies.
     */
    public void onAddAddrResult() {
        // TODO 重开缓存有点笨啊
        CacheManager.clearAddresses();
        notifyAddressesChanged();
    }

    public void onEditAddrResult() {
        // TODO 重开缓存有点笨啊
        CacheManager.clearAddresses();
        notifyAddressesChanged();
    }

    @SuppressLint("DefaultLocale")
    private void computeAmount() {
        // Each total is summed over all groups; if the express total is 0 a fixed label replaces
        // the price, so groups with express 6 and 0 still show a price of 6.
        double price = 0;
        double amount = 0;
        double exp = 0;
        for (CartQueryResult c : mCartItems) {
            price += c.getTotalPrice();
            amount += c.getTotalAmount();
            exp += c.getTotalExpressAmount();
        }
        mTvAmount.setText(String.format("￥%s", UIUtils.roundDouble(amount)));
        mTvExp.setText(exp == 0 ? "包邮" : String.format("￥%s", UIUtils.roundDouble(exp)));
        mTvPrice.setText(String.format("￥%s", UIUtils.roundDouble(price)));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Rebuilds the address list from the refreshed cache; a single address is selected outright,
     * otherwise the row holding the previously selected id is checked without re-selecting.
     */
    private void notifyAddressesChanged() {
        CacheManager.getDeliverAddresses().subscribe((items) -> {
            mAddressArrayList = items;
            mLvAddresses.setAdapter(new PayAddressAdapter(getActivity(), mAddressArrayList, (integer) -> selectAddress(integer)));
            // 选中更改的项
            if (mAddressArrayList.size() == 1) {
                selectAddress(0);
            } else {
                mLvAddresses.post(() -> {
                    int n = 0;
                    // Stops at the first address whose id equals the selected one; with no match n
                    // reaches the list size.
                    while (n < mAddressArrayList.size() && mAddressArrayList.get(n).getAddressId() != mSelectedAddress.getAddressId()) {
                        n++;
                    }
                    mLvAddresses.setItemChecked(n, true);
                });
            }
        });
    }

    private void submit() {
        // Set before any request so further taps are filtered out. The payment callbacks, the
        // WeChat branch after starting the payment, or an order-creation error clear it again.
        mLock = true;

        // A stored result means an order already exists, so both branches pay it instead of
        // creating a duplicate.
        OrderCreateResult createResult = ((PayActivity)getActivity()).getOrderCreateResult();
        // Requires a checked row, whose position maps to the enum as in onCreateView.
        PaymentMethod paymentMethod = PaymentMethod.values()[mLvPaymentMethods.getCheckedItemPosition()];
        switch (paymentMethod) {
            case alipay:
                // Saving the method makes it the preselected row and initial pay type the next
                // time the screen opens.
                CacheManager.saveLastPaymentMethod(PaymentMethod.alipay);

                if (createResult != null) {
                    // Success and failure callbacks report to the host and clear the lock so the
                    // user can try again.
                    AlipayUtil.pay(getActivity(), Long.toString(createResult.getOrderId()), createResult.getActualAmount(), () -> {
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                        ((PayActivity) getActivity()).onPaySuccess();
                        mLock = false;
                    }, () -> {
                        Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                        ((PayActivity) getActivity()).onPayFailure();
                        mLock = false;
                    });
                } else {
                    // Creates the order, then posts a PayEvent on the bus before the subscriber
                    // runs; the stream is dropped if the fragment is destroyed first.
                    ApiFactory
                            .getUserOrderApi()
                            .add(ServerRequest.create(mOrderCreateParam))
                            .compose(ApiUtil.genTransformer())
                            .doOnNext(o -> RxBus.getDefault().post(new PayEvent()))
                            .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                            .subscribe(orderCreateResult -> {
                                        // Once the order exists the cart badge count is zeroed and
                                        // the result is kept on the host for retries.
                                        CartItemCount.set(0);
                                        ((PayActivity) getActivity()).setOrderCreateResult(orderCreateResult);

                                        AlipayUtil.pay(getActivity(), Long.toString(orderCreateResult.getOrderId()), orderCreateResult.getActualAmount(), () -> {
                                            Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                                            ((PayActivity) getActivity()).onPaySuccess();
                                            mLock = false;
                                        }, () -> {
                                            Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                                            ((PayActivity) getActivity()).onPayFailure();
                                            mLock = false;
                                        });
                                    },
                                    throwable -> {
                                        // Clearing the lock on failure lets the user tap buy again
                                        // to retry creating the order.
                                        mLock = false;
                                        ApiUtil.doOnError(throwable);
                                    }
                            );
                }
                break;
            case wechat:
                // The progress dialog is shown before any work and is dismissed by the pay
                // callback or by the error handler.
                UIUtils.showProgressDialog(getFragmentManager());
                CacheManager.saveLastPaymentMethod(PaymentMethod.wechat);
                if (createResult != null) {
                    WechatPayUtil.pay(getActivity(), new WxPayGenerateParam(createResult.getOrderId(), createResult.getActualAmount()), () -> {
                        UIUtils.dismissProgressDialog();
                    });
                    // Here the lock is released as soon as payment starts, not in a payment
                    // callback as in the alipay branch.
                    mLock = false;
                } else {
                    ApiFactory
                            .getUserOrderApi()
                            .add(ServerRequest.create(mOrderCreateParam))
                            .compose(ApiUtil.genTransformer())
                            .doOnNext(o -> RxBus.getDefault().post(new PayEvent()))
                            .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                            .subscribe(orderCreateResult -> {
                                        CartItemCount.set(0);
                                        ((PayActivity) getActivity()).setOrderCreateResult(orderCreateResult);
                                        WechatPayUtil.pay(getActivity(), new WxPayGenerateParam(orderCreateResult.getOrderId(), orderCreateResult.getActualAmount()), () -> {
                                            UIUtils.dismissProgressDialog();
                                        });
                                        // Released straight after starting payment for the newly
                                        // created order, as in the branch above.
                                        mLock = false;
                                    },
                                    throwable -> {
                                        mLock = false;
                                        // The dialog must also close on failure, because the pay
                                        // callback that would dismiss it never runs.
                                        UIUtils.dismissProgressDialog();
                                        ApiUtil.doOnError(throwable);
                                    }
                            );
                }
                break;
        }
    }
}
