/*
 * Lets the user report how an after-sale item was sent back by entering a courier name and a
 * tracking number. The after-sale id travels from start() to onCreate() as an Intent extra. Two
 * text watchers keep the submit button enabled only while both fields hold text. Pressing submit
 * sends the current user id, the after-sale id and both fields to the after-sale shipped endpoint,
 * showing a progress dialog until the call ends.
 */
package com.galnofen.wmall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.ShippingParam;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;

public class SendGoodActivity extends BaseActivity {

    /**
     * Extra key shared by start(), which writes the id, and onCreate(), which reads it back.
     */
    public static final String AFTER_SALE_ID_KEY = "after_sale_id";

    private View btn_back;

    private TextView btnRight;

    private TextView tvTitle;
    private EditText etCourier;
    private EditText ettradeNO;


    /**
     * The id goes into a Bundle on the Intent, so the new screen reads it from getExtras().
     */
    public static void start(Context context, long afterSaleID){
        Intent intent = new Intent(context, SendGoodActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(AFTER_SALE_ID_KEY, afterSaleID);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_good);
        // findView() must run before the listeners below, or every view field would still be null.
        findView();

        btn_back.setOnClickListener(v -> finish());


        //监听文字的改变
        RxTextView.afterTextChangeEvents(etCourier)
                .subscribe(textViewAfterTextChangeEvent -> {
                    // Both fields are read, not only the one that changed, so the button reflects
                    // the pair; for example, "SF" with an empty tracking field keeps it disabled.
                    String courier = etCourier.getText().toString().trim();
                    String tradeNO = ettradeNO.getText().toString().trim();
                    if (courier.length() > 0 && tradeNO.length()> 0){

                        btnRight.setEnabled(true);
                    }else {
                        btnRight.setEnabled(false);
                    }
                });
        // Same check as the courier watcher, so typing in either field updates the button.
        RxTextView.afterTextChangeEvents(ettradeNO)
                .subscribe(textViewAfterTextChangeEvent -> {
                    String courier = etCourier.getText().toString().trim();
                    String tradeNO = ettradeNO.getText().toString().trim();
                    if (courier.length() > 0 && tradeNO.length()> 0){

                        btnRight.setEnabled(true);
                    }else {
                        btnRight.setEnabled(false);
                    }
                });



        if (getIntent().getExtras() != null) {

            // getLong returns 0 when the key is absent, so a start without an id ends up as zero.
            long after_id = getIntent().getExtras().getLong(AFTER_SALE_ID_KEY);


           // Zero counts as no id: the submit button then gets no click listener, and enabling it
           // has no effect.
           if (after_id != 0){

               btnRight.setOnClickListener(v -> {

                   String courier = etCourier.getText().toString().trim();
                   String tradeNO = ettradeNO.getText().toString().trim();
                   // The dialog opens before the request, and both the success and error callbacks
                   // close it.
                   UIUtils.showProgressDialog(SendGoodActivity.this);
                   // The values are read again at click time, so the request carries the trimmed
                   // text shown at that moment.
                   ApiFactory.getAfterSaleApi()
                           .shipped(ServerRequest.create(new ShippingParam(UserInfoManager.getUserId(), after_id, courier, tradeNO)))
                           .compose(ApiUtil.genTransformer())
                           .subscribe(aVoid -> {
                               UIUtils.dismissProgressDialog();
                               showToast("提交成功");
                               finish();
                           }, throwable -> {
                               UIUtils.dismissProgressDialog();
                               ApiUtil.doOnError(throwable);
                           });

               });
           }




        }
    }

    /**
     * Besides binding the views, sets the bar title and the button label, so it must run after
     * setContentView.
     */
    private void findView(){

        btn_back = findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tvBartitle);
        tvTitle.setText("寄回商品");
        btnRight = (TextView) findViewById(R.id.btn_right);
        btnRight.setText("提交");

        etCourier = (EditText) findViewById(R.id.etCouriers);
        ettradeNO = (EditText) findViewById(R.id.etTrackNo);


    }
}
