/*
 * Shows a two-column grid of products for the search parameter passed to newInstance, loading them
 * from the product API ten at a time. The first page is fetched in onActivityCreated unless a list
 * was kept from saved state or from an earlier view. Pull-to-refresh replaces the list with page
 * one, and load-more appends the next page. mProductList, pageIndex and canLoadMore are shared by
 * these paths and are written to and read back from the saved-state bundle. Scrolling and becoming
 * the visible page post ShowFabEvent on RxBus, and while visible the fragment listens for
 * OnScrollToTopClickedEvent to scroll back to the top.
 */
package com.galnofen.wmall.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.ProductFragmentRecyclerViewAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.PagingParam;
import com.galnofen.wmall.bean.Product;
import com.galnofen.wmall.bean.ProductSearchParam;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.bean.event.OnScrollToTopClickedEvent;
import com.galnofen.wmall.bean.event.ShowFabEvent;
import com.galnofen.wmall.util.RxBus;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.view.GridSpacingItemDecoration;
import com.galnofen.wmall.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public class CategoryProductFragment extends BaseFragment {

    /**
     * Bundle keys: the first two go into the arguments built by newInstance, and the other three
     * go into the saved-instance state.
     */
    private static final String KEY_CATEGORY = "KEY_CATEGORY";
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_PAGE_INDEX = "KEY_PAGE_INDEX";
    private static final String KEY_PRODUCT_LIST = "KEY_PRODUCT_LIST";
    private static final String KEY_CAN_LOAD_MORE = "KEY_CAN_LOAD_MORE";
    /**
     * Number of products requested on every page request, for the first page as well as for later
     * ones.
     */
    private static final int PAGE_SIZE = 10;

    XRecyclerView mRecyclerView;
    ProductFragmentRecyclerViewAdapter adapter;
    ProductSearchParam mProductSearchParam;
    /**
     * Last page number merged into mProductList, counted from 1; it only moves after a request
     * succeeds, so a failed load-more retries the same next page.
     */
    int pageIndex = 1;
    /**
     * Products shown in the grid; null until the first fetch succeeds or saved state supplies a
     * list, which onActivityCreated uses to decide whether to fetch.
     */
    ArrayList<Product> mProductList;

    /**
     * Load-more flag carried across a destroyed view or saved state and applied to the recycler in
     * onActivityCreated.
     */
    private boolean canLoadMore;
    private ImageView mProgressBar;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PAGE_INDEX, pageIndex);
        outState.putParcelableArrayList(KEY_PRODUCT_LIST, mProductList);
        outState.putBoolean(KEY_CAN_LOAD_MORE, mRecyclerView.isLoadingMoreEnabled());
    }

    /**
     * Puts the search parameter and title into the arguments; onCreate reads the search parameter
     * back from there, and every product request uses it.
     */
    public static CategoryProductFragment newInstance(ProductSearchParam category, String title) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_CATEGORY, category);
        args.putString(KEY_TITLE, title);
        CategoryProductFragment fragment = new CategoryProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public CategoryProductFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProductSearchParam = getArguments().getParcelable(KEY_CATEGORY);

        // Only a recreated fragment has saved state; on a fresh one the fields keep their
        // defaults, which leaves mProductList null so the first page is fetched.
        if (savedInstanceState != null) {
            mProductList = savedInstanceState.getParcelableArrayList(KEY_PRODUCT_LIST);
            pageIndex = savedInstanceState.getInt(KEY_PAGE_INDEX);
            canLoadMore = savedInstanceState.getBoolean(KEY_CAN_LOAD_MORE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_fragment, container, false);
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.rv_product_list);
        mProgressBar = (ImageView) view.findViewById(R.id.progress_loading);
        // The first argument matches the span count of 2 set on the GridLayoutManager below; the
        // gap is 4 dp converted to pixels.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 1, UIUtils.dip2px(4.0F), false));
        adapter = new ProductFragmentRecyclerViewAdapter(getActivity());
        mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), 2));
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.setRefreshProgressStyle(25);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks for page 1 and, on success, replaces the whole list and
                // resets pageIndex, so later load-more calls continue from page 2.
                ApiFactory.getProductApi().queryProduct(ServerRequestWithPaging.create(mProductSearchParam, new PagingParam(1, PAGE_SIZE)))
                        .compose(ApiUtil.genTransformer(mRecyclerView))
                        .subscribe(new Action1<ArrayList<Product>>() {
                            @Override
                            public void call(ArrayList<Product> products) {
                                mProductList = products;
                                adapter.setProducts(mProductList);
                                pageIndex = 1;
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                ApiUtil.doOnError(throwable);
                            }
                        });
            }

            @Override
            public void onLoadMore() {
                // Requests the page after the last loaded one: with pageIndex 1 this asks for page
                // 2 of size 10, and on success those results are appended and pageIndex becomes 2.
                ApiFactory.getProductApi().queryProduct(ServerRequestWithPaging.create(mProductSearchParam, new PagingParam(pageIndex + 1, PAGE_SIZE)))
                        .compose(ApiUtil.genTransformer(mRecyclerView))
                        .subscribe(new Action1<ArrayList<Product>>() {
                            @Override
                            public void call(ArrayList<Product> products) {
                                mProductList.addAll(products);
                                adapter.setProducts(mProductList);
                                pageIndex++;
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                ApiUtil.doOnError(throwable);
                            }
                        });

            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Positions 0 to 4 hide the button and position 5 onward shows it; an event is
                // posted on every scroll callback, not only when the state changes.
                if (firstVisibleItemPosition > 4) {
                    RxBus.getDefault().post(new ShowFabEvent(true));
                } else {
                    RxBus.getDefault().post(new ShowFabEvent(false));
                }
            }
        });

        return view;
    }

    /**
     * Keeps the recycler's load-more flag for the next view of this same fragment, which
     * onActivityCreated applies to the kept list.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        canLoadMore = mRecyclerView.isLoadingMoreEnabled();
    }

    /**
     * Holds the scroll-to-top subscription while this page is visible, so it can be dropped when
     * the page is hidden or made again without stacking subscriptions.
     */
    private Subscription mSubscription;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Drops any earlier subscription first so that a repeated visible hint does not
            // register a second handler.
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }
            // Besides the unsubscribe on hide, the binding ends this subscription at the
            // fragment's DESTROY event.
            mSubscription = RxBus.getDefault()
                    .toObservable(OnScrollToTopClickedEvent.class)
                    .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Action1<OnScrollToTopClickedEvent>() {
                        @Override
                        public void call(OnScrollToTopClickedEvent onScrollToTopClickedEvent) {
                            mRecyclerView.smoothScrollToPosition(0);
                        }
                    });

            // The hint can arrive before onCreateView has run, when there is no recycler yet;
            // otherwise the button state is posted again from this page's own scroll position,
            // using the same threshold as the scroll listener.
            if (mRecyclerView != null) {
                GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                if (firstVisibleItemPosition > 4) {
                    RxBus.getDefault().post(new ShowFabEvent(true));
                } else {
                    RxBus.getDefault().post(new ShowFabEvent(false));
                }
            }

        } else {
            // A hidden page stops reacting to scroll-to-top clicks.
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A list here came from saved state or outlived a destroyed view, since fields survive
        // onDestroyView; it is bound again without a network call.
        if (mProductList != null) {
            adapter.setProducts(mProductList);
            mRecyclerView.setLoadingMoreEnabled(canLoadMore);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            // Initial load of page 1; doOnTerminate hides the spinner after both success and
            // error.
            ApiFactory.getProductApi().queryProduct(ServerRequestWithPaging.create(mProductSearchParam, new PagingParam(1, PAGE_SIZE)))
                    .compose(ApiUtil.genTransformer(mRecyclerView))
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    })
                    .subscribe(new Action1<ArrayList<Product>>() {
                        @Override
                        public void call(ArrayList<Product> products) {
                            mProductList = products;
                            adapter.setProducts(mProductList);
                            pageIndex = 1;
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            ApiUtil.doOnError(throwable);
                        }
                    });
        }
    }

}
