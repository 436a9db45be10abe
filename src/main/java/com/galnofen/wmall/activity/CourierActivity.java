/*
 * Shows tracking details for one order, or a failure notice when nothing is found. The details are
 * the courier's name, number and phone plus a list of tracking entries. start() puts the order id
 * into the intent; onCreate reads it and, when it is non-zero, queries the courier service behind
 * a progress dialog, then fills either the views or the notice. findView must run first because
 * the click handlers and the result callback use the fields it sets. The copy button puts the
 * shown tracking number on the clipboard.
 */
package com.galnofen.wmall.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.CourierAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.Courier;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.view.WrapContentListView;

import java.util.ArrayList;

public class CourierActivity extends BaseActivity {
    
    /**
     * Extra key under which start() stores the order id and onCreate reads it back.
     */
    public static final String ORDER_ID_KEY = "order_id";
    public static final String COURIER_MODEL_KEY = "courier_info";
    private TextView tvCourierName;
    private TextView tvCourierNo;
    private TextView tvCourierPhone;
    private View btnCopyCourierNO;
    private View ll_courier;
    private WrapContentListView lvCourier;
    private CourierAdapter courierAdapter;
    private Courier mCourier;
    private ScrollView scrollView_content;
    private View ll_notice_fail;
    private TextView tvNoCourierInfo;
    private TextView tvContentNoCourierInfo;

    public static void start(Context context, long order_id) {
        Intent starter = new Intent(context, CourierActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(ORDER_ID_KEY, order_id);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courier);
        findView();
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        // Copies whatever tvCourierNo currently shows, trimmed; before a successful query that is
        // the layout's own text.
        btnCopyCourierNO.setOnClickListener(v -> {
            String courierNo = tvCourierNo.getText().toString().trim();
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("COURIER_NUMBER", courierNo);
            clipboardManager.setPrimaryClip(clipData);
            showToast("复制成功");
        });

        if (getIntent().getExtras() != null) {
            long order_id = getIntent().getExtras().getLong(ORDER_ID_KEY);
            // getLong gives 0 for a missing key, so a missing id and an id of 0 both skip the
            // query and leave the panels as the layout sets them.
            if (order_id != 0) {
                // use order_id query for net.
                UIUtils.showProgressDialog(this);
                ApiFactory.getOtherApi().queryCourierRx(ServerRequest.create(order_id))
                        .compose(ApiUtil.<Courier>genTransformer())
                        .compose(bindToLifecycle())
                        .subscribe(courier -> {
                            UIUtils.dismissProgressDialog();
                            mCourier = courier;
                            // A result counts as found only when it is non-null and has a
                            // non-empty courier name; otherwise the content is hidden and the
                            // not-found notice shown.
                            if (mCourier != null && !TextUtils.isEmpty(courier.getCourierName())) {
                                ll_notice_fail.setVisibility(View.GONE);
                                scrollView_content.setVisibility(View.VISIBLE);
                                tvCourierName.setText(courier.getCourierName());
                                tvCourierNo.setText(courier.getCourireNo());
                                tvCourierPhone.setText(courier.getCourierPhone());
                                // With a courier but no tracking entries, the entry list is hidden
                                // and a separate no-info text is shown inside the content.
                                if (courier.getItemList().isEmpty()) {
                                    ll_courier.setVisibility(View.GONE);
                                    tvContentNoCourierInfo.setVisibility(View.VISIBLE);
                                } else {
                                    ll_courier.setVisibility(View.VISIBLE);
                                    tvContentNoCourierInfo.setVisibility(View.GONE);
                                    setCourierData(courier);
                                }
                            } else {
                                scrollView_content.setVisibility(View.GONE);
                                ll_notice_fail.setVisibility(View.VISIBLE);
                                tvNoCourierInfo.setText("暂未查到物流信息");
                            }
                            // Posted to the view's queue so the jump to the top runs after the new
                            // content is laid out, leaving the scroll view at its top.
                            scrollView_content.post(() -> scrollView_content.scrollTo(0, 0));
                        }, throwable -> {
                            // On failure only the dialog is dismissed and the error passed to
                            // ApiUtil.doOnError; the panels keep their current state.
                            UIUtils.dismissProgressDialog();
                            ApiUtil.doOnError(throwable);
                        });
            }
        }
    }

    private void findView() {
        ((TextView) findViewById(R.id.tvBarTitle)).setText("物流详情");
        tvCourierName = (TextView) findViewById(R.id.tvCourierName);
        tvCourierNo = (TextView) findViewById(R.id.tvCourierNo);
        tvCourierPhone = (TextView) findViewById(R.id.tvCourierPhone);
        btnCopyCourierNO = findViewById(R.id.btnCopyCourierNO);
        ll_courier = findViewById(R.id.ll_courier);
        lvCourier = (WrapContentListView) findViewById(R.id.lv_courier);
        // Placeholder courier with an empty entry list so the adapter has data before the query
        // returns.
        mCourier = new Courier();
        mCourier.setItemList(new ArrayList<>());
        courierAdapter = new CourierAdapter(this, mCourier);
        lvCourier.setAdapter(courierAdapter);

        scrollView_content = (ScrollView) findViewById(R.id.sc_content);
        ll_notice_fail = findViewById(R.id.ll_notice_fail);
        tvNoCourierInfo = (TextView) findViewById(R.id.tvNoCourierInfo);
        tvContentNoCourierInfo = (TextView) findViewById(R.id.tvContentNoCourierInfo);
    }

    /**
     * Hands the fetched courier to the adapter, replacing the placeholder set up in findView.
     */
    private void setCourierData(Courier courier) {
        courierAdapter.setCourier(courier);
    }
}
