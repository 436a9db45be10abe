package com.galnofen.wmall.fragment;

import android.support.v4.app.Fragment;

/**
 * One tab of the product detail pager. ProductActivity shows the tab's content in its WebView,
 * so the page itself holds nothing.
 */
public class ProductDetailImagesFragment extends Fragment {

    public static ProductDetailImagesFragment newInstance() {
        return new ProductDetailImagesFragment();
    }
}
