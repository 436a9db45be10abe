/*
 * Feeds a ListView with the participants' lottery numbers, masking each user name with
 * CommonUtils.hidePhone and colouring the logged-in user's rows in the primary colour. getView
 * reuses rows through a ViewHolder kept in the view tag. setPrizeDatas swaps the list and redraws.
 */
package com.galnofen.wmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.bean.LotteryDetail;
import com.galnofen.wmall.util.CommonUtils;
import com.galnofen.wmall.util.UserInfoManager;

import java.util.ArrayList;

public class LotteryPrizeNumberAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<LotteryDetail.LotteryBean.FacadeLotteryUserDataBean> mPrizeDatas;
    public LotteryPrizeNumberAdapter(Context context, ArrayList<LotteryDetail.LotteryBean.FacadeLotteryUserDataBean> lotteryPrizeNumberBeanArrayList) {
        this.mContext = context;
        this.mPrizeDatas = lotteryPrizeNumberBeanArrayList;
    }

    @Override
    public int getCount() {
        return mPrizeDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mPrizeDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list is
        // replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // Only a new row is inflated and searched for its text views; a reused row brings its
        // holder back from the tag.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_facade_userdata_item, parent, false);
            holder.tvLotteryNumber = (TextView) convertView.findViewById(R.id.tvLotteryNumber);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        LotteryDetail.LotteryBean.FacadeLotteryUserDataBean dataBean = mPrizeDatas.get(position);
        // Both colours are reset first because a reused row may still carry the highlight from the
        // user's own entry.
        holder.tvLotteryNumber.setTextColor(mContext.getResources().getColor(R.color.content_title_text));
        holder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.content_title_text));

        // With no user logged in, every row keeps the default colour.
        if(UserInfoManager.getUser()!=null){
            String userphone = UserInfoManager.getUserName();
            // The comparison uses the full name from the data, before hidePhone masks it for
            // display.
            if(userphone.equals(dataBean.getUserName())){
                holder.tvLotteryNumber.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                holder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }

        }

        holder.tvLotteryNumber.setText(dataBean.getLotteryNumber());
        holder.tvUserName.setText(CommonUtils.hidePhone(dataBean.getUserName()));
        return convertView;
    }

    class ViewHolder {
        TextView tvLotteryNumber;
        TextView tvUserName;
    }

    public void setPrizeDatas(ArrayList<LotteryDetail.LotteryBean.FacadeLotteryUserDataBean> list) {
        this.mPrizeDatas = list;
        notifyDataSetChanged();
    }
}
