/*
 * Lists delivery addresses for the pay screen, each row showing consignee, phone, area plus
 * address, and a default marker. The edit button opens EditAddrActivity from the given activity
 * with PayActivity.REQUEST_EDIT_ADDRESS as the request code. Tapping a row hands its position to
 * the Action1 callback.
 */
package com.galnofen.wmall.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.EditAddrActivity;
import com.galnofen.wmall.activity.PayActivity;
import com.galnofen.wmall.bean.UserDeliverAddress;

import java.util.ArrayList;

import rx.functions.Action1;

public class PayAddressAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<UserDeliverAddress> mAddresses;
    private Action1<Integer> onItemClickListener;

    public PayAddressAdapter(Activity activity, ArrayList<UserDeliverAddress> addresses, Action1<Integer> onClickListener) {
        this.mActivity = activity;
        this.mAddresses = addresses;
        this.onItemClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return mAddresses.size();
    }

    @Override
    public Object getItem(int position) {
        return mAddresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the address itself, not from the position.
        return mAddresses.get(position).getAddressId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no holder, so every bind looks up the views again with findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_address_pay, parent, false);
        }

        UserDeliverAddress address = mAddresses.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(address.getConsigneeName());
        ((TextView) convertView.findViewById(R.id.tv_tel)).setText(address.getConsigneePhone());
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(String.format("%s%s", address.getAreaTreeName(), address.getConsigneeAddress()));

        convertView.findViewById(R.id.tv_default).setVisibility(address.isDefault() ? View.VISIBLE : View.GONE);
        // Both listeners are set again on every bind, so a reused row's lambdas capture this
        // position and address instead of the previous row's.
        convertView.findViewById(R.id.btn_edit).setOnClickListener(v -> EditAddrActivity.start(mActivity, address, PayActivity.REQUEST_EDIT_ADDRESS));
        convertView.setOnClickListener(view -> onItemClickListener.call(position));

        return convertView;

    }

    public void setAddresses(ArrayList<UserDeliverAddress> addresses) {
        this.mAddresses = addresses;
        notifyDataSetChanged();
    }
}
