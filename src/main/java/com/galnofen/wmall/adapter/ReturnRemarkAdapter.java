/*
 * List adapter that shows each return reason string in its own row.
 */
package com.galnofen.wmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnofen.wmall.R;

/**
 * The return reasons, one row each in array order; the list's click listener maps a position
 * back to its reason.
 */
public class ReturnRemarkAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mRemarks;

    public ReturnRemarkAdapter(Context context, String[] remarks) {
        this.mContext = context;
        this.mRemarks = remarks;
    }

    @Override
    public int getCount() {
        // The array is held as given, and its length fixes the row count.
        return mRemarks.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the reason string itself for the row's index.
        return mRemarks[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the array index, for example row 0 for mRemarks[0], which matches getItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused, and only its text is reset.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_return_remark, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvRemark)).setText(mRemarks[position]);
        return convertView;
    }
}
