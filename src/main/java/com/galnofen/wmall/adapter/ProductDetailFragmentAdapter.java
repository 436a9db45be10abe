/*
 * Supplies the three pages of a product detail ViewPager, titled from the fixed titles array.
 * getItem returns a new ProductDetailImagesFragment for every position, so the pages differ only
 * in their titles. The page count comes from the length of the titles array, so adding a title
 * adds a page.
 */
package com.galnofen.wmall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnofen.wmall.fragment.ProductDetailImagesFragment;

public class ProductDetailFragmentAdapter extends FragmentPagerAdapter {

	private static final String[] titles = new String[]{"商品信息", "商品参数", "咨询与售后"};

	public ProductDetailFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return ProductDetailImagesFragment.newInstance();
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
