/*
 * Sets a password on a single screen for three flows, chosen by the "action" extra: registration,
 * forgotten password and password change. Callers launch it through start() or startForResult(),
 * passing the phone number, a captcha and the action; the second also sets a flag that changes
 * where registration goes next. The confirm button is enabled only while the trimmed password is 6
 * to 32 characters long. Pressing it shows a progress bar and sends the request that matches the
 * action; each callback hides the bar again. Leaving through back reports RESULT_CANCELED to the
 * caller.
 */
package com.galnofen.wmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.BaseCallback;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.User;
import com.galnofen.wmall.bean.UserRegisterParam;
import com.galnofen.wmall.bean.UserResetPasswordParam;
import com.galnofen.wmall.util.UserInfoManager;

public class SetPwdActivity extends BaseActivity {


    /**
     * Extra key for the captcha, which the two reset-password branches send and the register
     * branch does not use.
     */
    public static final String KEY_CAPTCHA = "key_captcha";
    private EditText mEtPwd;
    private View btnConfirm;
    private ProgressBar pb_confirm;


    public static final String USER_PHONE_KEY = "user_phone";
    private String user_phone;
    private View btn_back;
    private TextView tvTitle;
    private CheckedTextView is_open_eye;
    /**
     * True only when launched through startForResult(); after registration it decides between
     * returning to the caller and opening the user center.
     */
    private boolean is_back_previous = false;
    /**
     * Request code used by start(); startForResult() uses LoginActivity's code instead.
     */
    public static final int REQUEST_CODE = 110;
    /**
     * Holds the "action" extra; it is compared against "register", "forgot_pwd" and "update_pwd"
     * to pick the request.
     */
    private String action;
    private String mCaptcha;

    /**
     * Leaves out "login_for_result", so is_back_previous stays false and registration goes on to
     * the user center.
     */
    public static void start(Activity context, String phoneNum, String captcha, String action) {
        Intent intent = new Intent(context, SetPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(USER_PHONE_KEY, phoneNum);
        bundle.putString("action", action);
        bundle.putString(KEY_CAPTCHA, captcha);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, REQUEST_CODE);

    }

