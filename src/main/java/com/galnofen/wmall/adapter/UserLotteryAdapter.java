/*
 * Lists the user's lottery entries in a RecyclerView, one row per UserLotteryResult, and keeps
 * each row's layout in step with the lottery's status as time passes. Each holder binds its row in
 * setData. It picks the views by status and, for a running lottery or one waiting for its draw,
 * starts a one-second CountDownTimer towards the relevant date. When that timer finishes, it moves
 * the shared LotteryResult to the next status in place and refreshes the whole list, so the row
 * rebinds into its next state. Every holder is recorded so that cancelTimers can stop all
 * countdowns, and every click on a row opens LotteryActivity for the bound lottery.
 */
package com.galnofen.wmall.adapter;

import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.LotteryActivity;
import com.galnofen.wmall.bean.LotteryResult;
import com.galnofen.wmall.bean.UserLotteryResult;
import com.galnofen.wmall.util.CommonUtils;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 *  用户参与的快乐购活动
 */
public class UserLotteryAdapter extends RecyclerView.Adapter<UserLotteryAdapter.ViewHolder>{

    private AppCompatActivity mContext;
    /**
     * Held by reference, not copied; the timers' onFinish writes new status values into the
     * LotteryResult items inside this list.
     */
    private ArrayList<UserLotteryResult> mUserLotteryResults;
    /**
     * Each holder appends itself here in its constructor, and the shown code never removes one, so
     * cancelTimers reaches recycled and detached holders as well as visible ones.
     */
    private ArrayList<ViewHolder> mHolders = new ArrayList<>();
    public UserLotteryAdapter(AppCompatActivity context, ArrayList<UserLotteryResult> lotterys){
        this.mContext = context;
        this.mUserLotteryResults = lotterys;
    }
    @Override
    public UserLotteryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the item take the parent's layout
        // params, while RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.adapter_user_lottery_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserLotteryAdapter.ViewHolder holder, int position) {
        // A recycled holder arrives still showing its previous item and may still have a running
        // timer; setData clears both.
        holder.setData(mUserLotteryResults.get(position));
    }

    @Override
    public int getItemCount() {
        return mUserLotteryResults.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvLotteryStatus;
        private TextView tvLotteryEndCountDown;
        private View ll_countDown;
        private View ll_start_time;
        private TextView tvStartCountDown;
        private TextView tvJoinCount;
        private TextView tvEndStatus;
        private MyImageView ivProductPic;
        private TextView tvProductName;
        private TextView tvProductPrice;
        private View btn_lottery_info;
        private TextView btn_wait_lottery;
        /**
         * The countdown for the item currently bound; it stays null after binding status 3 or an
         * unknown status.
         */
        private CountDownTimer mTimer;
        /**
         * The click listeners read this field when a click happens rather than capturing an item,
         * so one set of listeners, registered once, follows every rebind.
         */
        private UserLotteryResult userLotteryResult;
        public ViewHolder(View itemView) {
            super(itemView);
            mHolders.add(this);
            tvLotteryStatus = (TextView) itemView.findViewById(R.id.tvLotteryStatus);
            tvLotteryEndCountDown = (TextView) itemView.findViewById(R.id.tvEndCountDown);
            ll_countDown = itemView.findViewById(R.id.ll_countDown);
            ll_start_time = itemView.findViewById(R.id.ll_start_time);
            tvStartCountDown = (TextView) itemView.findViewById(R.id.tvStartCountDown);
            tvJoinCount = (TextView) itemView.findViewById(R.id.tvJoinCount);
            tvEndStatus= (TextView) itemView.findViewById(R.id.tvEndStatus);
            ivProductPic = (MyImageView) itemView.findViewById(R.id.ivProductPic);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tvProductPrice);
            btn_lottery_info = itemView.findViewById(R.id.btn_lottery_info);
            btn_wait_lottery = (TextView) itemView.findViewById(R.id.btn_wait_lottery);
            itemView.setOnClickListener((v)->{
                LotteryActivity.start(mContext,userLotteryResult.getLottery().getLotteryId());
            });
            btn_lottery_info.setOnClickListener((v)->{
                LotteryActivity.start(mContext,userLotteryResult.getLottery().getLotteryId());
            });
            btn_wait_lottery.setOnClickListener((v)->{
                LotteryActivity.start(mContext,userLotteryResult.getLottery().getLotteryId());
            });
        }


        public void setData(UserLotteryResult result){
            this.userLotteryResult = result;
            LotteryResult lotteryResult = result.getLottery();
            // Without this cancel, the old timer would keep writing into views that now show
            // another item, and its onFinish would advance the old item's status.
            if(mTimer!=null){
                mTimer.cancel();
                mTimer = null;
            }
            // Concatenating with an empty string turns the join count into a String for setText.
            tvJoinCount.setText(""+lotteryResult.getJoinCount());
            ivProductPic.setImageUrl(lotteryResult.getProductPic());
            tvProductName.setText(lotteryResult.getProductName());
            tvProductPrice.setText(UIUtils.roundDouble(lotteryResult.getProductPrice()));
            // Lottery status 1 is running, 2 is waiting for the draw and 3 is drawn. Any other
            // value matches no case, so the row keeps the visibilities and texts of whatever this
            // view last showed.
            switch (lotteryResult.getStatus()){
                case 1://活动进行中
                    tvEndStatus.setVisibility(View.GONE);
                    ll_start_time.setVisibility(View.GONE);
                    ll_countDown.setVisibility(View.VISIBLE);
                    tvLotteryStatus.setText(lotteryResult.getStatusCName());
                    tvLotteryStatus.setBackgroundResource(R.mipmap.bg_lottery_status_red);
                    btn_wait_lottery.setVisibility(View.GONE);
                    btn_lottery_info.setVisibility(View.GONE);
                    //计时器
                    tvLotteryEndCountDown.setText(CommonUtils.ms2HHMMSS(CommonUtils.getCountDownTime(lotteryResult.getExpireDate())));
                    // Runs for the milliseconds left until the expiry date and ticks every 1000
                    // ms. For example, an expiry 90 seconds away gives a 90,000 ms timer whose
                    // onTick receives roughly 89,000, 88,000 and so on.
                    mTimer = new CountDownTimer(CommonUtils.getCountDownTime(lotteryResult.getExpireDate()), 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tvLotteryEndCountDown.setText(CommonUtils.ms2HHMMSS(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            // The item is changed in place, so the rebind that follows finds
                            // status 2, shows the waiting layout and starts the draw countdown.
                            lotteryResult.setStatus(2);
                            lotteryResult.setStatusCName("等待开奖");
                            // This rebinds every row, and each rebind cancels and recreates its
                            // own timer through setData. A countdown already over finishes inside
                            // the bind, while the list is laid out and may not be notified, so the
                            // notify is posted.
                            itemView.post(() -> UserLotteryAdapter.this.notifyDataSetChanged());
                        }
                    }.start();
                    break;
                case 2://等待开奖
                    ll_countDown.setVisibility(View.GONE);
                    tvEndStatus.setVisibility(View.GONE);
                    ll_start_time.setVisibility(View.VISIBLE);
                    tvLotteryStatus.setText(lotteryResult.getStatusCName());
                    tvLotteryStatus.setBackgroundResource(R.mipmap.bg_lottery_status_gery);
                    btn_wait_lottery.setVisibility(View.VISIBLE);
                    btn_lottery_info.setVisibility(View.GONE);
                    // A new SimpleDateFormat is built on each bind. It renders the draw time as
                    // month, day and hour, with the surrounding characters taken literally.
                    btn_wait_lottery.setText(new SimpleDateFormat("MM月dd日HH点").format(result.getLottery().getAnnouncedDate()) + "开奖");
                    tvStartCountDown.setText(CommonUtils.ms2HHMMSS(CommonUtils.getCountDownTime(result.getLottery().getAnnouncedDate())));
                    // Same pattern as the running case, but it counts down to the announced date,
                    // and onFinish moves the item on to status 3.
                    mTimer = new CountDownTimer(CommonUtils.getCountDownTime(result.getLottery().getAnnouncedDate()), 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tvStartCountDown.setText(CommonUtils.ms2HHMMSS(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            // Status 3 binds with no timer, so this hand-off ends the countdown
                            // chain for the item.
                            lotteryResult.setStatus(3);
                            lotteryResult.setStatusCName("已开奖");
                            itemView.post(() -> UserLotteryAdapter.this.notifyDataSetChanged());
                        }
                    }.start();
                    break;
                case 3://已开奖
                    ll_countDown.setVisibility(View.GONE);
                    ll_start_time.setVisibility(View.GONE);
                    tvEndStatus.setVisibility(View.VISIBLE);
                    // Once drawn, the label comes from the user's own result rather than the
                    // lottery. 0 shows it grey and 1 shows it red; any other value leaves the
                    // label text and background from the view's previous bind.
                    switch (result.getStatus()){
                        case 0://未中奖
                            tvLotteryStatus.setText(result.getStatusCName());
                            tvLotteryStatus.setBackgroundResource(R.mipmap.bg_lottery_status_gery);
                            break;
                        case 1://中奖
                            tvLotteryStatus.setText(result.getStatusCName());
                            tvLotteryStatus.setBackgroundResource(R.mipmap.bg_lottery_status_red);
                            break;
                        default:
                            break;
                    }
                    btn_wait_lottery.setVisibility(View.GONE);
                    btn_lottery_info.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    public void setLotterys(ArrayList<UserLotteryResult> list){
        // Only the reference is swapped; the old list's items are no longer updated by new binds.
        mUserLotteryResults = list;
        // The rebind starts the countdowns of the rows still shown again.
        cancelTimers();
        this.notifyDataSetChanged();
    }

    /**
     * Stops every row's countdown. The owner calls it when its view is destroyed.
     */
    public void cancelTimers(){
        // The mTimer fields stay set. A later setData cancels them again, which has no further
        // effect.
        for (ViewHolder holder : mHolders) {
            if (holder.mTimer != null) {
                holder.mTimer.cancel();
            }
        }
    }
}
