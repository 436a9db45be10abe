/*
 * Shows an animated loading image and starts its animation as soon as the view is built.
 */
package com.galnofen.wmall.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnofen.wmall.R;

/**
 * The loading animation that a screen shows in its container until its data arrives.
 */
public class LoadingFragment extends Fragment {

    public static LoadingFragment newInstance() {
        return new LoadingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The image in this layout must hold an AnimationDrawable, or the cast below throws
        // ClassCastException. start is called here because a frame animation does not run by
        // itself.
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        ((AnimationDrawable) ((ImageView) view.findViewById(R.id.progress_loading)).getDrawable()).start();
        return view;
    }
}
