/*
 * Grid adapter over picture URLs: each cell loads its URL into a MyImageView and reports taps by
 * position through ClickListener.
 */
package com.galnofen.wmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnofen.wmall.R;
import com.galnofen.wmall.view.MyImageView;

import java.util.ArrayList;

/**
 * The pictures of an after-sale log entry; a tap hands its position to the listener.
 */
public class LogPicItemAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> items;
    private ClickListener listener;

    /**
     * The list reference is kept as given, so changes to it show after notifyDataSetChanged().
     */
    public LogPicItemAdapter(Context context, ArrayList<String> items, ClickListener listener) {
        this.mContext = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A cell is inflated only when no recycled view is given; a recycled one is rebound
            // below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_log_pic_item, parent, false);
        }
        MyImageView ivPic = (MyImageView) convertView.findViewById(R.id.ivPic);
        ivPic.setImageUrl(items.get(position));
        // Set on every bind so that it carries this cell's current position.
        ivPic.setOnClickListener(v -> listener.clickPic(position));
        return convertView;
    }

    /**
     * Receives the index into items of the tapped picture, for example 2 for the third.
     */
    public interface ClickListener {
        void clickPic(int position);
    }
}
