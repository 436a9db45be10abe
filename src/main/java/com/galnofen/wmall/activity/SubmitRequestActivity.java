/*
 * Lets the user cancel an after-sale request, with an optional reason of up to 200 characters. The
 * after-sale id arrives in the launching Intent through start(). Submitting shows a progress
 * dialog, sends the user id, that id and the trimmed reason to the close-after-sale API, then
 * closes the screen on success. A text watcher keeps a live character count and cuts longer input
 * back to 200 characters.
 */
package com.galnofen.wmall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.CloseAfterSaleParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;

import rx.functions.Action1;

public class SubmitRequestActivity extends BaseActivity {
    private View btn_back;
    private TextView tvTitle;
    private TextView btnBight;
    private TextView tvNotice;
    private TextView tvTextCount;
    private EditText etRemark;
    /**
     * Extras key shared by start() and onCreate; both sides must use this constant so the id can
     * be read back.
     */
    public static final String AFTER_SALE_ID_KEY = "after_sale_id";

    /**
     * Wraps the id in a Bundle so onCreate can find it under AFTER_SALE_ID_KEY.
     */
    public static void start(Context context, long afterSaleId) {
        Intent intent = new Intent(context, SubmitRequestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(AFTER_SALE_ID_KEY, afterSaleId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_request);
        // Must run before any listener is set, because every view field is still null until
        // findView assigns it.
        findView();
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With no extras the submit button gets no click listener, so tapping it does nothing.
        if (getIntent().getExtras() != null) {
            // getLong returns 0 when the key is absent from a non-empty Bundle, so 0 would be sent
            // as the id.
            final long afterSaleId = getIntent().getExtras().getLong(AFTER_SALE_ID_KEY);
            btnBight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reason is optional, so an empty string after trimming is still
                    // submitted.
                    String remark = etRemark.getText().toString().trim();
                    // Each callback below dismisses this dialog, so it closes on both success and
                    // failure.
                    UIUtils.showProgressDialog(SubmitRequestActivity.this);
                    ApiFactory.getAfterSaleApi()
                            .closeAfterSale(ServerRequest.create(new CloseAfterSaleParam(UserInfoManager.getUserId(), afterSaleId, remark)))
                            .compose(ApiUtil.<Void>genTransformer())
                            .subscribe(new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    UIUtils.dismissProgressDialog();
                                    showToast("提交成功");
                                    finish();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    UIUtils.dismissProgressDialog();
                                    ApiUtil.doOnError(throwable);
                                }
                            });
                }
            });
        }
        // The count shows the trimmed length, so surrounding spaces are not counted.
        RxTextView.afterTextChangeEvents(etRemark).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                String content = textViewAfterTextChangeEvent.editable().toString().trim();
                tvTextCount.setText(Integer.toString(content.length()));
                // For example, pasting 205 characters keeps the first 200. That setText fires this
                // handler again with 200 characters, which does not pass the check, so it does not
                // loop.
                if (content.length() > 200) {
                    showToast("已超过200个字");
                    // Because the substring comes from the trimmed text, leading and trailing
                    // whitespace is dropped as well.
                    etRemark.setText(content.substring(0, 200));
                    // setText puts the cursor back at the start, so it is moved to the end of the
                    // text.
                    etRemark.setSelection(etRemark.getText().length());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ApiUtil.doOnError(throwable);
            }
        });
    }

    private void findView() {
        btn_back = findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tvBartitle);
        btnBight = (TextView) findViewById(R.id.btn_right);
        btnBight.setText("提交");
        etRemark = (EditText) findViewById(R.id.et_remark);
        tvNotice = (TextView) findViewById(R.id.tvNotice);
        tvTitle.setText("取消售后");
        tvNotice.setText("取消原因(选填)");
        tvTextCount = (TextView) findViewById(R.id.tvTextCount);
    }
}
