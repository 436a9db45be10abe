/*
 * Grid adapter that shows each lottery number string in its own cell, in list order.
 */
package com.galnofen.wmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnofen.wmall.R;

import java.util.ArrayList;

/**
 * One grid cell per lottery number of the user.
 */
public class LotteryNumberAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mLotteryNumbers;

    /**
     * The list is kept as given, and getCount reads its size on every call, so it must not be
     * null.
     */
    public LotteryNumberAdapter(Context context, ArrayList<String> lotteryNumbers) {
        this.mContext = context;
        this.mLotteryNumbers = lotteryNumbers;
    }

    @Override
    public int getCount() {
        return mLotteryNumbers.size();
    }

    @Override
    public Object getItem(int position) {
        return mLotteryNumbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A cell is inflated only when nothing is recycled; either way its text is set again
            // for this position.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_lottery_number_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvLotteryNumber)).setText(mLotteryNumbers.get(position));
        return convertView;
    }
}
