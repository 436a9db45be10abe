/*
 * Shows one order fetched by id and offers the actions its status allows. onResume reloads the
 * order through getOrderData, whose success handler stores it in the order field and hands it to
 * showData. showData resets the countdown timer, fills the text fields and, by close type and
 * status, switches panels and binds the right-hand title button to the cancel or delete listener
 * built in onCreate. Cancelling, confirming receipt and the end of the payment countdown each call
 * getOrderData again, so the screen is redrawn from the server after every change. Payment goes
 * through go_tobePaid, which reads the checked row of the payment list and blocks repeat taps with
 * mLock.
 */
package com.galnofen.wmall.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.PaymentMethodAdapter;
import com.galnofen.wmall.adapter.UserOrderDetailStoreAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.OrderDetail;
import com.galnofen.wmall.bean.OrderIdParam;
import com.galnofen.wmall.bean.PaymentMethod;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.WxPayGenerateParam;
import com.galnofen.wmall.fragment.LoadingFragment;
import com.galnofen.wmall.util.CommonUtils;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.util.alipay.AlipayUtil;
import com.galnofen.wmall.util.wechat.WechatPayUtil;
import com.galnofen.wmall.view.WrapContentListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class UserOrderDetailActivity extends BaseActivity {

    /**
     * Intent extra key under which start stores the order id and onCreate reads it back as a long.
     */
    public static final String ORDER_ID_KEY="order_id";


    private View btn_back;
    private TextView tvBarTitle;
    private TextView btn_right_text;
    private TextView tvOrderStateStr, tvStateInfo;
    private TextView tvDeliverContact, tvDeliverPhone, tvDeliverAddress;
    private RecyclerView orderProductRecyclerView;
    //总商品金额
    private TextView tvPruductTotalPrice;
    //总邮费金额
    private TextView tvTotalExpressAmount;
    //总折扣金额
    private TextView tvDiscountAmount;
    //总实付金额
    private TextView tvTotalPrice;
    private TextView tvAddTime, tvPayType, tvOrderNO;
    private View ll_comm_help;
    private View ll_bottom;
    private View ll_recent_courier;
    private View btnCopyOrderNo;
    private View ll_to_be_paid, ll_close_return_info, ll_payment_method;
    /**
     * Holds one row per payment method; its checked position is mapped to a PaymentMethod constant
     * in go_tobePaid, and showData pre-checks a row from the order's pay type.
     */
    private WrapContentListView lvPayListView;
    private TextView tvCourierContent;
    private TextView tvBottomTotalPrice;
    private TextView btn_paid, btn_confirm_ship;
    private UserOrderDetailStoreAdapter detailStoreAdapter;
    private View.OnClickListener cancelListener;
    private View.OnClickListener delListener;
    /**
     * Starts as an empty OrderDetail created in findView so the store adapter has something to
     * bind; replaced by each successful getOrderData response and read by the confirm-receipt and
     * payment handlers.
     */
    private OrderDetail order;
    private View ll_loading, content_view;
    /**
     * Set once in onCreate from the intent extras; stays 0 if the activity was started without
     * extras.
     */
    long order_id;
    private TextView tvOrderCloseReturnTitle;
    private TextView tvOrderCloseReturnEventMsg;
    private TextView tvYouHuiQuan;
    /**
     * Countdown for an order in status 0; at most one runs at a time because showData and
     * onDestroy cancel the previous one.
     */
    private CountDownTimer mTimer;

    /**
     * Entry point for other screens: packs the order id under ORDER_ID_KEY, which onCreate reads
     * back.
     */
    public static void start(Context context, long order_id) {
        Intent intent = new Intent(context, UserOrderDetailActivity.class);
        intent.putExtra(ORDER_ID_KEY, order_id);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_order_detail);
        // Must run before any listener is set below, since every view field is still null until
        // findView assigns it.
        findView();
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").registerApp("YOUR_WECHAT_APP_ID");
        // Without extras, order_id stays 0 and both listeners stay null, so showData later binds a
        // null click listener to the right-hand button.
        if(getIntent().getExtras()!=null){
            order_id = getIntent().getExtras().getLong(ORDER_ID_KEY);
            // Cancel flow: the dialog lists the cancel-order remark array, and the tapped item's
            // text is sent to the server as the reason together with the user id and order id.
            cancelListener = (View view) -> {
                String[] items = getResources().getStringArray(R.array.cancel_order_remark);
                MaterialDialog materialDialog = new MaterialDialog.Builder(UserOrderDetailActivity.this)
                        .title(R.string.cancel_order_title)
                        .titleColorRes(R.color.text_gray)
                        .titleGravity(GravityEnum.CENTER)
                        .contentGravity(GravityEnum.CENTER)
                        .items(items)
                        .negativeColorRes(R.color.text_gray_light)
                        .negativeText("取消")
                        .canceledOnTouchOutside(false)
                        .itemsCallback((dialog, itemView, which, text) -> {
                                    ApiFactory.getUserOrderApi()
                                            .cancel(ServerRequest.create(new OrderIdParam(text.toString(), UserInfoManager.getUserId(), order_id)))
                                            .compose(ApiUtil.genTransformer())
                                            .subscribe((aVoid) -> {
                                                // Reload rather than edit locally, so status,
                                                // buttons and timer all come from the server's new
                                                // state.
                                                getOrderData(order_id);
                                            }, (e) -> {
                                                ApiUtil.doOnError(e);
                                                UIUtils.dismissProgressDialog();
                                            });
                                }
                        )
                        .show();
                // The text sizes can only be set on the dialog's title and content views after
                // show() has built them.
                materialDialog.getTitleView().setTextSize(16);
                materialDialog.getContentView().setTextSize(14);
            };
            // Delete flow: asks for confirmation and, on the positive button, deletes the order on
            // the server and closes this screen, since the order no longer exists to display.
            delListener = (View view) -> {
                MaterialDialog show = new MaterialDialog.Builder(UserOrderDetailActivity.this)
                        .title(getResources().getString(R.string.del_order_title))
                        .titleGravity(GravityEnum.CENTER)
                        .contentGravity(GravityEnum.CENTER)
                        .content(getResources().getString(R.string.del_order_msg))
                        .negativeColorRes(R.color.text_gray_light)
                        .negativeText("返回")
                        .positiveColorRes(R.color.colorPrimary)
                        .positiveText("删除订单")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                UIUtils.showProgressDialog(UserOrderDetailActivity.this);
                                ApiFactory.getUserOrderApi().delete(ServerRequest.create(new OrderIdParam(UserInfoManager.getUserId(), order_id)))
                                        .compose(ApiUtil.genTransformer())
                                        .subscribe(d -> {
                                            UIUtils.dismissProgressDialog();
                                            showToast("订单删除成功");
                                            finish();
                                        }, e -> {
                                            UIUtils.dismissProgressDialog();
                                            ApiUtil.doOnError(e);
                                        });
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }
                        })
                        .show();
                show.getTitleView().setTextSize(16);
                show.getContentView().setTextSize(14);
            };
        }
        // Opens the order-help page in the in-app browser with a fixed title.
        ll_comm_help.setOnClickListener((View view) -> {
            BrowserActivity.start(UserOrderDetailActivity.this, "订单问题", "http://m.shop.example/API/OrderHelp/order");
        });
        btn_paid.setOnClickListener((View view) -> go_tobePaid());
        // Confirm receipt uses the id from the last loaded order, not order_id; on success the
        // order is reloaded so the status switch in showData can hide this button.
        btn_confirm_ship.setOnClickListener((View view) -> {
            new MaterialDialog.Builder(UserOrderDetailActivity.this)
                    .contentGravity(GravityEnum.CENTER)
                    .content("确认已收到商品？")
                    .negativeText("取消")
                    .negativeColorRes(R.color.text_gray_light)
                    .positiveText("确定")
                    .onPositive((dialog, which) -> {
                        UIUtils.showProgressDialog(UserOrderDetailActivity.this);
                        ApiFactory.getUserOrderApi()
                                .confirmReceipt(ServerRequest.create(new OrderIdParam(UserInfoManager.getUserId(), order.getOrderId())))
                                .compose(ApiUtil.genTransformer())
                                .subscribe((aVoid) -> {
                                    showToast("提交成功");
                                    getOrderData(order.getOrderId());
                                }, (Throwable throwable) -> {
                                    UIUtils.dismissProgressDialog();
                                    ApiUtil.doOnError(throwable);
                                });
                    }).show();
        });
        // Copies whatever order number is currently displayed, trimmed, as plain text labelled
        // ORDER_NUMBER.
        btnCopyOrderNo.setOnClickListener((View view)-> {
            String order_number = tvOrderNO.getText().toString().trim();
            ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("ORDER_NUMBER", order_number);
            manager.setPrimaryClip(clipData);
            showToast("复制成功");
        });
        btn_back.setOnClickListener((v)->onBackPressed());
        // Loading container stays visible and content hidden until the first successful
        // getOrderData call swaps them.
        ll_loading.setVisibility(View.VISIBLE);
        content_view.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().add(R.id.ll_loading, LoadingFragment.newInstance()).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the order after returning from PayActivity,
        // CourierActivity or the browser, for example after a payment changed its status.
        getOrderData(order_id);
    }

    private void findView() {
        btn_back = findViewById(R.id.btn_back);
        tvBarTitle = (TextView) findViewById(R.id.tvBartitle);
        tvBarTitle.setText("订单详情");
        btn_right_text = (TextView) findViewById(R.id.btn_right);
        ll_loading = findViewById(R.id.ll_loading);
        content_view = findViewById(R.id.content);
        tvOrderStateStr = (TextView) findViewById(R.id.tvOrderStateStr);
        tvStateInfo = (TextView) findViewById(R.id.tvStateInfo);
        tvDeliverContact = (TextView) findViewById(R.id.tvDeliverContact);
        tvDeliverPhone = (TextView) findViewById(R.id.tvDeliverPhone);
        tvDeliverAddress = (TextView) findViewById(R.id.tvDeliverAddress);
        orderProductRecyclerView = (RecyclerView) findViewById(R.id.orderProduct);
        tvPruductTotalPrice = (TextView) findViewById(R.id.tvPruductTotalPrice);
        tvTotalExpressAmount = (TextView) findViewById(R.id.tvTotalExpressAmount);
        tvDiscountAmount = (TextView) findViewById(R.id.tvDiscountAmount);
        tvYouHuiQuan = (TextView) findViewById(R.id.tvYouHuiQuan);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        ll_close_return_info = findViewById(R.id.ll_close_return_info);
        ll_comm_help = findViewById(R.id.ll_comm_help);
        ll_recent_courier = findViewById(R.id.ll_recent_courier);
        tvCourierContent = (TextView) findViewById(R.id.tvCourierContent);
        tvOrderCloseReturnTitle = (TextView) findViewById(R.id.tvOrderCloseReturnTitle);
        tvOrderCloseReturnEventMsg = (TextView) findViewById(R.id.tvOrderCloseReturnEventMsg);
        tvAddTime = (TextView) findViewById(R.id.tvAddTime);
        tvPayType = (TextView) findViewById(R.id.tvPayType);
        tvOrderNO = (TextView) findViewById(R.id.tvOrderNO);
        btnCopyOrderNo = findViewById(R.id.btnCopyOrderNo);
        ll_to_be_paid = findViewById(R.id.ll_to_be_paid);
        tvBottomTotalPrice = (TextView) findViewById(R.id.tvBottomTotalPrice);
        btn_paid = (TextView) findViewById(R.id.btn_paid);
        btn_confirm_ship = (TextView) findViewById(R.id.btn_confirm_ship);
        ll_bottom = findViewById(R.id.ll_bottom);
        ll_payment_method = findViewById(R.id.ll_payment_method);
        lvPayListView = (WrapContentListView) findViewById(R.id.lv_payment_method);
        // PaymentMethodAdapter's row order must follow PaymentMethod's declaration order, because
        // go_tobePaid indexes PaymentMethod.values() with the checked row position.
        lvPayListView.setAdapter(new PaymentMethodAdapter());
        order = new OrderDetail();
        order.setStoreOrderDetail(new ArrayList<>());
        orderProductRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailStoreAdapter = new UserOrderDetailStoreAdapter(this, order);
        orderProductRecyclerView.setAdapter(detailStoreAdapter);
        // Freezing blocks layout passes and scrolling of the product list; showData unfreezes it
        // only around setOrder so the new data can be laid out.
        orderProductRecyclerView.setLayoutFrozen(true);
    }


    /**
     * Called only from getOrderData's success handler. Views not touched by the matching switch
     * cases keep whatever state the previous call or the layout left them in, and a status outside
     * 0 to 6 changes none of the buttons or panels.
     */
    private void showData(OrderDetail order) {
        // Each reload of an order in status 0 starts a new timer; cancelling the old one first
        // keeps two timers from updating the same texts and each firing onFinish.
        if(mTimer!=null){
            mTimer.cancel();
            mTimer=null;
        }
        tvOrderStateStr.setText(order.getStatusName());
        tvDeliverContact.setText(order.getDeliverContact());
        tvDeliverPhone.setText(CommonUtils.hidePhone(order.getDeliverPhone()));
        tvDeliverAddress.setText(order.getDeliverAddress());
        orderProductRecyclerView.setLayoutFrozen(false);
        detailStoreAdapter.setOrder(order);
        orderProductRecyclerView.setLayoutFrozen(true);
        tvPruductTotalPrice.setText("￥" + UIUtils.roundDouble(order.getTotalProductAmount()));
        tvTotalExpressAmount.setText("￥" + UIUtils.roundDouble(order.getTotalExpressAmount()));
        tvDiscountAmount.setText("￥" + UIUtils.roundDouble(order.getTotalEventDiscountAmount()));
        // Always shows a zero amount, whatever the order contains.
        tvYouHuiQuan.setText("￥" + UIUtils.roundDouble(0));
        tvTotalPrice.setText("￥" + UIUtils.roundDouble(order.getTotalActualAmount()));
        tvAddTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(order.getAddDate()));
        tvPayType.setText(order.getPayTypeName());
        tvOrderNO.setText(order.getOrderId() + "");
        tvBottomTotalPrice.setText("￥" + UIUtils.roundDouble(order.getTotalActualAmount()));
        // The courier row appears only when there is a courier number; it becomes clickable only
        // when there is also tracking text, otherwise it shows a no-tracking-yet message.
        if (!TextUtils.isEmpty(order.getCourierNo())) {
            ll_recent_courier.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(order.getCourierNews())) {
                tvCourierContent.setText("暂未查到物流信息");
            } else {
                tvCourierContent.setText(order.getCourierNews());
                ll_recent_courier.setOnClickListener((View view) -> CourierActivity.start(UserOrderDetailActivity.this, order.getOrderId()));
            }
        } else {
            ll_recent_courier.setVisibility(View.GONE);
        }

        // Close types 2 and 5 show the same closed-and-refunded title, 4 shows return completed,
        // and any other value hides the panel; all three visible cases show the order's extent
        // message below the title.
        switch (order.getCloseType()){
            case 2:
                ll_close_return_info.setVisibility(View.VISIBLE);
                tvOrderCloseReturnTitle.setText("订单已关闭，支付款项将自动退回");
                tvOrderCloseReturnEventMsg.setText(order.getExtentMessage());
                break;
            case 4:
                ll_close_return_info.setVisibility(View.VISIBLE);
                tvOrderCloseReturnTitle.setText("退货完成");
                tvOrderCloseReturnEventMsg.setText(order.getExtentMessage());
                break;
            case 5:
                ll_close_return_info.setVisibility(View.VISIBLE);
                tvOrderCloseReturnTitle.setText("订单已关闭，支付款项将自动退回");
                tvOrderCloseReturnEventMsg.setText(order.getExtentMessage());
                break;
            default:
                ll_close_return_info.setVisibility(View.GONE);
                break;
        }
        // Status 0 is the only case with payment controls and a timer; 0 and 1 offer cancel, 3
        // offers confirm receipt, and 4, 5 and 6 offer delete, with 5 also showing the close
        // reason.
        switch (order.getStatus()) {
            case 0:
                btn_right_text.setVisibility(View.VISIBLE);
                btn_right_text.setText("取消订单");
                tvStateInfo.setVisibility(View.VISIBLE);
                ll_payment_method.setVisibility(View.VISIBLE);
                btn_paid.setText("去支付" + "(" + CommonUtils.getRemainTime(order.getCountDown()) + ")");
                tvOrderStateStr.setEnabled(true);
                tvStateInfo.setEnabled(true);
                tvStateInfo.setText("订单将为你保留" + CommonUtils.getRemainTime(order.getCountDown()) + ",超时后将自动关闭");
                // getCountDown is in seconds and the timer wants milliseconds: 900 seconds becomes
                // a 900000 ms run with 1000 ms ticks.
                mTimer = new CountDownTimer(order.getCountDown() * 1000, 1000) {
                    @Override
                    public void onTick(long l) {
                        // Decrementing keeps the stored order's remaining seconds roughly in step
                        // with what is displayed.
                        order.setCountDown(order.getCountDown() - 1);
                        // The tick passes remaining milliseconds; with l = 899400 the cast and
                        // division give 899 seconds for getRemainTime.
                        btn_paid.setText("去支付" + "(" + CommonUtils.getRemainTime((int) l / 1000) + ")");
                        tvStateInfo.setText("订单将为你保留" + CommonUtils.getRemainTime((int) l / 1000) + ",超时后将自动关闭");
                    }
                    @Override
                    public void onFinish() {
                        // When time runs out the order is fetched again, so the server's new
                        // status replaces the pay controls.
                        getOrderData(order_id);
                    }
                };
                mTimer.start();
                // Pay type 1 pre-checks row 1 and pay type 2 row 0; any other value checks
                // nothing, which go_tobePaid then rejects. The post defers the check until the
                // list has its rows.
                switch (order.getPayType()){
                    case 1:
                        lvPayListView.post(()->lvPayListView.setItemChecked(1,true));
                        break;
                    case 2:
                        lvPayListView.post(()->lvPayListView.setItemChecked(0,true));
                        break;
                }
                // Re-bound on each call because the same button carries the delete listener in
                // statuses 4 to 6.
                btn_right_text.setOnClickListener(cancelListener);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_to_be_paid.setVisibility(View.VISIBLE);
                btn_confirm_ship.setVisibility(View.GONE);
                break;
            case 1:
                btn_right_text.setVisibility(View.VISIBLE);
                btn_right_text.setText("取消订单");
                tvOrderStateStr.setEnabled(true);
                tvStateInfo.setVisibility(View.GONE);
                btn_right_text.setOnClickListener(cancelListener);
                ll_bottom.setVisibility(View.GONE);
                ll_payment_method.setVisibility(View.GONE);
                break;
            case 2:
                btn_right_text.setVisibility(View.GONE);
                ll_payment_method.setVisibility(View.GONE);
                tvOrderStateStr.setEnabled(true);
                tvStateInfo.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                break;
            case 3:
                btn_right_text.setVisibility(View.GONE);
                ll_to_be_paid.setVisibility(View.GONE);
                ll_payment_method.setVisibility(View.GONE);
                tvOrderStateStr.setEnabled(true);
                tvStateInfo.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                btn_confirm_ship.setVisibility(View.VISIBLE);
                break;
            case 4:
                btn_right_text.setVisibility(View.VISIBLE);
                btn_right_text.setText("删除订单");
                btn_right_text.setOnClickListener(delListener);
                ll_payment_method.setVisibility(View.GONE);
                tvOrderStateStr.setEnabled(false);
                tvStateInfo.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                break;
            case 5:
                btn_right_text.setVisibility(View.VISIBLE);
                btn_right_text.setText("删除订单");
                tvOrderStateStr.setEnabled(false);
                tvStateInfo.setVisibility(View.VISIBLE);
                tvStateInfo.setEnabled(false);
                tvStateInfo.setText("关闭原因：" + order.getCloseTypeName());
                btn_right_text.setOnClickListener(delListener);
                ll_payment_method.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                break;
            case 6:
                btn_right_text.setVisibility(View.VISIBLE);
                btn_right_text.setText("删除订单");
                tvOrderStateStr.setEnabled(false);
                btn_right_text.setOnClickListener(delListener);
                ll_payment_method.setVisibility(View.GONE);
                tvStateInfo.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * doOnTerminate dismisses the progress dialog whether the request succeeds or fails; the error
     * handler also dismisses it before reporting the error.
     */
    private void getOrderData(long orderId) {
        ApiFactory.getUserOrderApi().get(ServerRequest.create(new OrderIdParam(UserInfoManager.getUserId(), orderId)))
                .compose(ApiUtil.genTransformer())
                .doOnTerminate(() -> UIUtils.dismissProgressDialog())
                .subscribe((OrderDetail orderQueryResult) -> {
                    // Stored before showData so the confirm-receipt and payment handlers read the
                    // freshly loaded order.
                    order = orderQueryResult;
                    ll_loading.setVisibility(View.GONE);
                    content_view.setVisibility(View.VISIBLE);
                    showData(orderQueryResult);
                }, (Throwable t) -> {
                    UIUtils.dismissProgressDialog();
                    ApiUtil.doOnError(t);
                });
    }

    /**
     * True while an Alipay payment is in progress, so further taps on the pay button do nothing;
     * cleared in both the success and failure callbacks.
     */
    private boolean mLock;
    private void go_tobePaid() {
        // With no payment row checked (an order whose pay type checks none) there is no method to
        // pay with yet.
        if (lvPayListView.getCheckedItemPosition() < 0) {
            showToast("请选择支付方式");
            return;
        }
        if(!mLock){
            mLock = true;
            // Maps the checked row position to the enum constant at that index in
            // PaymentMethod.values().
            switch (PaymentMethod.values()[lvPayListView.getCheckedItemPosition()]){
                case alipay:
                    // The order id goes to Alipay as a string with the actual total; PayActivity
                    // is opened with 1 after success and 2 after failure.
                    AlipayUtil.pay(UserOrderDetailActivity.this,Long.toString(order.getOrderId()), order.getTotalActualAmount(), () -> {
                        showToast("支付成功");
                        PayActivity.start(UserOrderDetailActivity.this, order.getOrderId(),1);
                        mLock = false;
                    }, ()->{
                        showToast("支付失败");
                        PayActivity.start(UserOrderDetailActivity.this, order.getOrderId(),2);
                        mLock = false;
                    });
                    break;
                case wechat:
                    UIUtils.showProgressDialog(UserOrderDetailActivity.this);
                    // The progress dialog stays up until WechatPayUtil calls back; the lock is
                    // released right after the call is made, not when payment finishes.
                    WechatPayUtil.pay(getActivity(),new WxPayGenerateParam(order.getOrderId(),order.getTotalActualAmount()), ()->{
                        UIUtils.dismissProgressDialog();
                    });
                    mLock = false;
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onFinish from calling getOrderData after the activity is
        // destroyed.
        if(mTimer!=null){
            mTimer.cancel();
            mTimer=null;
        }
    }

    @Override
    public void onStop() {
        // Closes any progress dialog still showing before the activity leaves the screen.
        UIUtils.dismissProgressDialog();
        super.onStop();
    }
}
