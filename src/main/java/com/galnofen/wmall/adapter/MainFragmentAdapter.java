/*
 * Supplies the main pager with five product tabs, one ProductFragment per title, each created with
 * its index and title.
 */
package com.galnofen.wmall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galnofen.wmall.fragment.ProductFragment;

public class MainFragmentAdapter extends FragmentStatePagerAdapter {

    private static final String[] mTitles = new String[]{"最新折扣", "昨日上新", "最后疯抢", "9块9包邮", "明日预告"};

    public MainFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built each time the pager asks for a page. The count and the titles
        // both read mTitles, which keeps them aligned.
        return ProductFragment.newInstance(position, mTitles[position]);
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

}
