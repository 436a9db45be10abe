/*
 * Shows the products of one category as tabs in a ViewPager below an app bar. A floating
 * scroll-to-top button starts hidden, and ShowFabEvent posts on the RxBus show or hide it.
 * Clicking the button expands the app bar and posts OnScrollToTopClickedEvent so listening pages
 * can scroll up. A shared listener keeps the label next to the button in step with the button's
 * visibility.
 */
package com.galnofen.wmall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.CategoryFragmentAdapter;
import com.galnofen.wmall.bean.ProductCategory;
import com.galnofen.wmall.bean.event.OnScrollToTopClickedEvent;
import com.galnofen.wmall.bean.event.ShowFabEvent;
import com.galnofen.wmall.util.RxBus;

import rx.android.schedulers.AndroidSchedulers;

public class CategoryActivity extends BaseActivity{
    /**
     * Extra key for the Parcelable category that onCreate reads.
     */
    public static final String KEY_CATEGORY = "key_type";
    private FloatingActionButton mFab;
    private View mFabLabel;
    private AppBarLayout mAppBarLayout;
    /**
     * Every show and hide call uses this listener, so the label changes only in the button's shown
     * and hidden callbacks.
     */
    private FloatingActionButton.OnVisibilityChangedListener mOnVisibilityChangedListener;
    public static void start(Context context, ProductCategory category) {
        Intent starter = new Intent(context, CategoryActivity.class);
        starter.putExtra(KEY_CATEGORY,category);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The extra is required, because the title and the tab adapter both use the category
        // without a null check.
        ProductCategory category = getIntent().getParcelableExtra(KEY_CATEGORY);
        mAppBarLayout = findViewById(R.id.appbar);
        ViewPager viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tabs);
        mFab = (FloatingActionButton)findViewById(R.id.fab);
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
        assert mFab != null;
        // Starts the button hidden; the listener keeps the label in step.
        mFab.hide(mOnVisibilityChangedListener);
        mFab.setOnClickListener(view -> {
            // Each click both expands the app bar and tells listening pages to scroll to the top.
            mAppBarLayout.setExpanded(true, true);
            RxBus.getDefault().post(new OnScrollToTopClickedEvent());
        });
        TextView tvTitle = findViewById(R.id.title);
        View btnBack = findViewById(R.id.btn_back_toolbar);
        // The back view and the title are optional in the layout, and these null checks let
        // layouts without them still work.
        if (btnBack != null)
            btnBack.setOnClickListener(v -> onBackPressed());
        if (tvTitle != null)
            tvTitle.setText(category.getName());
        viewPager.setAdapter(new CategoryFragmentAdapter(getSupportFragmentManager(),category));
        // The tabs take their labels from the adapter that setAdapter attached above.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribes afresh on each resume and ties the subscription to the lifecycle through
        // bindToLifecycle.
        RxBus.getDefault().toObservable(ShowFabEvent.class)
                .compose(bindToLifecycle())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(showFabEvent -> {
                    // true shows the button and false hides it; the listener updates the label
                    // after either.
                    if (showFabEvent.show)
                        mFab.show(mOnVisibilityChangedListener);
                    else
                        mFab.hide(mOnVisibilityChangedListener);
                });
    }
}
