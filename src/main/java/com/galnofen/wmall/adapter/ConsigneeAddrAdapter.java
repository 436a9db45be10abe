/*
 * Shows a recycler list of delivery addresses, one row per entry, with consignee name, phone, area
 * plus street, and a default marker. Tapping a row opens EditAddrActivity with that row's address
 * placed in the intent extras under "address". setAddressesList swaps in a whole new list and
 * redraws every row.
 */
package com.galnofen.wmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.EditAddrActivity;
import com.galnofen.wmall.bean.UserDeliverAddress;

import java.util.List;

public class ConsigneeAddrAdapter extends RecyclerView.Adapter<ConsigneeAddrAdapter.MViewHolder> {

    private Context mContext;
    private List<UserDeliverAddress> addressesList;

    public ConsigneeAddrAdapter(Context ctx, List<UserDeliverAddress> list) {
        mContext = ctx;
        addressesList = list;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.adpter_consignee_addr_item, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        holder.setData(addressesList.get(position));
    }

    @Override
    public int getItemCount() {
        return addressesList.size();
    }

    /**
     * Keeps the given list reference itself and refreshes all rows rather than reporting
     * individual changes.
     */
    public void setAddressesList(List<UserDeliverAddress> list) {
        addressesList = list;
        notifyDataSetChanged();
    }

    protected class MViewHolder extends RecyclerView.ViewHolder {
        /**
         * The address last bound by setData, read by the click listener when the row is tapped.
         */
        private UserDeliverAddress address;
        private TextView tvUserName;
        private TextView tvAddress;
        private TextView tvUserPhone;
        private TextView tvIsDefault;

        public MViewHolder(View itemView) {
            super(itemView);
            tvUserName = ((TextView) itemView.findViewById(R.id.tvUserName));
            tvUserPhone = ((TextView) itemView.findViewById(R.id.tvUserPhone));
            tvIsDefault = ((TextView) itemView.findViewById(R.id.tvIsDefault));
            tvAddress = ((TextView) itemView.findViewById(R.id.tvShouHuoAddr));

            // The listener is attached once per holder but reads the address field at click time.
            // A recycled holder therefore opens the address it currently shows.
            itemView.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putParcelable("address", address);
                Intent intent = new Intent(mContext, EditAddrActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            });
        }

        public void setData(UserDeliverAddress address) {
            this.address = address;
            tvUserName.setText(address.getConsigneeName());
            tvUserPhone.setText(address.getConsigneePhone());
            // Area name and street are joined with no separator between them.
            tvAddress.setText(address.getAreaTreeName() + address.getConsigneeAddress());
            // Both branches set visibility because a recycled holder may still carry the marker
            // state of a previous row.
            if (address.isDefault()) {
                tvIsDefault.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the marker's space, so rows without it keep the
                // same layout.
                tvIsDefault.setVisibility(View.INVISIBLE);
            }
        }
    }
}
