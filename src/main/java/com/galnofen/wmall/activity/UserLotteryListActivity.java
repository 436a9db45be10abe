/*
 * Shows the current user's joined lotteries, with a loading screen while the list is fetched, then
 * either the list, an empty-state screen or a network-failure screen in the content container. The
 * first fetch runs in onCreate, and onRefresh, which the network-failure fragment can call through
 * the RefreshActionProvider interface, repeats the same request. A floating button scrolls the
 * shown list to the top; it starts hidden and is shown or hidden by ShowFabEvent posts on RxBus,
 * which the activity listens to while resumed. The label beside the button follows the button's
 * visibility.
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
import com.galnofen.wmall.bean.PagingParam;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.bean.UserIdParam;
import com.galnofen.wmall.bean.UserLotteryResult;
import com.galnofen.wmall.bean.event.ShowFabEvent;
import com.galnofen.wmall.fragment.LoadingFragment;
import com.galnofen.wmall.fragment.LoadingNetworkDeadFragment;
import com.galnofen.wmall.fragment.LotteryListEmptyFragment;
import com.galnofen.wmall.fragment.UserLotteryListFragment;
import com.galnofen.wmall.interfaces.IListLikeView;
import com.galnofen.wmall.util.RxBus;
import com.galnofen.wmall.util.UserInfoManager;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class UserLotteryListActivity extends BaseActivity implements LoadingNetworkDeadFragment.RefreshActionProvider{

    /**
     * Looked up once in onCreate; onResume uses it without a null check, so the layout must
     * provide it.
     */
    private FloatingActionButton fab;
    private View mFabLabel;
    /**
     * One shared listener is passed to every show and hide call, so the label always changes
     * together with the button.
     */
    private FloatingActionButton.OnVisibilityChangedListener mOnVisibilityChangedListener;

    /**
     * Last list received from the server, set by both the first load and onRefresh, including a
     * null or empty result.
     */
    private ArrayList<UserLotteryResult> mUserLotteryResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_lottery_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View btn_back = findViewById(R.id.btn_back);
        if (btn_back != null) {
            btn_back.setOnClickListener(v -> onBackPressed());
        }

        TextView tvTitle = (TextView) findViewById(R.id.tvBarTitle);
        if (tvTitle != null) {
            tvTitle.setText("我的0元抽奖");
        }

        mFabLabel = findViewById(R.id.fab_label);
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
            // The button starts hidden, and hiding it through the listener also sets the label to
            // GONE.
            fab.hide(mOnVisibilityChangedListener);
            fab.setOnClickListener(view -> {
                // Only a content fragment implementing IListLikeView can scroll, so a tap while
                // the loading, empty or network-failure fragment is shown does nothing.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
                if (fragment instanceof IListLikeView) {
                    ((IListLikeView) fragment).scrollToTop();
                }
            });
        }

        if (mUserLotteryResults != null && mUserLotteryResults.size() > 0) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, UserLotteryListFragment.newInstance(mUserLotteryResults)).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.content, LoadingFragment.newInstance()).commit();


            // bindToLifecycle called during onCreate ends the subscription at onDestroy, so a
            // response arriving after the activity is gone never touches the fragment manager.
            ApiFactory.getLotteryApi()
                    .queryJoinedLottery(ServerRequestWithPaging.create(new UserIdParam(UserInfoManager.getUserId()), new PagingParam(1, 5)))
                    .compose(ApiUtil.genTransformer())
                    .compose(bindToLifecycle())
                    .subscribe(userLotteryResults -> {
                                mUserLotteryResults = userLotteryResults;
                                // A null and an empty result both lead to the empty-state
                                // fragment; only a non-empty list builds the list fragment.
                                if (userLotteryResults == null || userLotteryResults.size() == 0) {
                                    // commitAllowingStateLoss lets the swap go through even when
                                    // the response arrives after the activity state has been
                                    // saved, where plain commit would throw.
                                    getSupportFragmentManager().beginTransaction().replace(R.id.content, LotteryListEmptyFragment.newInstance()).commitAllowingStateLoss();
                                } else {
                                    getSupportFragmentManager().beginTransaction().replace(R.id.content, UserLotteryListFragment.newInstance(userLotteryResults)).commitAllowingStateLoss();
                                }

                            }, throwable -> {
                                ApiUtil.doOnError(throwable);
                                // On any error the failure fragment replaces the loading one; its
                                // refresh action comes back to onRefresh.
                                getSupportFragmentManager().beginTransaction().replace(R.id.content, LoadingNetworkDeadFragment.newInstance()).commitAllowingStateLoss();
                            }

                    );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Subscribing here with bindToLifecycle ends the subscription at onPause, so fab events
        // are only handled while the activity is in the foreground, and each resume subscribes
        // again.
        RxBus.getDefault().toObservable(ShowFabEvent.class)
                .compose(bindToLifecycle())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((ShowFabEvent showFabEvent) -> {
                    if (showFabEvent.show) {
                        fab.show(mOnVisibilityChangedListener);
                    } else {
                        fab.hide(mOnVisibilityChangedListener);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Replace, not add, so the failure fragment that triggered the refresh is swapped out for
        // the loading screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, LoadingFragment.newInstance()).commit();

        ApiFactory.getLotteryApi()
                .queryJoinedLottery(ServerRequestWithPaging.create(new UserIdParam(UserInfoManager.getUserId()), new PagingParam(1, 5)))
                .compose(ApiUtil.genTransformer())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(userLotteryResults -> {
                            mUserLotteryResults = userLotteryResults;

                            if (userLotteryResults == null || userLotteryResults.size() == 0) {
                                getSupportFragmentManager().beginTransaction().replace(R.id.content, LotteryListEmptyFragment.newInstance()).commitAllowingStateLoss();
                            } else {
                                getSupportFragmentManager().beginTransaction().replace(R.id.content, UserLotteryListFragment.newInstance(userLotteryResults)).commitAllowingStateLoss();
                            }

                        }, throwable -> {
                            ApiUtil.doOnError(throwable);
                            getSupportFragmentManager().beginTransaction().replace(R.id.content, LoadingNetworkDeadFragment.newInstance()).commitAllowingStateLoss();

                        }

                );
    }
}
