/*
 * Binds a list of order summaries to RecyclerView rows, one row per order, with product lines,
 * date, total, status text and action buttons chosen by the status code. Each holder keeps the
 * order it currently shows; its click listeners are set once and read that order at click time,
 * opening the detail or courier screen or confirming receipt through the order API. Unpaid orders
 * (status 0) get a per-row CountDownTimer that ticks the remaining time and, at expiry, marks the
 * order closed and rebinds. Every holder registers itself in a shared list so the owner can stop
 * all timers through cancelTimers.
 */
package com.galnofen.wmall.adapter;

import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.CourierActivity;
import com.galnofen.wmall.activity.UserOrderDetailActivity;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.OrderChildNew;
import com.galnofen.wmall.bean.OrderIdParam;
import com.galnofen.wmall.bean.OrderProductNew;
import com.galnofen.wmall.bean.OrderQueryResultNew;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.util.CommonUtils;
import com.galnofen.wmall.util.L;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.view.WrapContentListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class UserOrderAdapter extends RecyclerView.Adapter<UserOrderAdapter.MViewHolder> {

    /**
     * Held by reference, not copied: the confirm-receipt and timer callbacks change these order
     * objects in place and then rebind, so the list and the rows stay in step.
     */
    private ArrayList<OrderQueryResultNew> orderQueryResultList;
    private AppCompatActivity mActivity;
    /**
     * Each holder adds itself here from its constructor and is never removed, so cancelTimers
     * reaches every row created, whether or not it is bound now.
     */
    private ArrayList<MViewHolder> mHolders = new ArrayList<>();

    public UserOrderAdapter(AppCompatActivity activity, ArrayList<OrderQueryResultNew> orderQueryResultList) {
        this.mActivity = activity;
        this.orderQueryResultList = orderQueryResultList;
    }


    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        L.d("Test","----onCreateViewHolder------");
        View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_user_order_item,parent,false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        L.d("Test","------onBindViewHolder-------");
        // Holders are reused across positions, so setData must reset everything a previous order
        // may have set, including its timer.
        holder.setData(orderQueryResultList.get(position));
    }


    @Override
    public int getItemCount() {
        return orderQueryResultList.size();
    }

    /**
     * Replaces the whole list and rebinds every row; each rebind cancels that row's old timer
     * before setting up a new one.
     */
    public void setOrderQueryResultList(ArrayList<OrderQueryResultNew> orderQueryResultList) {
        this.orderQueryResultList = orderQueryResultList;
        notifyDataSetChanged();
    }

    /**
     * Stops every row's countdown. The owner calls it when it is destroyed.
     */
    public void cancelTimers() {
        // Only status-0 rows hold a timer, and a rebind nulls it, so most holders are skipped
        // here.
        for (MViewHolder holder : mHolders) {
            if (holder.mTimer != null) {
                holder.mTimer.cancel();
            }
        }
    }

    class MViewHolder extends RecyclerView.ViewHolder {

        private TextView tvOrderTime, tvOrderState, tvTotalPrice, btn_paid, btn_scan_wuliu, btn_confirm_ship;
        private WrapContentListView lv_order_products;
        private View ll_order_info;


        /**
         * Replaced on each bind; the listeners below read it only when tapped, so they act on the
         * order the row shows at that moment.
         */
        private OrderQueryResultNew orderQueryResult;
        /**
         * Non-null only while the bound order has status 0; setData cancels it first so a reused
         * row never keeps ticking for the order it showed before.
         */
        private CountDownTimer mTimer;

        public MViewHolder(View itemView) {
            super(itemView);
            mHolders.add(this);
            tvOrderTime = (TextView) itemView.findViewById(R.id.tvOrderTime);
            tvOrderState = (TextView) itemView.findViewById(R.id.tvOrderState);
            tvTotalPrice = (TextView) itemView.findViewById(R.id.tvTotalPrice);
            btn_paid = (TextView) itemView.findViewById(R.id.btn_paid);
            btn_scan_wuliu = (TextView) itemView.findViewById(R.id.btn_scan_wuliu);
            btn_confirm_ship = (TextView) itemView.findViewById(R.id.btn_confirm_ship);
            lv_order_products = (WrapContentListView) itemView.findViewById(R.id.lv_order_products);
            ll_order_info = itemView.findViewById(R.id.ll_order_info);
            // The order area, a product row and the pay button all open the same detail screen for
            // the bound order.
            ll_order_info.setOnClickListener(v ->
                    UserOrderDetailActivity.start(mActivity, orderQueryResult.getOrderId())
            );

            lv_order_products.setOnItemClickListener((parent, view, position, id) -> {
                UserOrderDetailActivity.start(mActivity, orderQueryResult.getOrderId());
            });

            btn_paid.setOnClickListener(v ->
                    UserOrderDetailActivity.start(mActivity, orderQueryResult.getOrderId())
            );

            btn_scan_wuliu.setOnClickListener(v ->
                    CourierActivity.start(mActivity, orderQueryResult.getOrderId())
            );

            btn_confirm_ship.setOnClickListener(v -> {
                        // Captured when the button is tapped, so the dialog and the request act on
                        // this order even if the holder is rebound before the user answers or the
                        // server replies.
                        OrderQueryResultNew order = orderQueryResult;
                        new MaterialDialog.Builder(mActivity)
                                .contentGravity(GravityEnum.CENTER)
                                .content("确认已收到商品？")
                                .negativeText("取消")
                                .negativeColorRes(R.color.text_gray_light)
                                .positiveText("确定")
                                .onPositive((dialog, which) -> {
                                    UIUtils.showProgressDialog(mActivity);
                                    // The request carries the signed-in user's id and the order
                                    // id; the progress dialog shown above is dismissed on both the
                                    // success and the error path.
                                    ApiFactory.getUserOrderApi().confirmReceipt(ServerRequest.create(new OrderIdParam(UserInfoManager.getUserId(), order.getOrderId())))
                                            .compose(ApiUtil.genTransformer())
                                            .subscribe(result -> {
                                                        UIUtils.dismissProgressDialog();
                                                        // On success the confirmed order is marked done
                                                        // locally and the rows are rebound, which hides its
                                                        // action buttons without reloading the list. The
                                                        // holder may show another order by now.
                                                        order.setStatus(4);
                                                        order.setStatusName("交易成功");
                                                        notifyDataSetChanged();
                                                    },
                                                    error -> {
                                                        UIUtils.dismissProgressDialog();
                                                        // On error the order is left unchanged, so the row
                                                        // still shows status 3 with its courier and confirm
                                                        // buttons.
                                                        ApiUtil.doOnError(error);
                                                    });
                                })
                                .show();
                    }
            );
        }


        public void setData(OrderQueryResultNew orderQueryResult) {
            this.orderQueryResult = orderQueryResult;
            // Cancelled before anything else so an old order's timer cannot overwrite this order's
            // status text.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            // Products of all store sub-orders are flattened into one list in store order; e.g.
            // two stores with 2 and 3 products give a five-row product list.
            ArrayList<OrderChildNew> storeOrders = orderQueryResult.getStoreOrderDetail();
            ArrayList<OrderProductNew> orderProductList = new ArrayList<>();
            for (OrderChildNew storeOrder : storeOrders) {
                orderProductList.addAll(storeOrder.getOrderDetail());
            }
            lv_order_products.setAdapter(new ProductItemAdapter(mActivity, orderProductList));
            tvOrderTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(orderQueryResult.getAddDate()));
            // The amount is rounded by UIUtils and prefixed with the yuan sign.
            tvTotalPrice.setText("￥" + UIUtils.roundDouble(orderQueryResult.getActualAmount()));
            // Default status text; the status 0 and status 5 branches may replace it.
            tvOrderState.setText(orderQueryResult.getStatusName());
            // The status code picks the buttons: 0 shows pay, 3 shows courier tracking and confirm
            // receipt, 1, 2, 4, 5 and 6 show none. The status text is disabled for 4, 6 and for 5
            // unless its close type is 3.
            switch (orderQueryResult.getStatus()) {
                case 0:
                    tvOrderState.setEnabled(true);
                    // With close type 3 the close-type name is shown in place of the countdown,
                    // though the timer below still starts and overwrites it on its first tick.
                    if (orderQueryResult.getCloseType() == 3) {
                        tvOrderState.setText(orderQueryResult.getCloseTypeName());
                    } else {
                        // Initial text from the server's countdown value; the timer replaces it
                        // every second from the local clock and the expiry time.
                        tvOrderState.setText(orderQueryResult.getStatusName() + "(" + CommonUtils.getRemainTime(orderQueryResult.getCountDown()) + ")");
                    }
                    // Counts down to the payment deadline, then marks the order closed
                    mTimer = new CountDownTimer(orderQueryResult.getExpiredTime() - System.currentTimeMillis(), 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The cast binds before the division, so 89,999 ms left gives 89,999 /
                            // 1000 = 89 seconds.
                            tvOrderState.setText(orderQueryResult.getStatusName() + "(" + CommonUtils.getRemainTime((int) millisUntilFinished / 1000) + ")");
                        }

                        @Override
                        public void onFinish() {
                            // The shared order object is changed, so the closed state stays with
                            // the order after its holder is reused.
                            orderQueryResult.setStatus(5);
                            orderQueryResult.setStatusName("已关闭");
                            try {
                                // This rebinds every row, and this one then takes the status 5
                                // branch. A deadline already past finishes the timer inside the
                                // bind, during a layout pass, when RecyclerView throws if it is
                                // notified, so the notify is posted.
                                itemView.post(() -> notifyDataSetChanged());
                            } catch (Exception e) {
                                // A failure to post the rebind is only logged; the order is
                                // already marked closed and shows so at its next bind.
                                L.w(e);
                            }
                        }
                    }.start();
                    // Tracking and confirm buttons are hidden here because a holder last bound to
                    // a status-3 order may have left them visible.
                    btn_scan_wuliu.setVisibility(View.GONE);
                    btn_confirm_ship.setVisibility(View.GONE);
                    btn_paid.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tvOrderState.setEnabled(true);
                    btn_paid.setVisibility(View.GONE);
                    btn_scan_wuliu.setVisibility(View.GONE);
                    btn_confirm_ship.setVisibility(View.GONE);
                    break;
                case 2:
                    tvOrderState.setEnabled(true);
                    btn_paid.setVisibility(View.GONE);
                    btn_scan_wuliu.setVisibility(View.GONE);
                    btn_confirm_ship.setVisibility(View.GONE);
                    break;
                case 3:
                    tvOrderState.setEnabled(true);
                    btn_paid.setVisibility(View.GONE);
                    btn_scan_wuliu.setVisibility(View.VISIBLE);
                    btn_confirm_ship.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    tvOrderState.setEnabled(false);
                    btn_paid.setVisibility(View.GONE);
                    btn_scan_wuliu.setVisibility(View.GONE);
                    btn_confirm_ship.setVisibility(View.GONE);
                    break;
                case 5:
                    tvOrderState.setEnabled(false);
                    // Close type 3 gets the same treatment as in status 0: enabled text showing
                    // the close-type name instead of the status name.
                    if (orderQueryResult.getCloseType() == 3) {
                        tvOrderState.setEnabled(true);
                        tvOrderState.setText(orderQueryResult.getCloseTypeName());
                    }
                    btn_paid.setVisibility(View.GONE);
                    btn_scan_wuliu.setVisibility(View.GONE);
                    btn_confirm_ship.setVisibility(View.GONE);
                    break;
                case 6:
                    tvOrderState.setEnabled(false);
                    btn_paid.setVisibility(View.GONE);
                    btn_scan_wuliu.setVisibility(View.GONE);
                    btn_confirm_ship.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
