/*
 * Supplies a view pager with one product-list page for a whole category, followed by one page per
 * child category. Position 0 is the parent alone, and position n maps to child n-1. Each page is a
 * CategoryProductFragment built from a search parameter and the same title the pager shows for it.
 */
package com.galnofen.wmall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galnofen.wmall.bean.ProductCategory;
import com.galnofen.wmall.bean.ProductSearchParam;
import com.galnofen.wmall.fragment.CategoryProductFragment;

public class CategoryFragmentAdapter extends FragmentStatePagerAdapter {

    private ProductCategory mProductCategory;

    public CategoryFragmentAdapter(FragmentManager fm, ProductCategory productCategory) {
        super(fm);
        this.mProductCategory = productCategory;
    }

    @Override
    public Fragment getItem(int position) {
        ProductSearchParam productSearchParam;
        if (position == 0) {
            // The first page searches by the parent category id only.
            productSearchParam = new ProductSearchParam(0, Integer.valueOf(mProductCategory.getProductCategoryId()));
        } else {
            // Children are offset by one because page 0 holds the whole category. For example,
            // position 2 passes the parent id plus the id of child index 1.
            productSearchParam = new ProductSearchParam(0, Integer.valueOf(mProductCategory.getProductCategoryId()),
                    Integer.valueOf(mProductCategory.getChilds().get(position - 1).getProductCategoryId()));
        }
        // Reusing getPageTitle keeps the fragment's label identical to its tab title.
        return CategoryProductFragment.newInstance(productSearchParam, getPageTitle(position).toString());
    }

    @Override
    public int getCount() {
        // The count is one more than the number of children, so a category with no children still
        // yields a single page.
        return mProductCategory.getChilds().size() + 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "全部" : mProductCategory.getChilds().get(position - 1).getName();
    }
}
