/*
 * Lists account strings in an adapter-backed list, each row with a delete button. Tapping the
 * button reports the row position to the DelRecordListener given by the caller; the adapter
 * removes nothing itself. setItems swaps in a new list and redraws.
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

public class ContactRecordItemAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> items;
    private DelRecordListener listener;

    public ContactRecordItemAdapter(Context mContext, ArrayList<String> items, DelRecordListener listener) {
        this.mContext = mContext;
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
        // Row ids are just positions, so they shift whenever an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated and cached in the row's tag only when no recycled row is supplied.
        // Otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_contact_record_item, parent, false);
            holder.tvAccount = (TextView) convertView.findViewById(R.id.tvAccount);
            holder.btn_del = convertView.findViewById(R.id.btn_del_record);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String account = items.get(position);
        holder.tvAccount.setText(account);
        // The click listener is replaced on every bind, so a recycled row reports its current
        // position, not the one it had before. The listener given to the constructor must be
        // non-null for taps to work.
        holder.btn_del.setOnClickListener(v -> {
            listener.onClickDel(position);
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvAccount;
        View btn_del;
    }

    public interface DelRecordListener {
        public void onClickDel(int position);
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