    /**
     * Same extras as start() plus the "login_for_result" flag, so a successful registration only
     * returns RESULT_OK to the caller.
     */
    public static void startForResult(Activity context, String phoneNum, String captcha, String action) {
        Intent intent = new Intent(context, SetPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(USER_PHONE_KEY, phoneNum);
        bundle.putString("action", action);
        bundle.putBoolean("login_for_result", true);
        bundle.putString(KEY_CAPTCHA, captcha);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, LoginActivity.NEED_LOGIN_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);

        mEtPwd = (EditText) findViewById(R.id.et_password);
        is_open_eye = (CheckedTextView) findViewById(R.id.is_open_eye);
        // The eye toggle is optional in the layout. Each click flips its checked state: checked
        // shows plain text, unchecked restores the masked password input type.
        if (is_open_eye != null) {
            is_open_eye.setOnClickListener(v1 -> {
                is_open_eye.toggle();
                if (is_open_eye.isChecked()) {
                    //显示
                    mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            });
        }
        btnConfirm = findViewById(R.id.btn_confirm);
        pb_confirm = (ProgressBar) findViewById(R.id.pb_confirm);
        btn_back = findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tvBarTitle);
        tvTitle.setText("设置密码");
        // With no extras, user_phone stays null, and confirm then returns before sending anything.
        if (getIntent().getExtras() != null) {
            user_phone = getIntent().getExtras().getString(USER_PHONE_KEY);
            action = getIntent().getExtras().getString("action");
            mCaptcha = getIntent().getExtras().getString(KEY_CAPTCHA);
            // Defaults to false when the flag is absent, which is what start() relies on.
            is_back_previous = getIntent().getExtras().getBoolean("login_for_result", false);
        }


        //监听文字的改变
        RxTextView.afterTextChangeEvents(mEtPwd)
                .subscribe(textViewAfterTextChangeEvent -> {
                    // Length is counted after trimming; "  abc12 " trims to 5 and disables the
                    // button, "abc123" gives 6 and enables it, and 33 characters disable it again.
                    String pwd = textViewAfterTextChangeEvent.editable().toString().trim();
                    if (pwd.length() >= 6 && pwd.length() <= 32) {

                        btnConfirm.setEnabled(true);
                    } else {
                        btnConfirm.setEnabled(false);
                    }
                });


        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The trimmed text is sent, which is the same value the watcher length-checked.
                final String pwd = mEtPwd.getText().toString().trim();
                // With no phone number no request is made, and the progress bar is never shown.
                if (TextUtils.isEmpty(user_phone)) {
                    return;
                }

                // The bar is shown once before the branch; every onError and onSuccess below hides
                // it.
                pb_confirm.setVisibility(View.VISIBLE);
                if (action.equals("register")) {

                    //注册

                    ApiFactory.getUserApi().register(ServerRequest.create(new UserRegisterParam(user_phone, pwd)))
                            .enqueue(new BaseCallback<User>(SetPwdActivity.this) {
                                @Override
                                public void onSuccess(User result) {

                                    pb_confirm.setVisibility(View.INVISIBLE);
                                    // The returned user is stored through UserInfoManager before
                                    // the screen closes.
                                    UserInfoManager.setUser(result);
                                    // In the for-result flow the caller just gets RESULT_OK.
                                    // Otherwise UserCenterActivity is started first, then the
                                    // result is set and this screen finishes.
                                    if (is_back_previous) {
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        launchActivity(UserCenterActivity.class);
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                }

                                @Override
                                public void onError() {
                                    // The base callback's error handling runs first, then the
                                    // progress bar is hidden so the user can retry.
                                    super.onError();
                                    pb_confirm.setVisibility(View.INVISIBLE);
                                }
                            });
                } else if (action.equals("forgot_pwd")) {

                    //忘记密码页面

                    ApiFactory.getUserApi().resetPassword(ServerRequest.create(new UserResetPasswordParam(user_phone,pwd, mCaptcha)))
                            .enqueue(new BaseCallback<Void>(SetPwdActivity.this) {
                                @Override
                                public void onSuccess(Void result) {

                                    pb_confirm.setVisibility(View.INVISIBLE);
                                    // After a reset, LoginActivity opens with the phone number and
                                    // "key_exit_login" set to true, and this screen finishes
                                    // without setting a result.
                                    Intent intent = new Intent(SetPwdActivity.this, LoginActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(USER_PHONE_KEY, user_phone);
                                    bundle.putBoolean("key_exit_login", true);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onError() {
                                    super.onError();
                                    pb_confirm.setVisibility(View.INVISIBLE);
                                }
                            });
                } else if (action.equals("update_pwd")) {

                    //修改密码的页面

                    ApiFactory.getUserApi().resetPassword(ServerRequest.create(new UserResetPasswordParam(user_phone, pwd, mCaptcha)))
                            .enqueue(new BaseCallback<Void>(SetPwdActivity.this) {
                                // Password change uses the same resetPassword endpoint and captcha
                                // as the forgotten-password flow; only the success handling
                                // differs.
                                @Override
                                public void onSuccess(Void result) {

                                    pb_confirm.setVisibility(View.INVISIBLE);
                                    // The new password is passed to UserInfoManager before the
                                    // toast shows and the screen finishes.
                                    UserInfoManager.updatePwd(pwd);
                                    showToast("密码修改成功");
                                    finish();

                                }

                                @Override
                                public void onError() {
                                    super.onError();
                                    pb_confirm.setVisibility(View.INVISIBLE);
                                }
                            });
                }
            }
        });

        // The back button goes through onBackPressed(), so it reports the same cancelled result as
        // the system back key.
        btn_back.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed() finishes the activity, so the caller
        // receives RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
