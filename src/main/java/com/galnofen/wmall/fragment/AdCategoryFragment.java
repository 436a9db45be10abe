/*
 * Shows the paged article list for one ad category, which newInstance passes in as a parcelable
 * argument. onCreateView either reuses the list saved by onSaveInstanceState and read back in
 * onCreate, or fetches page 1 of 10 items. Pull-to-refresh refetches page 1, load-more fetches the
 * next page, and mPageIndex tracks the last page received. While the fragment is the visible page
 * it listens on RxBus for scroll-to-top requests, and scrolling posts ShowFabEvent to show or hide
 * a floating button.
 */
package com.galnofen.wmall.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.AdListAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.AdArticle;
import com.galnofen.wmall.bean.AdCategory;
import com.galnofen.wmall.bean.AdQueryParam;
import com.galnofen.wmall.bean.PagingParam;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.bean.event.OnScrollToTopClickedEvent;
import com.galnofen.wmall.bean.event.ShowFabEvent;
import com.galnofen.wmall.util.RxBus;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import rx.Subscription;

/**
 * 广告 具体分类下的文章列表页
 */
public class AdCategoryFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the category; onCreateView reads it back with
     * the same key.
     */
    private static final String AD_CATEGORY = "section_number";
    /**
     * Keys for the state written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_PAGE_INDEX = "KEY_PAGE_INDEX";
    private static final String KEY_PRODUCT_LIST = "KEY_PRODUCT_LIST";
    private static final String KEY_CAN_LOAD_MORE = "KEY_CAN_LOAD_MORE";
    private AdCategory mAdCategory;
    private AdListAdapter mAdapter;
    private XRecyclerView mRecyclerView;
    private ImageView mProgressBar;
    /**
     * Scroll-to-top subscription, kept only while the fragment is visible to the user;
     * setUserVisibleHint replaces or cancels it.
     */
    private Subscription mSubscription;
    /**
     * List restored from saved state; it stays null on a fresh start, which makes onCreateView run
     * the first network fetch.
     */
    private ArrayList<AdArticle> mAdArticles;
    /**
     * Number of the last page loaded; it is 1 after the first fetch or a refresh, so loadMore asks
     * for mPageIndex + 1.
     */
    private int mPageIndex;
    /**
     * Load-more setting captured at save time and applied again to the list view on restore.
     */
    private boolean canLoadMore;

    public static AdCategoryFragment newInstance(AdCategory adCategory) {
        AdCategoryFragment fragment = new AdCategoryFragment();
        Bundle args = new Bundle();
        args.putParcelable(AD_CATEGORY, adCategory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PAGE_INDEX, mPageIndex);
        // Saves the adapter's current list, not mAdArticles, so items added by refresh or
        // load-more after a restore are kept too.
        outState.putParcelableArrayList(KEY_PRODUCT_LIST, mAdapter.getAdArticles());
        // Read from the list view itself, because canLoadMore is only set on restore and is not
        // updated while pages load.
        outState.putBoolean(KEY_CAN_LOAD_MORE, mRecyclerView.isLoadingMoreEnabled());
    }

    /**
     * A non-null mAdArticles here makes onCreateView reuse the saved list instead of fetching
     * page 1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mAdArticles = savedInstanceState.getParcelableArrayList(KEY_PRODUCT_LIST);
            mPageIndex = savedInstanceState.getInt(KEY_PAGE_INDEX);
            canLoadMore = savedInstanceState.getBoolean(KEY_CAN_LOAD_MORE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on every view creation; onRefresh and loadMore use it for the category id.
        mAdCategory = getArguments().getParcelable(AD_CATEGORY);
        View rootView = inflater.inflate(R.layout.fragment_ad_category, container, false);
        mRecyclerView = (XRecyclerView) rootView.findViewById(R.id.rv_ad);
        mProgressBar = ((ImageView) rootView.findViewById(R.id.progress_loading));
        ((AnimationDrawable) mProgressBar.getDrawable()).start();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data; the restored list or the first fetch fills it.
        mAdapter = new AdListAdapter(getActivity(), null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnRefreshListener(() -> AdCategoryFragment.this.onRefresh());
        mRecyclerView.setOnLoadMoreListener(() -> loadMore());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // Posts on every scroll callback, not only when the state changes: first visible
                // position 2 or more shows the button, 0 or 1 hides it.
                if (firstVisibleItemPosition > 1) {
                    RxBus.getDefault().post(new ShowFabEvent(true));
                } else {
                    RxBus.getDefault().post(new ShowFabEvent(false));
                }
            }
        });
        mProgressBar.setVisibility(View.VISIBLE);
        // Restored list: show it at once, skip the network and re-apply the saved load-more
        // setting.
        if (mAdArticles != null) {
            mAdapter.setAdArticles(mAdArticles);
            mProgressBar.setVisibility(View.GONE);
            mRecyclerView.setLoadingMoreEnabled(canLoadMore);
        } else {
            // Fresh start: request page 1 with 10 items for the current user id, which may be
            // null, and this category.
            ApiFactory.getAdApi()
                    .queryArticles(ServerRequestWithPaging.create(new AdQueryParam(UserInfoManager.getUserIdOrNull(), mAdCategory.getCopywritingCategoryId()), new PagingParam(1, 10)))
                    .compose(this.bindToLifecycle())
                    .compose(ApiUtil.genTransformer(mRecyclerView))
                    .doOnTerminate(() -> mProgressBar.setVisibility(View.GONE))
                    .subscribe(adArticles -> {
                        mAdapter.setAdArticles(adArticles);
                        mPageIndex = 1;
                    }, throwable -> ApiUtil.doOnError(throwable));
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Cancel any earlier subscription first, so repeated visible hints don't stack
            // handlers that each scroll the list.
            if (mSubscription != null)
                mSubscription.unsubscribe();
            mSubscription = RxBus.getDefault().toObservable(OnScrollToTopClickedEvent.class).compose(this.bindUntilEvent(FragmentEvent.DESTROY)).subscribe(event -> {
                mRecyclerView.smoothScrollToPosition(0);
            });
            // The hint can arrive before onCreateView while the list view is still null; then only
            // the subscription is set up.
            if (mRecyclerView != null) {
                LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // Here the button shows only from first visible position 5 upward, a higher
                // threshold than the scroll listener's.
                if (firstVisibleItemPosition > 4) {
                    RxBus.getDefault().post(new ShowFabEvent(true));
                } else {
                    RxBus.getDefault().post(new ShowFabEvent(false));
                }
            }
        } else {
            // When hidden, stop handling scroll-to-top events so this page does not scroll while
            // another page is showing.
            if (mSubscription != null)
                mSubscription.unsubscribe();
        }
    }

    /**
     * Pull-to-refresh refetches page 1, replaces the whole list and resets mPageIndex to 1; the
     * request is dropped when the view is destroyed.
     */
    final void onRefresh() {
        ApiFactory.getAdApi()
                .queryArticles(ServerRequestWithPaging.create(new AdQueryParam(UserInfoManager.getUserIdOrNull(), mAdCategory.getCopywritingCategoryId()), new PagingParam(1, 10)))
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ApiUtil.genTransformer(mRecyclerView))
                .subscribe(adArticles -> {
                    mAdapter.setAdArticles(adArticles);
                    mPageIndex = 1;
                }, throwable -> ApiUtil.doOnError(throwable));
    }

    /**
     * Fetches the page after mPageIndex and appends it: with pages 1 to 3 loaded it asks for page
     * 4, then sets mPageIndex to 4. The index only advances on success, so a failed page is
     * requested again next time.
     */
    final void loadMore() {
        ApiFactory.getAdApi()
                .queryArticles(ServerRequestWithPaging.create(new AdQueryParam(UserInfoManager.getUserIdOrNull(), mAdCategory.getCopywritingCategoryId()), new PagingParam(mPageIndex + 1, 10)))
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ApiUtil.genTransformer(mRecyclerView))
                .subscribe(adArticles -> {
                    mAdapter.addAdArticles(adArticles);
                    mPageIndex++;
                }, throwable -> ApiUtil.doOnError(throwable));
    }
}
