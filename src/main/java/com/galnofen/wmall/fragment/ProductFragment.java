/*
 * Shows one product category as a two-column grid of products, loaded from the product API ten at
 * a time, with pull-to-refresh and load-more driven by the recycler view's loading listener. The
 * page at position 0 also gets a header with an image banner, three recommended ad images and two
 * text lines that rotate every three seconds. These are fed by AdHolder streams and refreshed
 * along with the list. The loaded list, page number and load-more flag are saved in the instance
 * state and reused when the view is rebuilt, so a rebuilt view skips the first request. Scroll
 * position is posted on RxBus to show or hide a floating button, and a scroll-to-top event is
 * heeded only while the page is visible to the user.
 */
package com.galnofen.wmall.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.AdCategoryActivity;
import com.galnofen.wmall.activity.BrowserActivity;
import com.galnofen.wmall.activity.LotteryListActivity;
import com.galnofen.wmall.activity.ProductActivity;
import com.galnofen.wmall.adapter.ProductFragmentRecyclerViewAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.AdItem;
import com.galnofen.wmall.bean.PagingParam;
import com.galnofen.wmall.bean.Product;
import com.galnofen.wmall.bean.ProductSearchParam;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.bean.event.OnScrollToTopClickedEvent;
import com.galnofen.wmall.bean.event.ShowFabEvent;
import com.galnofen.wmall.interfaces.IListLikeView;
import com.galnofen.wmall.util.AdHolder;
import com.galnofen.wmall.util.RxBus;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.view.AdLayout;
import com.galnofen.wmall.view.GridSpacingItemDecoration;
import com.galnofen.wmall.view.MyImageView;
import com.galnofen.wmall.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements IListLikeView through scrollToTop, which the bus subscription made in
 * setUserVisibleHint also calls.
 */
public class ProductFragment extends BaseFragment implements IListLikeView {

    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_POSITION = "KEY_POSITION";
    /**
     * Page size sent with every product request; pageIndex counts pages of this size.
     */
    private static final int PAGE_SIZE = 10;
    XRecyclerView mRecyclerView;
    ProductFragmentRecyclerViewAdapter adapter;

    /**
     * Number of the last page loaded. Each first-page load resets it to 1, and it rises by one
     * only after a load-more succeeds, so with one page shown the next request asks for page 2.
     */
    int pageIndex = 1;
    private static final String KEY_PAGE_INDEX = "KEY_PAGE_INDEX";
    private static final String KEY_PRODUCT_LIST = "KEY_PRODUCT_LIST";
    private static final String KEY_CAN_LOAD_MORE = "KEY_CAN_LOAD_MORE";
    /**
     * Products shown in the grid. The list is restored from saved state, replaced by each
     * first-page load and extended by load-more.
     */
    ArrayList<Product> mProductList;
    /**
     * Page position from the arguments. Position 0 selects the header, and position plus one is
     * the search parameter, so position 0 queries category 1.
     */
    int mPosition;
    /**
     * Loading indicator animated by the AnimationDrawable in its image; it is visible only while
     * the first request runs.
     */
    private ImageView mProgressBar;
    /**
     * Load-more flag carried across view rebuilds; it is applied to a new view only when a kept
     * list is reused.
     */
    private boolean canLoadMore;
    /**
     * Bus subscription to scroll-to-top events, held only while the page is visible.
     */
    private Subscription mScrollToTopSubscription;

