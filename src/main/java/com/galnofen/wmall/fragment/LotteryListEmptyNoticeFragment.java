/*
 * Shows a fixed notice layout with no arguments or state, so newInstance only calls the
 * constructor.
 */
package com.galnofen.wmall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnofen.wmall.R;

/**
 * Notice for a lottery list that has no lottery yet.
 */
public class LotteryListEmptyNoticeFragment extends Fragment {

    public static LotteryListEmptyNoticeFragment newInstance() {
        return new LotteryListEmptyNoticeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_lottery_list_empty_notice, container, false);
    }
}
