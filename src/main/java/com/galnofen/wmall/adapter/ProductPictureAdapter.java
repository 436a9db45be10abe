/*
 * ViewPager adapter that inflates one page per picture URL and opens GalleryActivity with the
 * whole list and the tapped index.
 */
package com.galnofen.wmall.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.GalleryActivity;
import com.galnofen.wmall.view.MyImageView;

import java.util.ArrayList;

/**
 * The product's pictures, one page each; a tap opens the gallery at that picture.
 */
public class ProductPictureAdapter extends PagerAdapter {

    private Activity mActivity;
    private ArrayList<String> mPics;

    public ProductPictureAdapter(Activity activity, ArrayList<String> pics) {
        this.mActivity = activity;
        this.mPics = pics;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return mPics == null ? 0 : mPics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.product_pic_banner_item, container, false);
        MyImageView iv = (MyImageView) view.findViewById(R.id.iv);
        iv.setImageUrl(mPics.get(position));
        // Passes the full list plus the position, for example index 1 of three pictures, so the
        // gallery starts on the picture that was tapped.
        iv.setOnClickListener(v -> GalleryActivity.start(mActivity, mPics, position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not reused: the view added in instantiateItem is removed here, and a new one
        // is inflated next time.
        container.removeView((View) object);
    }
}
