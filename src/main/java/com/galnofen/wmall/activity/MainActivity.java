/*
 * Home screen with a ViewPager of MainFragmentAdapter tabs tied to a TabLayout and a drawer
 * listing categories from CacheManager. Toolbar buttons open search, the user centre and, once the
 * user is logged in, the cart. A badge on the cart button shows the count from CartItemCount, read
 * again on each resume. A floating button is shown or hidden by ShowFabEvent from the RxBus, and
 * its label follows it through the visibility listener. Tapping the button expands the app bar and
 * posts OnScrollToTopClickedEvent.
 */
package com.galnofen.wmall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.DrawerListAdapter;
import com.galnofen.wmall.adapter.MainFragmentAdapter;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.event.OnScrollToTopClickedEvent;
import com.galnofen.wmall.bean.event.ShowFabEvent;
import com.galnofen.wmall.util.CacheManager;
import com.galnofen.wmall.util.CartItemCount;
import com.galnofen.wmall.util.RxBus;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.view.BadgeView;
import com.orhanobut.logger.Logger;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 首页: the product tabs of MainFragmentAdapter, the category drawer, and the entries to search,
 * cart and user centre.
 */
public class MainActivity extends BaseActivity {
    /**
     * Intent extra holding the index of the tab to open; when it is absent, tab 0 opens.
     */
    public static final String KEY_TAB = "key_tab";

    private DrawerLayout mDrawerLayout;
    private BadgeView mBadgeView;
    private FloatingActionButton mFab;
    private View mFabLabel;
    private FloatingActionButton.OnVisibilityChangedListener mOnVisibilityChangedListener;

    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    /**
     * Opens the home on a tab of MainFragmentAdapter (0 is the first).
     */
    public static void start(Context context, int tab) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.putExtra(KEY_TAB, tab);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager.setAdapter(new MainFragmentAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // With no KEY_TAB extra, as when started through start(Context), getIntExtra falls back to
        // 0 and the first tab shows.
        viewPager.setCurrentItem(getIntent().getIntExtra(KEY_TAB, 0));

        // Row 0 of the categories is "首页", put there by CacheManager.
        RecyclerView rvDrawer = (RecyclerView) findViewById(R.id.rv_drawer);
        rvDrawer.setLayoutManager(new LinearLayoutManager(this));
        // Bound to the lifecycle from onCreate, so the subscription ends at onDestroy. Each
        // emission sets a fresh DrawerListAdapter with the list received, and errors go to
        // ApiUtil.doOnError.
        CacheManager.getCategoriesUpdate()
                .compose(bindToLifecycle())
                .subscribe(categories -> rvDrawer.setAdapter(new DrawerListAdapter(this, categories)),
                        throwable -> ApiUtil.doOnError(throwable));

        findViewById(R.id.btn_category).setOnClickListener(v -> mDrawerLayout.openDrawer(GravityCompat.START));
        findViewById(R.id.btn_search).setOnClickListener(v -> SearchActivity.start(this));
        findViewById(R.id.btn_user).setOnClickListener(v -> UserCenterActivity.start(this));
        View btnCart = findViewById(R.id.btn_cart);
        btnCart.setOnClickListener(v -> {
            // checkUserLoggedIn decides; when it returns false the cart does not open.
            if (UserInfoManager.checkUserLoggedIn(this)) {
                CartActivity.start(this);
            }
        });
        mBadgeView = new BadgeView(this);
        mBadgeView.setBackground(8, ContextCompat.getColor(this, R.color.colorAccent));
        // The badge is attached to the cart button here; its count is set in onResume.
        mBadgeView.setTargetView(btnCart);

        // The product tabs post ShowFabEvent as they scroll and go back to the top on
        // OnScrollToTopClickedEvent.
        mFab = (FloatingActionButton) findViewById(R.id.fab);
        mFabLabel = findViewById(R.id.fab_label);
        // Kept in a field so every show and hide passes the same listener, which keeps mFabLabel's
        // visibility in step with the button.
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
        // The button starts hidden, and its label with it, until a ShowFabEvent with show set to
        // true arrives.
        mFab.hide(mOnVisibilityChangedListener);
        mFab.setOnClickListener(v -> {
            // Expands the app bar with animation so the toolbar and tabs come back, then asks the
            // tabs through the RxBus to scroll to the top.
            appBarLayout.setExpanded(true, true);
            RxBus.getDefault().post(new OnScrollToTopClickedEvent());
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return: logging in, the cart and paying change the count elsewhere.
        CartItemCount.get()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(count -> mBadgeView.setBadgeCount(count), throwable -> Logger.e(throwable.toString()));
        // Both subscriptions start in onResume, so bindToLifecycle ends them at onPause, and each
        // resume makes new ones instead of stacking them. The cart count is moved to the main
        // thread before it reaches the badge, and a failure there is only logged.
        RxBus.getDefault().toObservable(ShowFabEvent.class)
                .compose(bindToLifecycle())
                .subscribe(showFabEvent -> {
                    // true shows the button and false hides it; the listener then shows or removes
                    // the label.
                    if (showFabEvent.show)
                        mFab.show(mOnVisibilityChangedListener);
                    else
                        mFab.hide(mOnVisibilityChangedListener);
                });
    }

    /**
     * Closes the category drawer at the start edge, the same side that openDrawer uses in
     * onCreate.
     */
    public void closeDrawLayout() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }
}
