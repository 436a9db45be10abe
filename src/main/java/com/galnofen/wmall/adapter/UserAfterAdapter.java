/*
 * Lists after-sale records, one row per entry of the held list, in the adapter_user_after_item
 * layout. Each row shows the record's date, refund total, product name, price, quantity, picture
 * and status. Each MViewHolder remembers the record it was last bound with, and a tap on its
 * order-info area opens AfterSaleActivity with that record's after-sale id.
 * setAfterSaleQueryResults replaces the list and redraws every row.
 */
package com.galnofen.wmall.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.AfterSaleActivity;
import com.galnofen.wmall.bean.AfterSaleQueryResult;
import com.galnofen.wmall.util.L;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 售后记录的Adapter
 */
public class UserAfterAdapter extends RecyclerView.Adapter<UserAfterAdapter.MViewHolder> {

    private AppCompatActivity mContext;
    /**
     * Read on every count and bind, so it must be non-null; the adapter keeps the caller's
     * reference rather than a copy.
     */
    private ArrayList<AfterSaleQueryResult> afterSaleQueryResults;

    public UserAfterAdapter(AppCompatActivity context, ArrayList<AfterSaleQueryResult> list) {
        this.mContext = context;
        this.afterSaleQueryResults = list;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Runs only when RecyclerView has no spare holder to reuse; refilling an existing holder
        // goes through onBindViewHolder instead.
        L.d("Test", "----onCreateViewHolder------");
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_user_after_item, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        L.d("Test", "------onBindViewHolder-------");
        holder.setData(afterSaleQueryResults.get(position));
    }

    @Override
    public int getItemCount() {
        return afterSaleQueryResults.size();
    }

    public void setAfterSaleQueryResults(ArrayList<AfterSaleQueryResult> list) {
        this.afterSaleQueryResults = list;
        notifyDataSetChanged();
    }

    class MViewHolder extends RecyclerView.ViewHolder {
        private TextView tvOrderTime;
        private TextView tvOrderState;
        private TextView tvTotalPrice;
        private TextView tvProductName;
        private TextView tvProductPrice;
        private TextView tvProductNum;
        private MyImageView ivProductPic;
        private View ll_order_info;
        private AfterSaleQueryResult afterSaleQueryResult;

        public MViewHolder(View itemView) {
            super(itemView);
            tvOrderTime = (TextView) itemView.findViewById(R.id.tvOrderTime);
            tvOrderState = (TextView) itemView.findViewById(R.id.tvOrderState);
            tvTotalPrice = (TextView) itemView.findViewById(R.id.tvTotalPrice);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tvProductPrice);
            tvProductNum = (TextView) itemView.findViewById(R.id.tvProductNum);
            ivProductPic = (MyImageView) itemView.findViewById(R.id.ivProductPic);
            ll_order_info = itemView.findViewById(R.id.ll_order_info);

            // Attached once per holder, the listener reads afterSaleQueryResult at tap time, so it
            // follows whichever record setData bound last; before any bind that field is still
            // null.
            ll_order_info.setOnClickListener((view) -> {
                AfterSaleActivity.start(mContext,afterSaleQueryResult.getAftersaleId());
            });
        }

        public void setData(AfterSaleQueryResult queryResult) {
            this.afterSaleQueryResult = queryResult;
            // A new SimpleDateFormat is built on each bind and renders the add date as
            // year-month-day digits with Locale.CHINA. getAddDate must return something format
            // accepts, such as a Date or a Number, or format throws IllegalArgumentException.
            tvOrderTime.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(queryResult.getAddDate()));
            // The refund total and the unit price both go through UIUtils.roundDouble and get a ￥
            // prefix, while quantity shows as x and the number, for example x2.
            tvTotalPrice.setText("￥" + UIUtils.roundDouble(queryResult.getTotalReturnAmount()));
            tvProductName.setText(queryResult.getProductName());
            tvProductNum.setText("x" + queryResult.getNum());
            tvProductPrice.setText("￥" + UIUtils.roundDouble(queryResult.getPrice()));
            // With an empty URL setImageUrl is skipped, so a recycled holder keeps the picture it
            // showed before.
            if (!TextUtils.isEmpty(queryResult.getProductPic())) {
                ivProductPic.setImageUrl(queryResult.getProductPic());
            }
            tvOrderState.setText(queryResult.getStatusName());
            // Statuses 0 through 5 all enable the status text. Any other status leaves the enabled
            // state as the holder had it from its previous binding.
            switch (queryResult.getStatus()) {
                case 0:
                    tvOrderState.setEnabled(true);
                    break;
                case 1:
                    tvOrderState.setEnabled(true);
                    break;
                case 2:
                    tvOrderState.setEnabled(true);
                    break;
                case 3:
                    tvOrderState.setEnabled(true);
                    break;
                case 4:
                    tvOrderState.setEnabled(true);
                    break;
                case 5:
                    tvOrderState.setEnabled(true);
                    break;
            }
        }
    }
}
