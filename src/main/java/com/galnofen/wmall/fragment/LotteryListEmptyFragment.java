/*
 * Shows an empty-state layout whose button opens the lottery list through the host's
 * launchActivity and then closes the current activity.
 */
package com.galnofen.wmall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.LotteryListActivity;

public class LotteryListEmptyFragment extends Fragment {

    public static LotteryListEmptyFragment newInstance() {
        return new LotteryListEmptyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lottery_list_empty, container, false);
        view.findViewById(R.id.btn_go_lottery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).launchActivity(LotteryListActivity.class);
                getActivity().finish();
            }
        });
        return view;
    }

}