    /**
     * Puts position and title in the arguments, which a recreated fragment gets back; onCreate
     * reads the position from them.
     */
    public static ProductFragment newInstance(int position, String title) {

        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        args.putString(KEY_TITLE, title);
        ProductFragment fragment = new ProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so a recreated fragment can show the same products and continue paging from the
        // right page without a new request.
        outState.putInt(KEY_PAGE_INDEX, pageIndex);
        outState.putParcelableArrayList(KEY_PRODUCT_LIST, mProductList);
        outState.putBoolean(KEY_CAN_LOAD_MORE, mRecyclerView.isLoadingMoreEnabled());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance; the saved values below replace the defaults only when
        // the fragment is being recreated.
        mPosition = getArguments().getInt(KEY_POSITION);
        if (null != savedInstanceState) {
            mProductList = savedInstanceState.getParcelableArrayList(KEY_PRODUCT_LIST);
            pageIndex = savedInstanceState.getInt(KEY_PAGE_INDEX);
            canLoadMore = savedInstanceState.getBoolean(KEY_CAN_LOAD_MORE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.product_fragment, container, false);
        mRecyclerView = (XRecyclerView) v.findViewById(R.id.rv_product_list);
        mProgressBar = (ImageView) v.findViewById(R.id.progress_loading);
        ((AnimationDrawable) mProgressBar.getDrawable()).start();
        adapter = new ProductFragmentRecyclerViewAdapter(getActivity());
        mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), 2));
        // Only position 0 gets a header, and it passes 2 instead of 1 as the decoration's second
        // argument; spacing is 4 dp converted to pixels.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, (mPosition == 0) ? 2 : 1,
                UIUtils.dip2px(4), false));
        mRecyclerView.setAdapter(adapter);
        if (0 == mPosition) {
            setupHeader();
        }
        // On every scroll step, posts whether the floating button should show: true once the first
        // visible item is past position 4, false otherwise.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstItem = ((GridLayoutManager) (recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
                if (firstItem > 4) {
                    RxBus.getDefault().post(new ShowFabEvent(true));
                }
                else {
                    RxBus.getDefault().post(new ShowFabEvent(false));
                }
            }
        });
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh on the header page also reloads the ads and restarts the text
                // rotation from the first topic.
                if (mPosition == 0)
                {
                    AdHolder.update();
                    ApiFactory.getAdApi().queryArticlesNews()
                            .compose(ApiUtil.genTransformer())
                            .subscribe(strings -> {
                                // Restarts at the first topic: with three topics the lines show
                                // topics 0 and 1 now, later ticks show 2 and 0, then 1 and 2.
                                mAdIndex = 0;
                                headerHolder.tvAd1.setText(strings.get(mAdIndex++));
                                if (mAdIndex >= strings.size())
                                {
                                    mAdIndex = 0;
                                }
                                headerHolder.tvAd2.setText(strings.get(mAdIndex++));

                                // Ends the rotation started by setupHeader or an earlier refresh,
                                // since both write the same lines and share mAdIndex.
                                if (mSubscription != null) {
                                    mSubscription.unsubscribe();
                                }
                                // Waits three seconds before the first tick, because the first
                                // pair was just set above; each tick swaps the lines through
                                // mAdLayout.update.
                                mSubscription = Observable.interval(3, 3, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> headerHolder.mAdLayout.update(() -> {
                                    if (mAdIndex >= strings.size())
                                    {
                                        mAdIndex = 0;
                                    }
                                    headerHolder.tvAd1.setText(strings.get(mAdIndex++));
                                    if (mAdIndex >= strings.size())
                                    {
                                        mAdIndex = 0;
                                    }
                                    headerHolder.tvAd2.setText(strings.get(mAdIndex++));
                                }), throwable -> {
                                    //empty;
                                });

                            }, throwable -> ApiUtil.doOnError(throwable));
                }

                // First page of products for this category; on success it replaces the whole list
                // and resets paging.
                ApiFactory.getProductApi()
                        .queryProduct(ServerRequestWithPaging.create(new ProductSearchParam(mPosition + 1),
                                new PagingParam(1, PAGE_SIZE))
                        )
                        .compose(ApiUtil.genTransformer(mRecyclerView))
                        .subscribe(response -> {
                            mProductList = response;
                            adapter.setProducts(mProductList);
                            pageIndex = 1;
                        }, throwable -> ApiUtil.doOnError(throwable));
            }

            @Override
            public void onLoadMore() {
                // Asks for the page after the last one loaded. pageIndex grows only in the success
                // branch, so after a failed request the next attempt asks for the same page again.
                ApiFactory.getProductApi()
                        .queryProduct(ServerRequestWithPaging.create(new ProductSearchParam(mPosition + 1),
                                new PagingParam(pageIndex + 1, PAGE_SIZE))
                        )
                        .compose(ApiUtil.genTransformer(mRecyclerView))
                        .subscribe(response -> {
                            mProductList.addAll(response);
                            adapter.setProducts(mProductList);
                            pageIndex++;
                        }, throwable -> ApiUtil.doOnError(throwable));
            }
        });
        // A list restored from saved state is shown at once with its load-more flag; otherwise the
        // first page is requested.
        if (null != mProductList) {
            adapter.setProducts(mProductList);
            mProgressBar.setVisibility(View.GONE);
            mRecyclerView.setLoadingMoreEnabled(canLoadMore);
        }
        else {
            mProgressBar.setVisibility(View.VISIBLE);
            // The indicator is hidden in doOnTerminate, which runs on both success and error.
            ApiFactory.getProductApi()
                    .queryProduct(ServerRequestWithPaging.create(new ProductSearchParam(mPosition + 1),
                            new PagingParam(1, PAGE_SIZE))
                    )
                    .compose(ApiUtil.genTransformer(mRecyclerView))
                    .doOnTerminate(() -> mProgressBar.setVisibility(View.GONE))
                    .subscribe(response -> {
                        mProductList = response;
                        adapter.setProducts(mProductList);
                        pageIndex = 1;
                    }, throwable -> ApiUtil.doOnError(throwable));
        }
        return v;
    }

    private Subscription mAdTopicsSubscription;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The header streams and the text rotation in mSubscription hold header views, so they end
        // with the view; a new view starts them again in setupHeader. The load-more state is kept
        // for the next view of this same fragment.
        canLoadMore = mRecyclerView.isLoadingMoreEnabled();
        if (mSubscription != null)
        {
            mSubscription.unsubscribe();
        }
        if (mAdTopicsSubscription != null)
        {
            mAdTopicsSubscription.unsubscribe();
        }
        if (mAdsUpdatingSubscription != null)
        {
            mAdsUpdatingSubscription.unsubscribe();
        }
    }

    /**
     * Builds the position-0 header once per view and starts its streams; the three subscriptions
     * made here are ended in onDestroyView.
     */
    private void setupHeader() {
        View mHeaderView = LayoutInflater.from(mRecyclerView.getContext()).inflate(R.layout.product_item_header, mRecyclerView, false);
        ConvenientBanner banner = (ConvenientBanner) mHeaderView.findViewById(R.id.convenientBanner);
        // headerHolder is replaced with each new header, so the rotation and refresh code write to
        // the current views.
        headerHolder = new HeaderHolder(mHeaderView);
        mRecyclerView.addHeaderView(mHeaderView);
        View rlAd = mHeaderView.findViewById(R.id.rl_ad);
        // Tapping the ad text area opens the ad category screen.
        rlAd.setOnClickListener(v1 -> AdCategoryActivity.start(ProductFragment.this.getActivity()));
        mAdTopicsSubscription = AdHolder.getAdTopics()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(strings -> {
                    // The ad text area appears only once topics arrive; the rotation then starts
                    // at once, with a zero delay.
                    rlAd.setVisibility(View.VISIBLE);
                    if (mSubscription != null) {
                        mSubscription.unsubscribe();
                    }
                    mSubscription = Observable.interval(0, 3, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(aLong ->
                            headerHolder.mAdLayout.update(() -> {
                                // Wraps before each line so any list size cycles: with one topic
                                // both lines show topic 0, and with two they show 0 and 1 on every
                                // tick.
                                if (mAdIndex >= strings.size())
                                {
                                    mAdIndex = 0;
                                }
                                headerHolder.tvAd1.setText(strings.get(mAdIndex++));
                                if (mAdIndex >= strings.size())
                                {
                                    mAdIndex = 0;
                                }
                                headerHolder.tvAd2.setText(strings.get(mAdIndex++));
                            }), throwable -> {
                        //empty
                    });
                }, throwable -> ApiUtil.doOnError(throwable));
        // throttleLast keeps only the last update in each 20 ms window, so a burst of ad updates
        // rebuilds the banner once.
        mAdsUpdatingSubscription = AdHolder.getAdsUpdating().throttleLast(20, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adItems -> {
                    banner.setVisibility(View.VISIBLE);
                    headerHolder.mAdImgs.setVisibility(View.VISIBLE);
                    ArrayList<AdItem> ads = adItems.getRecommendAdv();
                    // Banner pages come from the top scroll ads, each bound by a new BannerHolder;
                    // pages turn every 3000 ms.
                    banner.setPages(() -> new BannerHolder(), adItems.getTopScrollAdv())
                            .setPageIndicator(new int[]{R.drawable.ic_indicator_off, R.drawable.ic_indicator_on})
                            .startTurning(3000);
                    // Each slot is filled on its own. When fewer than three recommended ads
                    // arrive, get throws for the absent positions, the error is printed and that
                    // slot keeps what it had.
                    try {
                        headerHolder.ad1.setImageUrl(ads.get(0).getPic());
                        headerHolder.ad1.setOnClickListener(new AdClickListener(ads.get(0)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        headerHolder.ad2.setImageUrl(ads.get(1).getPic());
                        headerHolder.ad2.setOnClickListener(new AdClickListener(ads.get(1)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        headerHolder.ad3.setImageUrl(ads.get(2).getPic());
                        headerHolder.ad3.setOnClickListener(new AdClickListener(ads.get(2)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, throwable -> ApiUtil.doOnError(throwable));
    }

    @Override
    public void scrollToTop() {
        // Smooth scroll to the first adapter position; this is also the reaction to the
        // scroll-to-top bus event.
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Holds the header's views, looked up once, so the ad streams and refresh code can update
     * them.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        public final MyImageView ad1;
        public final MyImageView ad2;
        public final MyImageView ad3;
        public final TextView tvAd1;
        public final TextView tvAd2;
        public final AdLayout mAdLayout;
        public final View mAdImgs;

        public HeaderHolder(View itemView) {
            super(itemView);
            ad1 = (MyImageView) itemView.findViewById(R.id.ad1);
            ad2 = (MyImageView) itemView.findViewById(R.id.ad2);
            ad3 = (MyImageView) itemView.findViewById(R.id.ad3);
            tvAd1 = (TextView) itemView.findViewById(R.id.tv_ad_1);
            tvAd2 = (TextView) itemView.findViewById(R.id.tv_ad_2);
            mAdLayout = (AdLayout) itemView.findViewById(R.id.ad_layout);
            mAdImgs = itemView.findViewById(R.id.rl_ad_imgs);
        }
    }

    HeaderHolder headerHolder;
    /**
     * Index of the next topic to show. It is shared by the setupHeader and onRefresh rotations and
     * kept within the list size by their wrap checks.
     */
    int mAdIndex;
    /**
     * Current text rotation timer; at most one runs because each start ends the one before it.
     */
    Subscription mSubscription;
    private Subscription mAdsUpdatingSubscription;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The listener is live only on the visible page, so one tap on the scroll-to-top control
        // scrolls just that page.
        if (isVisibleToUser)
        {
            if (mScrollToTopSubscription != null) {
                mScrollToTopSubscription.unsubscribe();
            }
            // bindUntilEvent also ends this subscription when the fragment is destroyed, even if
            // the hint never turns false.
            mScrollToTopSubscription = RxBus.getDefault().toObservable(OnScrollToTopClickedEvent.class)
                    .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(event -> scrollToTop());

            // The hint can arrive before onCreateView, when there is no list yet. Otherwise the
            // button state is posted again to match this page's scroll position.
            if (null != mRecyclerView) {
                final int firstItem = ((GridLayoutManager) (mRecyclerView.getLayoutManager())).findFirstVisibleItemPosition();
                if (firstItem > 4) {
                    RxBus.getDefault().post(new ShowFabEvent(true));
                }
                else {
                    RxBus.getDefault().post(new ShowFabEvent(false));
                }
            }
        }
        else {
            if (mScrollToTopSubscription != null) {
                mScrollToTopSubscription.unsubscribe();
            }
        }
    }

    @Override
    public void onDestroy() {
        // A rotation started by onRefresh may still be held here; unsubscribing one that
        // onDestroyView already ended does nothing.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Opens the target of one ad according to its link type; types other than 1, 3 and 4 do
     * nothing.
     */
    private class AdClickListener implements View.OnClickListener {

        private AdItem mAdItem;

        private AdClickListener(AdItem adItem) {
            mAdItem = adItem;
        }

        @Override
        public void onClick(View v) {
            switch (mAdItem.getAdLinkType()) {
                case 1:
                    // Link type 1: the ad content is parsed as a product id.
                    ProductActivity.start(getActivity(), Integer.parseInt(mAdItem.getContent()));
                    break;

                case 3:
                    // Only ad type 2 gets the id; for content "x" and user 42 the URL becomes
                    // "x/42".
                    if (mAdItem.getAdType() == 2 && UserInfoManager.getUserId() > -1) { // 用户已登录时在链接后附加用户 ID
                        BrowserActivity.start(getActivity(), null, mAdItem.getContent() + "/" + UserInfoManager.getUserId());
                    }
                    else {
                        BrowserActivity.start(getActivity(), null, mAdItem.getContent());
                    }
                    break;

                case 4:
                    // Link type 4 ignores the ad content and opens the lottery list.
                    getActivity().startActivity(new Intent(getActivity(), LotteryListActivity.class));
                    break;
            }
        }
    }

    /**
     * One holder per banner page, made by the factory passed to setPages; createView must run
     * before UpdateUI, which uses mIv.
     */
    class BannerHolder implements Holder<AdItem> {
        private MyImageView mIv;

        @Override
        public View createView(Context context) {
            final View v = LayoutInflater.from(context).inflate(R.layout.image_banner_item, null);
            // The view is inflated without a parent, so it gets ViewPager layout params here.
            v.setLayoutParams(new ViewPager.LayoutParams());
            mIv = (MyImageView) v.findViewById(R.id.iv);
            return v;
        }

        @Override
        public void UpdateUI(Context context, int position, AdItem data) {
            mIv.setImageUrl(data.getPic());
            mIv.setOnClickListener(new AdClickListener(data));
        }
    }
}
