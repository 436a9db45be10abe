/*
 * Runs one phone-verification screen for two flows, registration and password recovery, chosen by
 * the "action" extra. Once the number field holds 11 digits with whitespace removed, the server is
 * asked whether that account exists, and that answer together with the action decides whether the
 * send-code link is enabled. A successful send starts the cooldown timer. An 11-digit number plus
 * a non-empty code enables Next, which checks the code on the server and opens SetPwdActivity. The
 * action and return-result flag read in onCreate are shared by every listener, and a RESULT_OK
 * coming back is relayed to this screen's own caller.
 */
package com.galnofen.wmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.api.BaseCallback;
import com.galnofen.wmall.bean.CaptchaParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.UserNameParam;
import com.galnofen.wmall.util.UIUtils;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class RegisterActivity extends BaseActivity {

    private EditText mEtPhoneNumber,mEtVerifyCode;
    private View mBtnNext;
    private ImageView iv_back;
    private ProgressBar pb_next;
    private TextView tvGetVerify,tvBarTitle;
    private CountDownTimer mTimer;
    /**
     * Compared against exactly these two strings in onCreate and in the existence callback; any
     * other value leaves the title as laid out and makes the existence answer change nothing.
     */
    private String action;  // register 或 forgot_pwd
    /**
     * True only when launched through startForResult. Next reads it to decide between starting
     * SetPwdActivity for a result and staying open, or starting it plainly and finishing at once
     * with RESULT_OK.
     */
    private boolean is_back_previou=false; //是否是返回上个页面

    /**
     * Starts this screen with NEED_LOGIN_REQUEST_CODE. That is the same code onActivityResult
     * below watches for, so a success relayed from here reaches the calling activity.
     */
    public static void startForResult(Activity context, String action) {
        Intent intent = new Intent(context, RegisterActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("action",action);
        bundle.putBoolean("login_for_result", true); //是否需要设置结果返回
        intent.putExtras(bundle);
        context.startActivityForResult(intent,LoginActivity.NEED_LOGIN_REQUEST_CODE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mEtPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        mEtVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        mBtnNext = findViewById(R.id.btn_next);
        pb_next=(ProgressBar)findViewById(R.id.pb_next);
        tvGetVerify=(TextView)findViewById(R.id.tv_get_verify_code);
        iv_back = (ImageView) findViewById(R.id.btn_back);
        tvBarTitle=(TextView)findViewById(R.id.tvBarTitle);

        // Without extras, both fields keep their declared defaults.
        if(getIntent().getExtras()!=null){
            action=getIntent().getExtras().getString("action");
            is_back_previou=getIntent().getExtras().getBoolean("login_for_result",false);
        }


        if(action.equals("register")){
            tvBarTitle.setText("注册");
        }else if(action.equals("forgot_pwd")){
            tvBarTitle.setText("找回密码");
        }

        // This is a 60 s cooldown with 1 s ticks. The label shows whole seconds left (59400 ms
        // shows "59s"). The link stays disabled until onFinish, which enables it again only for
        // an 11-digit number.
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetVerify.setEnabled(false);
                tvGetVerify.setText(millisUntilFinished/1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                tvGetVerify.setEnabled(mEtPhoneNumber.getText().toString().replaceAll("\\s","").length() == 11);
                tvGetVerify.setText("重新获取");
            }
        };


        // Every later read of this field strips all whitespace before counting. For example, "138
        // 0000 0000" counts as 11 digits.
        UIUtils.phoneNumAddSpace(mEtPhoneNumber);


        // The 50 ms debounce collapses a quick burst of edits into one event, so intermediate text
        // does not trigger requests. In RxJava 1, debounce emits on the computation scheduler, so
        // observeOn must switch back to the main thread before any view is touched.
        RxTextView
                .afterTextChangeEvents(mEtPhoneNumber)
                .debounce(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(textViewAfterTextChangeEvent -> {
            final String userPhone=textViewAfterTextChangeEvent.editable().toString().replaceAll("\\s","");
            if(userPhone.length()==11){ // 编辑框电话号码为11位，检查该号码是否已注册
                UIUtils.showProgressDialog(this);
                // A progress dialog stays up while this request runs and is dismissed in both
                // onSuccess and onError.
                ApiFactory.getUserApi().checkUserExists(ServerRequest.create(new UserNameParam(userPhone))).enqueue(new BaseCallback<Boolean>(this) {
                    @Override
                    public void onSuccess(Boolean result) {
                        UIUtils.dismissProgressDialog();

                        // The same server answer means opposite things per flow. Registration
                        // wants the number unused (false), while recovery wants it registered
                        // (true).
                        if(action.equals("register")){

                            if(result){ //手机号码如果已经注册
                                MaterialDialog dialog=new MaterialDialog.Builder(RegisterActivity.this).title("提示")
                                        .titleGravity(GravityEnum.CENTER)
                                        .contentGravity(GravityEnum.CENTER)
                                        .content("该手机号已被注册")
                                        .negativeColor(getResources().getColor(R.color.text_gray_light))
                                        .negativeText("换个手机")
                                        .positiveColor(getResources().getColor(R.color.colorPrimary))
                                        .positiveText("现在登录")
                                        .canceledOnTouchOutside(false)
                                        .callback(new MaterialDialog.ButtonCallback() {
                                            @Override
                                            public void onPositive(MaterialDialog dialog) {
                                                super.onPositive(dialog);
                                                // Hands the typed number to LoginActivity and closes
                                                // this screen without setting a result.
                                                LoginActivity.start(RegisterActivity.this,userPhone);
                                                finish();
                                            }

                                            @Override
                                            public void onNegative(MaterialDialog dialog) {
                                                super.onNegative(dialog);
                                                // Clearing the number also fires the phone listener
                                                // with length 0, but that only happens after the
                                                // debounce. Disabling the link here takes effect
                                                // immediately.
                                                mEtPhoneNumber.setText("");
                                                tvGetVerify.setEnabled(false);
                                                mEtVerifyCode.setText("");
                                            }
                                        }).show();
                                dialog.getTitleView().setTextSize(16f);
                                dialog.getContentView().setTextSize(14f);
                            }else{
                                tvGetVerify.setEnabled(true);
                            }


                        }else if(action.equals("forgot_pwd")){

                            if(result){
                                tvGetVerify.setEnabled(true);
                            }else{
                                showToast("没有找到该账号");
                                tvGetVerify.setEnabled(false);
                            }
                        }


                    }

                    // Only the dialog is dismissed here; the link keeps whatever enabled state it
                    // had before.
                    @Override
                    public void onError() {
                        super.onError();
                        UIUtils.dismissProgressDialog();
                    }
                });

            }else{
                // Any length other than 11 disables the link. For example, 10 digits, or 12 digits
                // after a pasted extra one.
                tvGetVerify.setEnabled(false);
            }






        }, throwable -> {
            ApiUtil.doOnError(throwable);
        });





        // Next is recomputed only when the code field changes, reading the phone field as it is at
        // that moment. The code is trimmed, so "  " counts as empty, while any non-blank text such
        // as "1" enables Next.
        RxTextView
                .afterTextChangeEvents(mEtVerifyCode)
                .subscribe(textViewAfterTextChangeEvent -> {
                    String phoneNumber = mEtPhoneNumber.getText().toString().replaceAll("\\s","");
                    String verify_code=textViewAfterTextChangeEvent.editable().toString().trim();
                    if (phoneNumber.length() == 11 && verify_code.length() > 0) { // 电话和验证码 不为空 开启下一步
                        mBtnNext.setEnabled(true);
                    } else {
                        mBtnNext.setEnabled(false);
                    }

                });

        mBtnNext.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                final String userPhone = mEtPhoneNumber.getText().toString().replaceAll("\\s","");
                String verifyCode = mEtVerifyCode.getText().toString().trim();
                // The progress bar is shown for the duration of the check and hidden again in both
                // callbacks.
                pb_next.setVisibility(View.VISIBLE);
                ApiFactory.getCaptchaApi().check(ServerRequest.create(new CaptchaParam(userPhone,verifyCode)))
                        .enqueue(new BaseCallback<Boolean>(RegisterActivity.this){
                            @Override
                            public void onSuccess(Boolean result) {
                                pb_next.setVisibility(View.INVISIBLE);
                                // A false result leaves the user here with a toast so the code can
                                // be corrected and Next pressed again.
                                if(result){
                                    // In the for-result path this activity stays alive, so
                                    // onActivityResult can pass SetPwdActivity's RESULT_OK upward.
                                    // Otherwise it reports RESULT_OK immediately and closes.
                                    if(is_back_previou){
                                        SetPwdActivity.startForResult(RegisterActivity.this,userPhone,verifyCode,action);
                                    }else{
                                        SetPwdActivity.start(RegisterActivity.this, userPhone,verifyCode,action);
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }

                                }else{
                                    showToast("验证失败");
                                }


                            }

                            @Override
                            public void onError() {
                                super.onError();
                                pb_next.setVisibility(View.INVISIBLE);
                            }
                        });
            }
        }



        );



        // Sends a code to the number as currently typed. The timer starts only after the server
        // confirms, so a failed send leaves the link enabled for another try. While counting, each
        // onTick sets the link disabled again.
        tvGetVerify.setOnClickListener(v -> {

                    final String userPhone = mEtPhoneNumber.getText().toString().replaceAll("\\s","");
                    UIUtils.showProgressDialog(this);
                    ApiFactory.getCaptchaApi().send(ServerRequest.create(new CaptchaParam(userPhone))).enqueue(new BaseCallback<Void>(this) {
                        @Override
                        public void onSuccess(Void result) {
                            UIUtils.dismissProgressDialog();
                            showToast("获取验证码成功");
                            mTimer.start();

                        }
                        @Override
                        public void onError() {
                            super.onError();
                            UIUtils.dismissProgressDialog();
                        }
                    });
                }

        );



        iv_back.setOnClickListener(v ->onBackPressed());



    }

    /**
     * Only RESULT_OK under NEED_LOGIN_REQUEST_CODE is acted on. It is copied to this activity's
     * result and the screen finishes, so the success travels one more level up. Other codes or
     * results leave this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case LoginActivity.NEED_LOGIN_REQUEST_CODE:
                if(resultCode==Activity.RESULT_OK){
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;

        }

    }

    /**
     * Back always reports RESULT_CANCELED, which lets a caller waiting on NEED_LOGIN_REQUEST_CODE
     * tell a backed-out flow from a completed one.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Cancelling stops any pending onTick or onFinish from touching this activity's views after
     * destruction. Nulling the field makes a repeated call a no-op.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }




}
