/*
 * Shows a timeline of after-sale log entries. Each row has a formatted time, a title, a remark, a
 * label for who wrote the entry, and an optional grid of pictures. The label goes into one of two
 * text views depending on the log type, and the other view is hidden. When a log has pictures, a
 * LogPicItemAdapter fills the grid, and tapping a picture opens GalleryActivity at that picture.
 * setAfterSaleLogs swaps the whole list and redraws.
 */
package com.galnofen.wmall.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.GalleryActivity;
import com.galnofen.wmall.bean.AfterSaleLog;
import com.galnofen.wmall.view.WrapContentGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AfterSaleLogsAdapter extends RecyclerView.Adapter<AfterSaleLogsAdapter.MViewHolder> {

    private AppCompatActivity mContext;
    private ArrayList<AfterSaleLog> afterSaleLogs;

    public AfterSaleLogsAdapter(AppCompatActivity context, ArrayList<AfterSaleLog> logs) {
        this.mContext = context;
        this.afterSaleLogs = logs;
    }

    @Override
    public AfterSaleLogsAdapter.MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adpter_after_log_item, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AfterSaleLogsAdapter.MViewHolder holder, int position) {
        holder.setData(this.afterSaleLogs.get(position));
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list must be non-null whenever the RecyclerView asks
        // for the count.
        return afterSaleLogs.size();
    }

    public void setAfterSaleLogs(ArrayList<AfterSaleLog> list){
        this.afterSaleLogs = list;
        notifyDataSetChanged();
    }

    class MViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLogDate;
        private TextView tvLogTypeName;
        private TextView tvNoNativeLogType;
        private TextView tvLogRemark;
        private TextView tvLogTitle;
        private View ll_pics;
        private WrapContentGridView gvLogPics;

        public MViewHolder(View itemView) {
            super(itemView);
            tvLogDate = (TextView) itemView.findViewById(R.id.tvLogDate);
            tvLogTypeName = (TextView) itemView.findViewById(R.id.tvLogTypeName);
            tvNoNativeLogType = (TextView) itemView.findViewById(R.id.tvNoNativeLogTypeName);
            tvLogRemark = (TextView) itemView.findViewById(R.id.tvLogRemark);
            tvLogTitle = (TextView) itemView.findViewById(R.id.tvLogTitle);
            ll_pics = itemView.findViewById(R.id.ll_pics);
            gvLogPics = (WrapContentGridView) itemView.findViewById(R.id.gvLogPics);
        }

        public void setData(AfterSaleLog saleLog){
            // Builds a new formatter on every bind. The pattern gives 24-hour time with seconds,
            // so five past two in the afternoon shows as 14:05:00 after the date.
            tvLogDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(saleLog.getAddDate()));
            // Type 1 (buyer) uses tvLogTypeName, while types 2, 3 and 4 (seller, system, customer
            // service) use tvNoNativeLogType. Each case shows one view and hides the other. Any
            // other value changes neither view, so a reused holder keeps the visibility and text
            // of the entry it showed before.
            switch (saleLog.getLogType()){
                case 1:
                    tvNoNativeLogType.setVisibility(View.GONE);
                    tvLogTypeName.setVisibility(View.VISIBLE);
                    tvLogTypeName.setText("买家");
                    break;
                case 2:
                    tvNoNativeLogType.setVisibility(View.VISIBLE);
                    tvLogTypeName.setVisibility(View.GONE);
                    tvNoNativeLogType.setText("卖家");
                    break;
                case 3:
                    tvLogTypeName.setVisibility(View.GONE);
                    tvNoNativeLogType.setVisibility(View.VISIBLE);
                    tvNoNativeLogType.setText("系统");
                    break;
                case 4:
                    tvLogTypeName.setVisibility(View.GONE);
                    tvNoNativeLogType.setVisibility(View.VISIBLE);
                    tvNoNativeLogType.setText("客服");
                    break;
            }
            tvLogRemark.setText(saleLog.getRemark());
            tvLogTitle.setText(saleLog.getTitle());
            // A null or empty picture list hides the whole picture area. Rows that do have
            // pictures must make it visible again, because holders are reused.
            if( saleLog.getPics() == null || saleLog.getPics().isEmpty()){
                ll_pics.setVisibility(View.GONE);
            }else {
                ll_pics.setVisibility(View.VISIBLE);
                // A new grid adapter is built on each bind. Its callback receives the tapped
                // picture's index, so the gallery opens at that picture within the same list.
                LogPicItemAdapter adapter = new LogPicItemAdapter(mContext, saleLog.getPics(), position ->
                        GalleryActivity.start(mContext, saleLog.getPics(), position));
                gvLogPics.setAdapter(adapter);
            }
        }
    }
}
