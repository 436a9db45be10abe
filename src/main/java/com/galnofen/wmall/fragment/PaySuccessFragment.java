/*
 * Shows the page after a payment as a two-column grid whose first item is the adapter's header and
 * whose other items are product cards. onCreate reads the order id and any product list saved
 * earlier, before onCreateView runs. onCreateView then either hands that list straight to the
 * adapter or creates an empty adapter and fills it when the first page of the product query
 * returns. The fetched list is kept in mProducts, so onSaveInstanceState can store it and a
 * recreated fragment skips the request.
 */
package com.galnofen.wmall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.PaySuccessAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.PagingParam;
import com.galnofen.wmall.bean.Product;
import com.galnofen.wmall.bean.ProductSearchParam;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.view.GridSpacingItemDecoration;

import java.util.ArrayList;

/**
 * The page after a successful payment: the adapter's header leads to the main screen or the
 * order, and product cards follow.
 */
public class PaySuccessFragment extends BaseFragment {
    /**
     * Only one page is ever requested, so this is the most product cards the page shows.
     */
    public static final int PAGE_SIZE = 10;

    public static final String PRODUCTS = "products";

    /**
     * Read from the "orderId" argument set by newInstance and handed to each adapter the fragment
     * creates.
     */
    private long mOrderId;

    private RecyclerView mRecyclerView;

    /**
     * Stays null until the query succeeds or saved state supplies a list. A fragment saved before
     * the query answered stores null, and its next instance therefore queries again.
     */
    private ArrayList<Product> mProducts;

    public static PaySuccessFragment newInstance(long orderId) {
        Bundle args = new Bundle();
        args.putLong("orderId", orderId);
        PaySuccessFragment fragment = new PaySuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(PRODUCTS, mProducts);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderId = getArguments().getLong("orderId");
        if (null != savedInstanceState) {
            mProducts = savedInstanceState.getParcelableArrayList(PRODUCTS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_success, container, false);
        mRecyclerView = (RecyclerView) view;

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // The header spans both columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the header, so it takes both spans of the two-column grid and
                // every later position takes one.
                return position == 0 ? 2 : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 1, UIUtils.dip2px(4), false));

        if (null != mProducts) {
            mRecyclerView.setAdapter(new PaySuccessAdapter(getActivity(), mOrderId, mProducts));
        } else {
            mRecyclerView.setAdapter(new PaySuccessAdapter(getActivity(), mOrderId));
            // The empty adapter is set first so the header shows at once. The callback casts the
            // adapter set just above and fills it in. bindToLifecycle ends the subscription with
            // the fragment's lifecycle.
            ApiFactory.getProductApi().queryProduct(ServerRequestWithPaging.create(new ProductSearchParam(3), new PagingParam(1, PAGE_SIZE)))
                    .compose(bindToLifecycle())
                    .compose(ApiUtil.<ArrayList<Product>>genTransformer())
                    .subscribe(products -> {
                        mProducts = products;
                        ((PaySuccessAdapter) mRecyclerView.getAdapter()).setProducts(products);
                    }, ApiUtil::doOnError);
        }
        return view;
    }
}
