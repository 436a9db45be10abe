/*
 * Shows a two-column grid of products on the empty-cart screen. The products are fetched once and
 * kept when the fragment is recreated. onCreate restores any list saved by onSaveInstanceState.
 * onCreateView then either binds that list directly, or binds an empty adapter and requests the
 * first page of products, filling the adapter when the response arrives. mProducts is the state
 * these callbacks share: it stays null until a request succeeds, so a fragment recreated before
 * then fetches again.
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
import com.galnofen.wmall.adapter.CartEmptyAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.PagingParam;
import com.galnofen.wmall.bean.Product;
import com.galnofen.wmall.bean.ProductSearchParam;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.view.GridSpacingItemDecoration;

import java.util.ArrayList;

public class CartEmptyFragment extends BaseFragment {
    /**
     * Number of products asked for in the single request; only page 1 is ever loaded.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Bundle key under which mProducts is saved and restored.
     */
    public static final String PRODUCTS = "products";

    private RecyclerView mRecyclerView;

    private ArrayList<Product> mProducts;

    public static CartEmptyFragment newInstance() {
        Bundle args = new Bundle();
        CartEmptyFragment fragment = new CartEmptyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If the request has not returned yet, the saved list is null, and the recreated fragment
        // will request the products again.
        outState.putParcelableArrayList(PRODUCTS, mProducts);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment restores here; a new one starts with mProducts null, which
        // makes onCreateView fetch.
        if (null != savedInstanceState) {
            mProducts = savedInstanceState.getParcelableArrayList(PRODUCTS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart_empty, container, false);
        // The layout's root view is itself the RecyclerView, so the inflated view is cast
        // directly.
        mRecyclerView = (RecyclerView)view;

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 takes both columns and every other item takes one, so 5 items show as
                // a full-width first row followed by two rows of two.
                return position == 0 ? 2 : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 1, UIUtils.dip2px(4), false));

        if (null != mProducts) {
            mRecyclerView.setAdapter(new CartEmptyAdapter(getActivity(), mProducts));
        } else {
            // Binding an empty adapter first lets the grid exist while the request runs.
            mRecyclerView.setAdapter(new CartEmptyAdapter(getActivity()));

            ApiFactory.getProductApi().queryProduct(ServerRequestWithPaging.create(new ProductSearchParam(3), new PagingParam(1, PAGE_SIZE)))
                    .compose(bindToLifecycle())
                    .compose(ApiUtil.<ArrayList<Product>>genTransformer())
                    .subscribe(
                            (products) -> {
                                // Stored so onSaveInstanceState can keep the loaded list across
                                // recreation.
                                mProducts = products;
                                // The adapter bound just above is normally present, so results
                                // usually go through setProducts; the other branch covers an unset
                                // adapter.
                                if (null == mRecyclerView.getAdapter()) {
                                    mRecyclerView.setAdapter(new CartEmptyAdapter(getActivity(), products));
                                } else {
                                    ((CartEmptyAdapter)mRecyclerView.getAdapter()).setProducts(products);
                                }

                            },
                            (throwable)-> throwable.printStackTrace());
        }

        return view;
    }
}
