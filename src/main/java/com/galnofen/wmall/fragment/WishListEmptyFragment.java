/*
 * Shows the empty wish list screen, whose single button calls MainActivity.start with the host
 * activity; it holds no state and takes no arguments.
 */
package com.galnofen.wmall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.MainActivity;

public class WishListEmptyFragment extends Fragment {
    public static WishListEmptyFragment newInstance() {
        return new WishListEmptyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wish_list_empty, container, false);
        // getActivity() is read when the button is clicked, not when the view is built, so it
        // reflects the activity the fragment is attached to at that moment.
        view.findViewById(R.id.btn_to_today).setOnClickListener(view1 -> MainActivity.start(getActivity()));
        return view;
    }
}
