/*
 * Shows a screen of lottery results. onCreate sets up the toolbar and a floating scroll-to-top
 * button, puts a loading fragment into the content area and requests the first page of results.
 * The response swaps in a list fragment, an empty fragment or a network-error fragment. onRefresh
 * is the refresh hook this activity provides to LoadingNetworkDeadFragment, and it repeats the
 * same request. The button starts hidden and is shown or hidden by ShowFabEvent messages from
 * RxBus.
 */
package com.galnofen.wmall.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.LotteryResult;
import com.galnofen.wmall.bean.PagingParam;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.bean.event.ShowFabEvent;
import com.galnofen.wmall.fragment.LoadingFragment;
import com.galnofen.wmall.fragment.LoadingNetworkDeadFragment;
import com.galnofen.wmall.fragment.LotteryListEmptyFragment;
import com.galnofen.wmall.fragment.LotteryListEmptyNoticeFragment;
import com.galnofen.wmall.fragment.LotteryListFragment;
import com.galnofen.wmall.interfaces.IListLikeView;
import com.galnofen.wmall.util.RxBus;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class LotteryListActivity extends BaseActivity implements LoadingNetworkDeadFragment.RefreshActionProvider {

    /**
     * Last list received from the server. It is null until a request succeeds, and each response
     * overwrites it, including an empty or null one.
     */
    private ArrayList<LotteryResult> mLotteryResults;

    /**
     * The same listener is passed to every show and hide call, so the label beside the button
     * appears and disappears along with it.
     */
    private FloatingActionButton.OnVisibilityChangedListener mOnVisibilityChangedListener;
    private View mFabLabel;
    private FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View btn_back = findViewById(R.id.btn_back);
        if (btn_back != null) {
            btn_back.setOnClickListener(v -> LotteryListActivity.this.onBackPressed());
        }
        TextView tvTitle = (TextView) findViewById(R.id.tvBarTitle);
        if (tvTitle != null) {
            tvTitle.setText("0元抽奖");
        }

        mFabLabel = findViewById(R.id.fab_label);

        // The label is toggled only when the button reports that it has been shown or hidden,
        // which keeps the two in step in both directions.
        mOnVisibilityChangedListener = new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onShown(FloatingActionButton fab) {
                super.onShown(fab);
                mFabLabel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHidden(FloatingActionButton fab) {
                super.onHidden(fab);
                mFabLabel.setVisibility(View.GONE);
            }
        };
        fab = (FloatingActionButton) findViewById(R.id.fab);
        if (fab != null) {
            // Starts hidden, and appears only after a ShowFabEvent with show set arrives through
            // the subscription made in onResume.
            fab.hide(mOnVisibilityChangedListener);
            fab.setOnClickListener(view -> {
                // Acts on whatever fragment currently fills the content area, so loading, empty
                // and error fragments are ignored unless they implement IListLikeView.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
                if (fragment instanceof IListLikeView) {
                    ((IListLikeView) fragment).scrollToTop();
                }
            });
        }
        // Reuses held results without a network call. Otherwise a loading fragment is added and
        // the first page is requested.
        if (mLotteryResults != null && mLotteryResults.size() > 0) {
            //有数据
            getSupportFragmentManager().beginTransaction().replace(R.id.content, LotteryListFragment.newInstance(mLotteryResults)).commit();
        } else {
            //加载动画
            getSupportFragmentManager().beginTransaction().add(R.id.content, LoadingFragment.newInstance()).commit();
            // Requests page 1 with a page size of 5. Because bindToLifecycle is called from
            // onCreate, the subscription ends at onDestroy.
            ApiFactory.getLotteryApi()
                    .queryLottery(ServerRequestWithPaging.create(null, new PagingParam(1, 5)))
                    .compose(bindToLifecycle())
                    .compose(ApiUtil.<List<LotteryResult>>genTransformer())
                    .subscribe(lotteryResults -> {
                        mLotteryResults = (ArrayList<LotteryResult>) lotteryResults;
                        // A null or empty result shows the empty-notice fragment here, while
                        // onRefresh shows LotteryListEmptyFragment for the same case.
                        // commitAllowingStateLoss is used because the response can arrive after
                        // the activity state is saved, when a plain commit would throw.
                        if (lotteryResults != null && lotteryResults.size() != 0) {
                            //有数据
                            getSupportFragmentManager().beginTransaction().replace(R.id.content, LotteryListFragment.newInstance(mLotteryResults)).commitAllowingStateLoss();
                        } else {
                            //无数据
                            getSupportFragmentManager().beginTransaction().replace(R.id.content, LotteryListEmptyNoticeFragment.newInstance()).commitAllowingStateLoss();
                        }
                    }, throwable -> {
                        // Hands the error to ApiUtil, then replaces the loading view with the
                        // network-error fragment.
                        ApiUtil.doOnError(throwable);
                        getSupportFragmentManager().beginTransaction().replace(R.id.content, LoadingNetworkDeadFragment.newInstance()).commitAllowingStateLoss();
                    });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribes again on every resume. bindToLifecycle called in onResume ends the
        // subscription at onPause, so repeated resumes do not stack subscribers.
        RxBus.getDefault().toObservable(ShowFabEvent.class).compose(bindToLifecycle())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(showFabEvent -> {
                    // true shows the button and its label, and false hides both.
                    if (showFabEvent.show) {
                        fab.show(mOnVisibilityChangedListener);
                    } else {
                        fab.hide(mOnVisibilityChangedListener);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Unlike onCreate, the loading fragment replaces whatever is showing instead of being
        // added on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, LoadingFragment.newInstance()).commit();
        ApiFactory.getLotteryApi()
                .queryLottery(ServerRequestWithPaging.create(null, new PagingParam(1, 5)))
                .compose(ApiUtil.<List<LotteryResult>>genTransformer())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(lotteryResults -> {
                    mLotteryResults = (ArrayList<LotteryResult>) lotteryResults;
                    // An empty result here leads to LotteryListEmptyFragment, not the notice
                    // fragment used on first load.
                    if (lotteryResults != null && lotteryResults.size() != 0) {
                        //有数据
                        getSupportFragmentManager().beginTransaction().replace(R.id.content, LotteryListFragment.newInstance(mLotteryResults)).commitAllowingStateLoss();
                    } else {
                        //无数据
                        getSupportFragmentManager().beginTransaction().replace(R.id.content, LotteryListEmptyFragment.newInstance()).commitAllowingStateLoss();
                    }
                }, throwable -> {
                    // Reports the error and shows the network-error fragment again, from which
                    // another refresh can be started.
                    ApiUtil.doOnError(throwable);
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, LoadingNetworkDeadFragment.newInstance()).commitAllowingStateLoss();
                });
    }

}
