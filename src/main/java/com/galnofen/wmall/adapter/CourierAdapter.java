/*
 * Renders the tracking entries of one Courier as a vertical timeline. The first entry is drawn
 * checked and enabled as the current step, later entries unchecked and disabled. The connecting
 * line is hidden on the last row. Each row shows the entry's text and its time in year-month-day
 * hour:minute:second form. setCourier replaces the shipment and redraws.
 */
package com.galnofen.wmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.bean.Courier;

import java.text.SimpleDateFormat;

public class CourierAdapter extends BaseAdapter {
    private Context mContext;
    private Courier courier;

    public CourierAdapter(Context ctx, Courier courier) {
        mContext = ctx;
        this.courier = courier;
    }

    @Override
    public int getCount() {
        // Both the count and each row come straight from the courier's item list, which must be
        // non-null.
        return courier.getItemList().size();
    }

    @Override
    public Object getItem(int position) {
        return courier.getItemList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_courier_content, parent, false);
            holder.ck_current = (CheckedTextView) convertView.findViewById(R.id.ck_is_current);
            holder.tvCourierContent = (TextView) convertView.findViewById(R.id.tvCourierContent);
            holder.tvCourierTime = (TextView) convertView.findViewById(R.id.tvCourierDate);
            holder.ll_record_line = convertView.findViewById(R.id.ll_record_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the last row hides its connector, since no entry follows it. With three entries,
        // position 2 hides it while positions 0 and 1 show it. Both branches are set because rows
        // are recycled.
        if (position == getCount() - 1) {
            holder.ll_record_line.setVisibility(View.INVISIBLE);
        } else {
            holder.ll_record_line.setVisibility(View.VISIBLE);
        }
        // Only position 0 is marked as the current step, so the item list's first entry is the one
        // highlighted.
        if (position == 0) {
            holder.ck_current.setChecked(true);
            holder.tvCourierTime.setEnabled(true);
            holder.tvCourierContent.setEnabled(true);
        } else {
            holder.ck_current.setChecked(false);
            holder.tvCourierTime.setEnabled(false);
            holder.tvCourierContent.setEnabled(false);
        }
        holder.tvCourierContent.setText(courier.getItemList().get(position).getContext());

        // SimpleDateFormat is built per bind and uses the device's default locale and time zone.
        // format accepts a Date or a Number of epoch milliseconds and throws
        // IllegalArgumentException for other types.
        holder.tvCourierTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(courier.getItemList().get(position).getTime()));

        return convertView;
    }

    public void setCourier(Courier courier) {
        this.courier = courier;
        notifyDataSetChanged();
    }

    class ViewHolder {
        CheckedTextView ck_current;
        TextView tvCourierTime;
        TextView tvCourierContent;
        View ll_record_line;
    }
}
