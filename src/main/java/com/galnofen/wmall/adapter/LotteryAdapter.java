/*
 * Shows lottery cards in a RecyclerView, each with product details and a countdown that depends on
 * the stage, and opens LotteryActivity for the tapped lottery. setData picks the layout from the
 * status of the bound LotteryResult: 0 counts down to the effect date, 1 to the expire date, 2 to
 * the announced date, and 3 shows the ended state with no timer. When a countdown finishes, it
 * writes the next status and name into that same LotteryResult and posts notifyDataSetChanged, so
 * the rebind moves the card one stage on. Every ViewHolder registers itself in mHolders, which
 * lets cancelTimers reach all running timers.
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
import com.galnofen.wmall.util.CommonUtils;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class LotteryAdapter extends RecyclerView.Adapter<LotteryAdapter.ViewHolder> {

    /**
     * This is the caller's list itself, not a copy. The timers' onFinish callbacks change status
     * fields on its elements, so the caller sees those changes too.
     */
    private ArrayList<LotteryResult> mLotteryResults;
    private AppCompatActivity mContext;
    /**
     * Every ViewHolder ever created adds itself here in its constructor, and cancelTimers walks
     * this list to stop their countdowns.
     */
    private ArrayList<ViewHolder> mHolders = new ArrayList<>();
    public LotteryAdapter(AppCompatActivity context, ArrayList<LotteryResult> lotteryResults) {
        mContext = context;
        this.mLotteryResults = lotteryResults;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_lottery_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // setData cancels the holder's previous timer before it starts one for the new item.
        holder.setData(mLotteryResults.get(position));
    }

    @Override
    public int getItemCount() {
        return mLotteryResults.size();
    }

    public void setLotterys(ArrayList<LotteryResult> lotterys) {
        // Only the reference is stored, replacing the previous list.
        this.mLotteryResults = lotterys;
        // The rebind starts the countdowns of the cards still shown again.
        cancelTimers();
        notifyDataSetChanged();
    }

    /**
     * Stops every card's countdown. The owner calls it when its view is destroyed.
     */
    public void cancelTimers() {
        for (ViewHolder holder : mHolders) {
            if (holder.mTimer != null) {
                // cancel() leaves mTimer set; setData cancels it again on the next bind, and a
                // second cancel has no further effect.
                holder.mTimer.cancel();
            }
        }
    }

    /**
     * One card, which owns at most one CountDownTimer at a time in mTimer and remembers the
     * LotteryResult it last showed.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvLotteryStatus;
        private TextView tvLotteryEndCountDown;
        private View ll_countDown;
        private TextView tvJoinCount;
        private TextView tvEndStatus;
        private View ll_start_time;
        private TextView tvLotteryStartCountDown;
        private TextView tvProductName;
        private MyImageView ivProductPic;
        private TextView tvProductPrice;
        private View btn_join_lottery;
        private View btn_lottery_info;
        private TextView btn_wait_lottery;
        private TextView tvCountDownNotice;

        /**
         * This is the item last bound. The click listeners read it when clicked, so they follow
         * whatever item the recycled holder currently shows.
         */
        private LotteryResult lotteryResult;
        private CountDownTimer mTimer;
        public ViewHolder(View itemView) {
            super(itemView);
            mHolders.add(this);
            tvLotteryStatus = (TextView) itemView.findViewById(R.id.tvLotteryStatus);
            tvLotteryEndCountDown = (TextView) itemView.findViewById(R.id.tvEndCountDown);
            ll_countDown = itemView.findViewById(R.id.ll_countDown);
            tvJoinCount = (TextView) itemView.findViewById(R.id.tvJoinCount);
            tvEndStatus = (TextView) itemView.findViewById(R.id.tvEndStatus);
            ll_start_time = itemView.findViewById(R.id.ll_start_time);
            tvLotteryStartCountDown = (TextView) itemView.findViewById(R.id.tvStartCountDown);
            ivProductPic = (MyImageView) itemView.findViewById(R.id.ivProductPic);
            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tvProductPrice);
            btn_join_lottery = itemView.findViewById(R.id.btn_join_lottery);
            btn_lottery_info = itemView.findViewById(R.id.btn_lottery_info);
            btn_wait_lottery = (TextView) itemView.findViewById(R.id.btn_wait_lottery);
            tvCountDownNotice = (TextView) itemView.findViewById(R.id.tvCountDownNotice);

            // The listeners are set once per holder and look up lotteryResult at click time rather
            // than capturing an item, so recycling needs no new registration. All four targets
            // open the same screen for the same id.
            itemView.setOnClickListener(v -> LotteryActivity.start(mContext, lotteryResult.getLotteryId()));
            btn_join_lottery.setOnClickListener(v -> LotteryActivity.start(mContext, lotteryResult.getLotteryId()));
            btn_lottery_info.setOnClickListener(v -> LotteryActivity.start(mContext, lotteryResult.getLotteryId()));
            btn_wait_lottery.setOnClickListener(v -> LotteryActivity.start(mContext, lotteryResult.getLotteryId()));
        }

        /**
         * Fills the card for one item: the common fields first, then the status switch sets
         * visibility and starts the countdown for that stage.
         */
        public void setData(LotteryResult result) {
            this.lotteryResult = result;
            // A recycled holder may still be running the previous item's timer. Left alone, that
            // timer would keep writing into these views and later advance the old item's status.
            if(mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            tvLotteryStatus.setText(result.getStatusCName());
            // Concatenating with an empty string turns the count into a String, so setText shows
            // text rather than taking the int overload that TextView reads as a resource id.
            tvJoinCount.setText(""+result.getJoinCount());
            ivProductPic.setImageUrl(result.getProductPic());
            tvProductName.setText(result.getProductName());
            tvProductPrice.setText(UIUtils.roundDouble(result.getProductPrice()));

            // A status outside 0 to 3 matches no case, so only the common fields above change and
            // the sections keep the visibility from the previous binding.
            switch (result.getStatus()) {
                case 0://下期预告

                    // Each case sets the visibility of the sections and buttons it uses, because a
                    // recycled card still carries the state of the previous stage.
                    ll_start_time.setVisibility(View.VISIBLE);
                    ll_countDown.setVisibility(View.GONE);
                    tvEndStatus.setVisibility(View.GONE);
                    tvLotteryStatus.setBackgroundResource(R.mipmap.bg_lottery_status_green);
                    // This overrides the status name set above with a fixed label for this stage.
                    tvLotteryStatus.setText("下期预告");
                    btn_join_lottery.setVisibility(View.GONE);
                    btn_wait_lottery.setVisibility(View.VISIBLE);
                    btn_lottery_info.setVisibility(View.GONE);
                    // The pattern renders month, day and hour with literal characters around them;
                    // a new formatter is built on each bind.
                    btn_wait_lottery.setText(new SimpleDateFormat("MM月dd日HH点开始").format(result.getEffectDate()));

                    tvCountDownNotice.setText("距离开始");

                    // The text is written at once so the card shows a value before the timer's
                    // first tick arrives. The same remaining time from
                    // CommonUtils.getCountDownTime is also the timer's length.
                    tvLotteryStartCountDown.setText(CommonUtils.ms2HHMMSS(CommonUtils.getCountDownTime(result.getEffectDate())));
                    // The timer ticks every 1000 ms, so the text updates once a second until its
                    // length runs out.
                    mTimer = new CountDownTimer(CommonUtils.getCountDownTime(result.getEffectDate()), 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tvLotteryStartCountDown.setText(CommonUtils.ms2HHMMSS(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            // This changes the LotteryResult held in mLotteryResults itself, so
                            // the rebind triggered below draws the card as status 1. A countdown
                            // already over finishes inside the bind, while the list is laid out
                            // and may not be notified, so the notify is posted.
                            result.setStatus(1);
                            result.setStatusCName("正在进行中");
                            itemView.post(() -> notifyDataSetChanged());
                        }
                    }.start();

                    break;
                case 1://进行中

                    ll_start_time.setVisibility(View.GONE);
                    tvEndStatus.setVisibility(View.GONE);
                    ll_countDown.setVisibility(View.VISIBLE);
                    tvLotteryStatus.setBackgroundResource(R.mipmap.bg_lottery_status_red);
                    btn_join_lottery.setVisibility(View.VISIBLE);
                    // The button is re-enabled on every status-1 bind, whatever state the recycled
                    // view held before.
                    btn_join_lottery.setEnabled(true);
                    btn_wait_lottery.setVisibility(View.GONE);
                    btn_lottery_info.setVisibility(View.GONE);

                    // This follows the same pattern as status 0, but measured to the expire date
                    // and shown in the end countdown view.
                    tvLotteryEndCountDown.setText(CommonUtils.ms2HHMMSS(CommonUtils.getCountDownTime(result.getExpireDate())));
                    mTimer = new CountDownTimer(CommonUtils.getCountDownTime(result.getExpireDate()), 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tvLotteryEndCountDown.setText(CommonUtils.ms2HHMMSS(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            // Status 1 advances to 2, and the posted rebind then starts the
                            // countdown to the announced date.
                            result.setStatus(2);
                            result.setStatusCName("已结束");
                            itemView.post(() -> notifyDataSetChanged());
                        }
                    }.start();
                    break;
                case 2://正在开奖

                    ll_start_time.setVisibility(View.VISIBLE);
                    ll_countDown.setVisibility(View.GONE);
                    tvEndStatus.setVisibility(View.GONE);
                    // Status 2 reuses the start-time section and its countdown text, with a
                    // different notice label.
                    tvCountDownNotice.setText("距离开奖");

                    tvLotteryStatus.setBackgroundResource(R.mipmap.bg_lottery_status_gery);
                    tvLotteryStartCountDown.setText(CommonUtils.ms2HHMMSS(CommonUtils.getCountDownTime(result.getAnnouncedDate())));
                    mTimer = new CountDownTimer(CommonUtils.getCountDownTime(result.getAnnouncedDate()), 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tvLotteryStartCountDown.setText(CommonUtils.ms2HHMMSS(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            // This advances to 3, which starts no timer, so the chain of stage
                            // changes ends here.
                            result.setStatus(3);
                            result.setStatusCName("已开奖");
                            itemView.post(() -> notifyDataSetChanged());
                        }
                    }.start();
                    btn_join_lottery.setVisibility(View.GONE);
                    btn_wait_lottery.setVisibility(View.VISIBLE);
                    // Formats the month, day and hour of the announced date and appends a fixed
                    // suffix.
                    btn_wait_lottery.setText(new SimpleDateFormat("MM月dd日HH点").format(result.getAnnouncedDate())+"开奖");
                    btn_lottery_info.setVisibility(View.GONE);

                    break;
                case 3://已开奖

                    // The final stage only toggles views; mTimer stays null from the cancel at the
                    // top of setData.
                    ll_start_time.setVisibility(View.GONE);
                    ll_countDown.setVisibility(View.GONE);
                    tvEndStatus.setVisibility(View.VISIBLE);
                    tvLotteryStatus.setBackgroundResource(R.mipmap.bg_lottery_status_gery);
                    btn_join_lottery.setVisibility(View.GONE);
                    btn_wait_lottery.setVisibility(View.GONE);
                    btn_lottery_info.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
