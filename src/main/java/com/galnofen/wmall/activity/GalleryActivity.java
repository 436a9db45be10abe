/*
 * Shows a list of image URLs as a swipeable, zoomable gallery with a "current/total" page label in
 * the toolbar. start packs the URL list and starting index into the Intent, and onCreate reads
 * them back. onCreate then attaches a state-saving pager adapter that builds one GalleryFragment
 * per URL, jumps to the starting page and keeps the label in step as pages change. Each fragment
 * loads its image from its own arguments, and a tap on the image closes the gallery through the
 * host activity's back handling.
 */
package com.galnofen.wmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.diegocarloslima.byakugallery.lib.GalleryViewPager;
import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class GalleryActivity extends BaseActivity {
    private static final String KEY_IMAGES = "key_images";
    private static final String KEY_POSITION = "KEY_POSITION";
    private ArrayList<String> imageUrls;
    private TextView mPageIndex;
    /**
     * Cached page count, used only for the "n/total" label so each page change does not re-read
     * the list.
     */
    private int mSize;

    public static void start(Activity activity, ArrayList<String> imageUrls, int position) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putStringArrayListExtra(KEY_IMAGES, imageUrls);
        intent.putExtra(KEY_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        mPageIndex = (TextView) findViewById(R.id.label_page_index);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The list extra must be present, because its size is read directly below; a missing
        // position falls back to the first page.
        imageUrls = getIntent().getStringArrayListExtra(KEY_IMAGES);
        int index = getIntent().getIntExtra(KEY_POSITION, 0);
        mSize = imageUrls.size();
        GalleryViewPager vpGallery = (GalleryViewPager) findViewById(R.id.vp_gallery_container);
        if (vpGallery != null) {
            vpGallery.setAdapter(new GalleryAdapter());
            vpGallery.setCurrentItem(index);
            // The label is 1-based while pager indices are 0-based: starting index 2 of 5 images
            // shows "3/5". The int sum index+1 is evaluated before the string concatenation.
            mPageIndex.setText(index+1 + "/" +mSize);
            vpGallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Uses the same formula as the initial label, so swiping from page 0 to page 1
                    // of 5 changes "1/5" to "2/5".
                    mPageIndex.setText(position+1 + "/" +mSize);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

    }


    /**
     * Pages that scroll out of view have their fragments destroyed with saved state, so a long
     * gallery does not keep every PhotoView in memory.
     */
    private final class GalleryAdapter extends FragmentStatePagerAdapter {
        GalleryAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            // A null list yields an empty pager rather than an exception.
            return imageUrls == null? 0:imageUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh fragment is created each time the pager asks, carrying only its URL.
            return GalleryFragment.newInstance(imageUrls.get(position));
        }

    }


    public static final class GalleryFragment extends Fragment {

        public static final String KEY_IMAGE = "imageUrl";

        /**
         * The URL goes into the arguments bundle rather than a field, so it survives when the
         * framework recreates the fragment with its no-argument constructor.
         */
        public static GalleryFragment newInstance(String imageUrl) {
            GalleryFragment galleryFragment = new GalleryFragment();

            Bundle args = new Bundle();
            args.putString(KEY_IMAGE, imageUrl);
            galleryFragment.setArguments(args);

            return galleryFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.gallery_view_pager_sample_item, container, false);
            PhotoView image = (PhotoView) v.findViewById(R.id.gallery_view_pager_sample_item_image);
            String imageUrl = getArguments().getString(KEY_IMAGE);
            // With no URL the view stays empty, but the tap-to-close listener is still attached
            // below.
            if (imageUrl != null) {
                image.setImageUri(imageUrl);
            }
            // A single tap anywhere on the image acts like the back button and leaves the gallery.
            image.setOnViewTapListener((view, x, y) -> {
                getActivity().onBackPressed();
            });

            return v;
        }

    }

}
