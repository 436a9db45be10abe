/*
 * Shows one after-sale request and lets the user act on it. onCreate binds the views, reads the
 * request id from the launching intent and wires buttons that open other screens with that id.
 * onResume fetches the detail from the server on every resume while the id is positive, fills the
 * text views, then hands off to showDataByAfterStatus. That method picks the progress bar
 * positions and the visible buttons from the status. after_id and mAfterSaleDetail are shared by
 * the listeners and the load callback, and findView must run before any listener is attached.
 */
package com.galnofen.wmall.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.AfterSaleDetail;
import com.galnofen.wmall.bean.CloseAfterSaleParam;
import com.galnofen.wmall.bean.RefundPruduct;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.fragment.LoadingFragment;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AfterSaleActivity extends BaseActivity {
    /**
     * Extra key written by start and read back in onCreate; both sides must use this same
     * constant.
     */
    public static final String AFTER_SALE_ID_KEY = "after_sale_id";
    /**
     * Id of the request being shown. It is 0 when the intent carried none, which stops onResume
     * from loading, and it is overwritten by the server's id after each successful load.
     */
    private long after_id;
    private View ll_loading, ll_content;
    private TextView btn_right;
    private TextView btn_cancel_after;
    private TextView btn_apply_right;
    private TextView btn_send_goods;
    private TextView btn_new_shouhou;
    private TextView btn_customer;
    private TextView tvProductPrice;
    private TextView tvtotalReturnAmount;
    private TextView tvReturntypeStr;
    private TextView tvReturnRemark;
    private TextView tvReturnNum;
    private TextView tvApplyTime;
    private TextView tvOrderNO;
    private TextView btnCopyOrderNo;
    private View ll_AfterSaleLogs;
    private View btn_back;
    private TextView tvTitle;
    /**
     * Last detail returned by the server; null until the first successful load in onResume
     * completes.
     */
    private AfterSaleDetail mAfterSaleDetail;
    private View ll_afterSale_status;
    private View ll_status_divider;
    private SeekBar status_seekbar;
    private ProgressBar pbStatus;
    private TextView tvStep1;
    private TextView tvStep2;
    private TextView tvStep3;
    private TextView tvStep4;
    private TextView tvStep5;
    private TextView tvAfterStatusStr;
    private TextView tvTip1;
    private TextView tvTip2;

    /**
     * Packs the id into the intent extras under AFTER_SALE_ID_KEY. FLAG_ACTIVITY_SINGLE_TOP makes
     * Android reuse an instance already on top of the stack instead of stacking a second one.
     */
    public static void start(Context context, long after_sale_id) {
        Intent intent = new Intent(context, AfterSaleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putLong(AFTER_SALE_ID_KEY, after_sale_id);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findView();
        // findView has just filled every view field; each listener below would throw on a null
        // view if it ran earlier.
        btn_back.setOnClickListener((v) -> onBackPressed());
        // Bundle.getLong returns 0 when the key is absent, so a missing id leaves after_id at 0
        // and no request is made.
        if (getIntent().getExtras() != null) {
            after_id = getIntent().getExtras().getLong(AFTER_SALE_ID_KEY);
        }
        btn_customer.setOnClickListener((v) -> {
            BrowserActivity.start(this, "联系客服", "http://m.mall.example/api/service");
        });
        // Each child screen receives after_id. Coming back here runs onResume again, which reloads
        // the detail, so changes made there show on return.
        btn_cancel_after.setOnClickListener((v) -> {
            SubmitRequestActivity.start(this, after_id);
        });
        btn_apply_right.setOnClickListener((v) -> {
            ApplyRightActivity.start(this, after_id);
        });
        btn_send_goods.setOnClickListener((v) -> {
            SendGoodActivity.start(this, after_id);
        });

        // Builds the refund item from the loaded detail: order detail id, item count and total
        // return amount. The button only becomes visible in status 4 after a load, so
        // mAfterSaleDetail has been set by then.
        btn_new_shouhou.setOnClickListener((v) -> {
            RefundApplyActivity.start(this,
                    new RefundPruduct(mAfterSaleDetail.getOrderDetailId(),
                            mAfterSaleDetail.getNum(), mAfterSaleDetail.getTotalReturnAmount()));
        });
        ll_AfterSaleLogs.setOnClickListener((v) -> {
            AfterSaleLogsActivity.start(this, after_id);
        });

        // Reads mAfterSaleDetail, which is filled in by the first successful load in onResume;
        // before that there is no number and nothing is copied.
        btnCopyOrderNo.setOnClickListener((v) -> {
            String order_number= mAfterSaleDetail == null ? "" : mAfterSaleDetail.getOrderId()+"";
            if (!TextUtils.isEmpty(order_number)) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData clipData = ClipData.newPlainText("ORDER_NUMBER", order_number);
                // Replaces whatever the clipboard held with the order number; the toast confirms
                // the copy.
                cm.setPrimaryClip(clipData);
                showToast("复制成功");
            }
        });
        // Content stays hidden until the first response arrives, and the success and error
        // callbacks both swap these two views back.
        ll_loading.setVisibility(View.VISIBLE);
        ll_content.setVisibility(View.GONE);
        // A LoadingFragment is added to the loading container on the first onCreate; a recreated
        // screen gets the earlier one back from its saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.ll_loading, LoadingFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (after_id > 0) {
            // The request body carries the current user's id together with after_id, and the
            // response arrives as an AfterSaleDetail.
            ApiFactory.getAfterSaleApi().getAfterSale(ServerRequest.create(new CloseAfterSaleParam(UserInfoManager.getUserId(), after_id)))
                    .compose(ApiUtil.genTransformer())
                    // Dropped when the screen pauses; the next resume loads again.
                    .compose(bindToLifecycle())
                    .subscribe(
                            (AfterSaleDetail data) -> {
                                ll_loading.setVisibility(View.GONE);
                                ll_content.setVisibility(View.VISIBLE);
                                mAfterSaleDetail = data;
                                // Adopts the server's id so later button launches and the next
                                // resume use the id the server reported.
                                after_id = mAfterSaleDetail.getAftersaleId();

                                tvAfterStatusStr.setText(data.getTitle());
                                tvTip1.setText(data.getSubTitle());
                                // Amounts go through UIUtils.roundDouble and get a yuan sign
                                // prefix; the payment type name is shown as the refund
                                // destination.
                                tvProductPrice.setText("￥" + UIUtils.roundDouble(data.getPrice()));
                                tvtotalReturnAmount.setText("￥" + UIUtils.roundDouble(data.getTotalReturnAmount()));
                                tvReturntypeStr.setText("退至" + data.getPayTypeName());
                                tvReturnRemark.setText(data.getReason());
                                tvOrderNO.setText(data.getOrderId() + "");
                                // Pattern gives year-month-day followed by a 24-hour time with
                                // seconds.
                                tvApplyTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(data.getAddDate()));
                                // Item count is shown with a piece-count suffix, so a count of 2
                                // becomes "2件".
                                tvReturnNum.setText(data.getNum() + "件");
                                // Runs after the shared fields are filled; only the
                                // status-dependent parts change from here.
                                showDataByAfterStatus(data);
                            }, (Throwable e) -> {
                                // On failure the content is still revealed. It shows empty views
                                // on a first load, or the previous values when a reload fails,
                                // while ApiUtil.doOnError deals with the error itself.
                                ll_loading.setVisibility(View.GONE);
                                ll_content.setVisibility(View.VISIBLE);
                                ApiUtil.doOnError(e);
                            }
                    );
        }
    }

    /**
     * Only tvTitle and btn_right are null-checked before use. Every other view is used unguarded,
     * so activity_after_sale must contain all of those ids.
     */
    private void findView() {
        btn_back = findViewById(R.id.btn_back);
        tvTitle = ((TextView) findViewById(R.id.tvBartitle));

        if (tvTitle != null) {
            tvTitle.setText("售后详情");
        }
        btn_right = (TextView) findViewById(R.id.btn_right);
        if (btn_right != null) {
            btn_right.setText("帮助");
            btn_right.setOnClickListener(v -> BrowserActivity.start(this, "退款售后", "http://m.mall.example/API/OrderHelp/aftersale"));
        }
        ll_loading = findViewById(R.id.ll_loading);
        ll_content = findViewById(R.id.ll_content);
        ll_AfterSaleLogs = findViewById(R.id.ll_AfterSaleLogs);
        ll_afterSale_status = findViewById(R.id.ll_afterSale_status);
        ll_status_divider = findViewById(R.id.ll_status_divider);
        status_seekbar = (SeekBar) findViewById(R.id.seekBar);
        // the status bar is display-only, swallow all touches
        status_seekbar.setOnTouchListener((View v, MotionEvent event)->true);
        pbStatus = (ProgressBar) findViewById(R.id.pbStatus);
        tvStep1 = (TextView) findViewById(R.id.tvStep1);
        tvStep2 = (TextView) findViewById(R.id.tvStep2);
        tvStep3 = (TextView) findViewById(R.id.tvStep3);
        tvStep4 = (TextView) findViewById(R.id.tvStep4);
        tvStep5 = (TextView) findViewById(R.id.tvStep5);
        tvAfterStatusStr = (TextView) findViewById(R.id.tvAfterStatusStr);
        tvTip1 = (TextView) findViewById(R.id.tvTip1);
        tvTip2 = (TextView) findViewById(R.id.tvTip2);
        btn_cancel_after = ((TextView) findViewById(R.id.btn_cancel_after));
        btn_apply_right = (TextView) findViewById(R.id.btn_apply_right);
        btn_send_goods = (TextView) findViewById(R.id.btn_send_goods);
        btn_new_shouhou = (TextView) findViewById(R.id.btn_new_shouhou);
        btn_customer = (TextView) findViewById(R.id.btn_customer);
        tvProductPrice = (TextView) findViewById(R.id.tvProductPrice);
        tvtotalReturnAmount = (TextView) findViewById(R.id.tvtotalReturnAmount);
        tvReturntypeStr = (TextView) findViewById(R.id.tvReturntypeStr);
        tvReturnRemark = (TextView) findViewById(R.id.tvReturnRemark);
        tvReturnNum = (TextView) findViewById(R.id.tvReturnNum);
        tvApplyTime = (TextView) findViewById(R.id.tvApplyTime);
        tvOrderNO = (TextView) findViewById(R.id.tvOrderNO);
        btnCopyOrderNo = (TextView) findViewById(R.id.btnCopyOrderNo);

    }

    /**
     * Maps status 0 to 3 onto a five-step progress display. The seekbar thumb sits at 1, 25, 50 or
     * 75, and pbStatus fills to 24, 49, 74 or 99, so the fill ends just short of the next step.
     * Status 3 with refundStatus 2 pushes both to 100. Statuses 4 and 5 hide the progress area and
     * leave the step labels as they were. A status outside 0 to 5 matches no case, so every view
     * keeps its layout or previous state.
     */
    private void showDataByAfterStatus(AfterSaleDetail saleDetail) {
        switch (saleDetail.getStatus()) {
            // Status 0 is the first step: only step 1 is enabled and cancelling is the only
            // action.
            case 0: {
                ll_afterSale_status.setVisibility(View.VISIBLE);
                ll_status_divider.setVisibility(View.VISIBLE);
                status_seekbar.setProgress(1);
                pbStatus.setProgress(24);
                tvStep1.setEnabled(true);
                tvStep2.setEnabled(false);
                tvStep3.setEnabled(false);
                tvStep4.setEnabled(false);
                tvStep5.setEnabled(false);
                btn_apply_right.setVisibility(View.GONE);
                btn_cancel_after.setVisibility(View.VISIBLE);
                btn_send_goods.setVisibility(View.GONE);
                btn_new_shouhou.setVisibility(View.GONE);
                btn_customer.setVisibility(View.GONE);
            }
            break;
            // Status 1 reaches step 2 and shows both cancel and send goods; the send goods screen
            // gets after_id.
            case 1: {
                ll_afterSale_status.setVisibility(View.VISIBLE);
                ll_status_divider.setVisibility(View.VISIBLE);
                status_seekbar.setProgress(25);
                pbStatus.setProgress(49);
                tvStep1.setEnabled(true);
                tvStep2.setEnabled(true);
                tvStep3.setEnabled(false);
                tvStep4.setEnabled(false);
                tvStep5.setEnabled(false);
                btn_apply_right.setVisibility(View.GONE);
                btn_cancel_after.setVisibility(View.VISIBLE);
                btn_send_goods.setVisibility(View.VISIBLE);
                btn_new_shouhou.setVisibility(View.GONE);
                btn_customer.setVisibility(View.GONE);
            }
            break;
            // Status 2 reaches step 3 and hides every action button.
            case 2: {
                ll_afterSale_status.setVisibility(View.VISIBLE);
                ll_status_divider.setVisibility(View.VISIBLE);
                status_seekbar.setProgress(50);
                pbStatus.setProgress(74);
                tvStep1.setEnabled(true);
                tvStep2.setEnabled(true);
                tvStep3.setEnabled(true);
                tvStep4.setEnabled(false);
                tvStep5.setEnabled(false);
                btn_apply_right.setVisibility(View.GONE);
                btn_cancel_after.setVisibility(View.GONE);
                btn_send_goods.setVisibility(View.GONE);
                btn_new_shouhou.setVisibility(View.GONE);
                btn_customer.setVisibility(View.GONE);
            }
            break;
            case 3: {
                ll_afterSale_status.setVisibility(View.VISIBLE);
                ll_status_divider.setVisibility(View.VISIBLE);
                // refundStatus 2 moves both bars to the end at 100; any other value holds the
                // thumb at 75 with the fill at 99. All five step labels are enabled either way.
                if (saleDetail.getRefundStatus() == 2) {
                    status_seekbar.setProgress(100);
                    pbStatus.setProgress(100);
                } else {
                    status_seekbar.setProgress(75);
                    pbStatus.setProgress(99);
                }
                tvStep1.setEnabled(true);
                tvStep2.setEnabled(true);
                tvStep3.setEnabled(true);
                tvStep4.setEnabled(true);
                tvStep5.setEnabled(true);
                btn_apply_right.setVisibility(View.GONE);
                btn_cancel_after.setVisibility(View.GONE);
                btn_send_goods.setVisibility(View.GONE);
                btn_new_shouhou.setVisibility(View.GONE);
                btn_customer.setVisibility(View.GONE);
            }
            break;
            // Status 4 hides the progress area. With isCanApply true, closeType 1, 3 or 4 offers a
            // new after-sale request and closeType 2 offers apply right. Any other closeType
            // matches no case and leaves the buttons unchanged. With isCanApply false, only
            // customer service is shown.
            case 4: {
                ll_afterSale_status.setVisibility(View.GONE);
                ll_status_divider.setVisibility(View.GONE);
                if (saleDetail.isCanApply()) {
                    switch (saleDetail.getCloseType()) {
                        case 1: {
                            btn_apply_right.setVisibility(View.GONE);
                            btn_cancel_after.setVisibility(View.GONE);
                            btn_send_goods.setVisibility(View.GONE);
                            btn_customer.setVisibility(View.GONE);
                            btn_new_shouhou.setVisibility(View.VISIBLE);
                        }
                        break;
                        case 2: {
                            btn_apply_right.setVisibility(View.VISIBLE);
                            btn_cancel_after.setVisibility(View.GONE);
                            btn_send_goods.setVisibility(View.GONE);
                            btn_new_shouhou.setVisibility(View.GONE);
                            btn_customer.setVisibility(View.GONE);
                        }
                        break;
                        case 3: {
                            btn_apply_right.setVisibility(View.GONE);
                            btn_cancel_after.setVisibility(View.GONE);
                            btn_send_goods.setVisibility(View.GONE);
                            btn_customer.setVisibility(View.GONE);
                            btn_new_shouhou.setVisibility(View.VISIBLE);
                        }
                        break;
                        case 4: {
                            btn_apply_right.setVisibility(View.GONE);
                            btn_cancel_after.setVisibility(View.GONE);
                            btn_send_goods.setVisibility(View.GONE);
                            btn_customer.setVisibility(View.GONE);
                            btn_new_shouhou.setVisibility(View.VISIBLE);
                        }
                        break;

                    }
                } else {
                    btn_apply_right.setVisibility(View.GONE);
                    btn_cancel_after.setVisibility(View.GONE);
                    btn_send_goods.setVisibility(View.GONE);
                    btn_new_shouhou.setVisibility(View.GONE);
                    btn_customer.setVisibility(View.VISIBLE);
                }
            }
            break;
            // Status 5 hides the progress area and shows only the cancel button.
            case 5: {
                ll_afterSale_status.setVisibility(View.GONE);
                ll_status_divider.setVisibility(View.GONE);
                btn_apply_right.setVisibility(View.GONE);
                btn_cancel_after.setVisibility(View.VISIBLE);
                btn_send_goods.setVisibility(View.GONE);
                btn_new_shouhou.setVisibility(View.GONE);
                btn_customer.setVisibility(View.GONE);
            }
            break;
        }
    }

}
