/*
 * Shows ad categories as tabs over a ViewPager, with one AdCategoryFragment per category. onCreate
 * wires up the views and then requests the categories. The adapter holds nothing until the
 * response arrives, and setData then refreshes the pager and tabs. The floating button starts
 * hidden and is shown or hidden by ShowFabEvent posts on RxBus, which are subscribed in onResume;
 * its label follows through the visibility listener. Clicking the button expands the app bar and
 * posts OnScrollToTopClickedEvent for the fragments to act on.
 */
package com.galnofen.wmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.AdCategory;
import com.galnofen.wmall.bean.event.OnScrollToTopClickedEvent;
import com.galnofen.wmall.bean.event.ShowFabEvent;
import com.galnofen.wmall.fragment.AdCategoryFragment;
import com.galnofen.wmall.util.RxBus;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class AdCategoryActivity extends BaseActivity {

    private AppBarLayout mAppBarLayout;
    private FloatingActionButton mFab;
    private View mFabLabel;
    private FloatingActionButton.OnVisibilityChangedListener mOnVisibilityChangedListener;
    private AdCategoryAdapter mAdCategoryAdapter;

    public static void start(Activity activity) {
        Intent starter = new Intent(activity, AdCategoryActivity.class);
        activity.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_category);
        findViewById(R.id.btn_back).setOnClickListener(v->onBackPressed());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mAdCategoryAdapter = new AdCategoryAdapter(getSupportFragmentManager());
        mFab = (FloatingActionButton) findViewById(R.id.fab);
        mFabLabel = findViewById(R.id.fab_label);
        // Keeps the label in step with the button: it is passed to every show and hide call, so
        // the label appears and disappears as each animation finishes.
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
        // Hidden at start; because the listener is passed, the label is set to GONE as well.
        mFab.hide(mOnVisibilityChangedListener);
        // Expanding the app bar first means the collapsed toolbar and tabs are visible again once
        // the fragments scroll to the top.
        mFab.setOnClickListener((v)->{
            mAppBarLayout.setExpanded(true, true);
            RxBus.getDefault().post(new OnScrollToTopClickedEvent());
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        // Runs asynchronously, and until it returns the adapter reports 0 pages, so attaching the
        // adapter first is harmless. On error only ApiUtil.doOnError runs and the pager stays
        // empty.
        ApiFactory.getAdApi().queryArticleCategory()
                .compose(bindToLifecycle())
                .compose(ApiUtil.genTransformer())
                .subscribe(o -> mAdCategoryAdapter.setData(o), e -> ApiUtil.doOnError(e));
        viewPager.setAdapter(mAdCategoryAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        if (tabLayout != null) {
            // Tab titles come from getPageTitle and are rebuilt when setData calls
            // notifyDataSetChanged.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribed on every resume, so the button reacts to events from the fragments while this
        // screen is in front.
        RxBus.getDefault().toObservable(ShowFabEvent.class).
                compose(bindToLifecycle()).
                subscribeOn(AndroidSchedulers.mainThread()).
                subscribe(showFabEvent->{
                    if (showFabEvent.show){
                        mFab.show(mOnVisibilityChangedListener);
                    }else {
                        mFab.hide(mOnVisibilityChangedListener);
                    }
                });
    }


    /**
     * Static, so it holds no reference to the activity. State-based paging lets off-screen
     * fragments be destroyed and later rebuilt from their saved state.
     */
    private static class AdCategoryAdapter extends FragmentStatePagerAdapter {
        public AdCategoryAdapter(FragmentManager fm) {
            super(fm);
        }

        private ArrayList<AdCategory> mData;

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for the category at that position. The pager only asks for
            // positions below getCount, so mData is set by then.
            return AdCategoryFragment.newInstance(mData.get(position));
        }

        @Override
        public int getCount() {
            // mData is null before the first response, which gives an empty pager rather than a
            // crash.
            return mData != null ? mData.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mData.get(position).getName();
        }

        public void setData(ArrayList<AdCategory> data) {
            this.mData = data;
            // Makes the pager query getCount again, so pages and tabs appear once the list
            // arrives.
            notifyDataSetChanged();
        }
    }
}
