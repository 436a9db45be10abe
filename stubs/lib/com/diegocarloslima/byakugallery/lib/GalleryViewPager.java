// Stand-in for com.diegocarloslima.byakugallery.lib.GalleryViewPager (ByakuGallery library); see README.
// A plain ViewPager.
package com.diegocarloslima.byakugallery.lib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
