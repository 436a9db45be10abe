/*
 * Runs the sign-in screen, which has a username and password form and a phone form. The phone form
 * switches between password login and SMS code verification, depending on whether the server
 * reports the number as registered. onCreate wires every view: RxTextView text streams recompute
 * which login buttons are enabled, and click handlers send requests through UserApi and
 * CaptchaApi. Each BaseCallback hides its progress indicator on both success and error. A
 * successful password login stores the token and user in UserInfoManager, then either returns
 * RESULT_OK to a startForResult caller or opens UserCenterActivity. The flags is_back_previous and
 * is_exit_login, read once from the launch extras, decide how success, registration and the back
 * key leave the screen.
 */
package com.galnofen.wmall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.ContactRecordItemAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.api.BaseCallback;
import com.galnofen.wmall.api.CaptchaApi;
import com.galnofen.wmall.api.UserApi;
import com.galnofen.wmall.bean.CaptchaParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.User;
import com.galnofen.wmall.bean.UserLoginParam;
import com.galnofen.wmall.bean.UserNameParam;
import com.galnofen.wmall.util.AdHolder;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class LoginActivity extends BaseActivity {

    private EditText mEtAccount;
    private EditText mEtPassword;
    private View mBtnForgotPassword;
    private View mBtnLoginAccount;
    private EditText mEtPhoneNumber;
    private EditText mEtVerifyCode;
    private TextView mBtnGetVerifyCode;
    private View mBtnLoginPhone;
    private View mBtnLoginQq;
    private View mBtnLoginWechat;
    private View mBtnLoginWeibo;
    private View mBtnLoginTaobao;

    private UserApi mUserApi;
    private CaptchaApi mCaptchaApi;
    /**
     * Counts down the resend delay after a code is sent. It is created in onCreate and started
     * only from the send callback, then cancelled and cleared in onDestroy so no tick reaches the
     * views after the screen is destroyed.
     */
    private CountDownTimer mTimer;
    /**
     * Extra carrying a value to prefill, which lands in the account field, not the phone field.
     */
    public static final String USER_PHONE_KEY = "user_phone";
    private View mFormAccount;
    private View mFormPhone;
    private CheckedTextView is_open_eye, is_open_account;
    /**
     * Saved account names backing the dropdown. The adapter's delete callback and the list's item
     * click both index into this same list, so its positions must stay in step with the adapter's
     * items.
     */
    private ArrayList<String> localAccounts;
    private ContactRecordItemAdapter recordItemAdapter;
    private EditText mEtViaPwd;
    private LinearLayout ll_via_pwd, ll_via_verify_code;
    private CheckedTextView is_open_phone_pwd_eye;
    private ProgressBar pb_login, pb_phone_login;
    /**
     * Set from KEY_LOGIN_FOR_RESULT. When true, a password login finishes with RESULT_OK instead
     * of opening the user center, and the register and code-verified flows are started for a
     * result.
     */
    public boolean is_back_previous = false;  //返回之前登录前的窗口
    public static final String KEY_LOGIN_FOR_RESULT = "login_for_result";
    public static final int NEED_LOGIN_REQUEST_CODE = 10101;
    /**
     * Set from KEY_EXIT_LOGIN. When true, the back key opens MainActivity instead of returning
     * RESULT_CANCELED.
     */
    public boolean is_exit_login = false; //是否是退出登录
    public static final String KEY_EXIT_LOGIN = "key_exit_login";
    private ListView lv_account;

    public static void start(Activity context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }

    /**
     * Starts the screen for a result under NEED_LOGIN_REQUEST_CODE. The caller gets RESULT_OK
     * after a password login and RESULT_CANCELED when the user backs out.
     */
    public static void startForResult(Activity activity) {
        Intent starter = new Intent(activity, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_LOGIN_FOR_RESULT, true);
        starter.putExtras(bundle);
        activity.startActivityForResult(starter, NEED_LOGIN_REQUEST_CODE);
    }

    /**
     * Used after logging out, so that backing out of this screen goes to MainActivity rather than
     * to the activity underneath.
     */
    public static void startForExit(Activity activity) {
        Intent starter = new Intent(activity, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_EXIT_LOGIN, true);
        starter.putExtras(bundle);
        activity.startActivity(starter);
    }

    /**
     * Prefills the account field with the given value; a null or empty value leaves the field
     * blank.
     */
    public static void start(Context context, String user_phone) {
        Intent intent = new Intent(context, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(USER_PHONE_KEY, user_phone);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        View mBtnClose = findViewById(R.id.btn_close);
        View mBtnRegister = findViewById(R.id.btn_register);
        RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.radio_group_login);
        mFormAccount = findViewById(R.id.ll_login_form_via_account);
        mFormPhone = findViewById(R.id.ll_login_form_via_phone);
        mEtPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        mEtVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        mEtAccount = (EditText) findViewById(R.id.et_account);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtViaPwd = (EditText) findViewById(R.id.et_via_password);
        // Extras are optional. Without them both flags keep their false defaults and nothing is
        // prefilled.
        if (null != getIntent().getExtras()) {
            String user_phone = getIntent().getExtras().getString(USER_PHONE_KEY);
            if (!TextUtils.isEmpty(user_phone)) {
                mEtAccount.setText(user_phone);
            }
            is_back_previous = getIntent().getExtras().getBoolean(KEY_LOGIN_FOR_RESULT, false);
            is_exit_login = getIntent().getExtras().getBoolean(KEY_EXIT_LOGIN, false);
        }

        is_open_eye = (CheckedTextView) findViewById(R.id.is_open_eye);
        if (null != is_open_eye) {
            // The eye switches between plain text and the password variation. setInputType
            // replaces the whole type, so the class and variation flags are set together.
            is_open_eye.setOnClickListener((View view) -> {
                is_open_eye.toggle();
                if (is_open_eye.isChecked()){
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                }else {
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            });
        }
        // Same show and hide behaviour for the phone form's password field.
        is_open_phone_pwd_eye = (CheckedTextView) findViewById(R.id.is_open_phone_pwd_eye);
        if (null != is_open_phone_pwd_eye) {
            is_open_phone_pwd_eye.setOnClickListener((View view) -> {
                is_open_phone_pwd_eye.toggle();
                if (is_open_phone_pwd_eye.isChecked()){
                    mEtViaPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                }else {
                    mEtViaPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            });
        }
        is_open_account = (CheckedTextView) findViewById(R.id.is_open_account);
        mBtnLoginAccount = findViewById(R.id.btn_login_via_account);
        pb_login = (ProgressBar) findViewById(R.id.progressBar_login);
        mBtnLoginPhone = findViewById(R.id.btn_login_via_phone);
        pb_phone_login= (ProgressBar) findViewById(R.id.pb_phone_login);

        mBtnLoginQq = findViewById(R.id.btn_login_via_qq);
        mBtnLoginWechat = findViewById(R.id.btn_login_via_wechat);
        mBtnLoginWeibo = findViewById(R.id.btn_login_via_weibo);
        mBtnLoginTaobao = findViewById(R.id.btn_login_via_taobao);
        mBtnForgotPassword = findViewById(R.id.btn_forgot_password);
        mBtnGetVerifyCode = (TextView) findViewById(R.id.tv_get_verify_code);

        ll_via_pwd = (LinearLayout) findViewById(R.id.ll_via_pwd);
        ll_via_verify_code = (LinearLayout) findViewById(R.id.ll_via_veriry_code);
        //账号下拉提示
        lv_account = (ListView) findViewById(R.id.lv_account);
        localAccounts = UserInfoManager.getAccounts();
        // Deleting a saved account removes it from storage and from the list, closes the dropdown,
        // and hides the dropdown toggle once the list is empty. The toggle is flipped so its
        // checked state matches the now closed list.
        recordItemAdapter = new ContactRecordItemAdapter(this, localAccounts, (int position) -> {
            UserInfoManager.delAccount(localAccounts.get(position));
            localAccounts.remove(position);
            if (localAccounts.isEmpty()) {
                is_open_account.setVisibility(View.GONE);
            }
            lv_account.setVisibility(View.GONE);
            recordItemAdapter.setItems(localAccounts);
            is_open_account.toggle();
        });

        lv_account.setAdapter(recordItemAdapter);
        // The dropdown toggle shows only when there is at least one saved account.
        if (localAccounts.isEmpty()) {
            is_open_account.setVisibility(View.GONE);
        } else {
            is_open_account.setVisibility(View.VISIBLE);
        }
        if (null != is_open_account) {
            is_open_account.setOnClickListener(view -> {
                is_open_account.toggle();
                if (is_open_account.isChecked()) {
                    lv_account.setVisibility(View.VISIBLE);
                } else {
                    lv_account.setVisibility(View.GONE);
                }
            });
        }
        // Picking a saved account fills the field, moves focus to the password and closes the
        // list, flipping the toggle back to match.
        lv_account.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            mEtPassword.requestFocus();
            mEtAccount.setText(localAccounts.get(position));
            is_open_account.toggle();
            lv_account.setVisibility(View.GONE);
        });
        mUserApi = ApiFactory.getUserApi();
        mCaptchaApi = ApiFactory.getCaptchaApi();

        // The code resend countdown lasts 60 s and ticks once a second. The label shows whole
        // seconds left, truncated by integer division, so 59 400 ms shows as "59s". The button
        // stays disabled until onFinish, which re-enables it only for an 11-digit number.
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling on every tick keeps the button off during the countdown, even if the
                // number check below re-enabled it in the meantime.
                mBtnGetVerifyCode.setEnabled(false);
                mBtnGetVerifyCode.setText(millisUntilFinished / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                // Whitespace is stripped before the length check so spacing in the field is not
                // counted; "123 4567 8901" becomes 11 characters and re-enables the button.
                mBtnGetVerifyCode.setEnabled(mEtPhoneNumber.getText().toString().replaceAll("\\s", "").length() == 11);
                mBtnGetVerifyCode.setText("重新获取");
            }
        };

        //密码登录-用户名，密码控制按钮是否可用
        RxTextView.afterTextChangeEvents(mEtAccount).subscribe(event -> {
            String pwd = mEtPassword.getText().toString().trim();
            String account = event.editable().toString().trim();
            // The button state is recomputed from both fields whenever either one changes, with
            // the same 6-character password rule as below.
            if (pwd.length() >= 6 && account.length() > 0) {
                mBtnLoginAccount.setEnabled(true);
            } else {
                mBtnLoginAccount.setEnabled(false);
            }
        });
        // Mirror of the account listener, with both values trimmed before counting. With account
        // "a1" and password "12345" the button stays disabled; a sixth password character enables
        // it.
        RxTextView.afterTextChangeEvents(mEtPassword).subscribe(event -> {
            String account = mEtAccount.getText().toString().trim();
            String pwd = event.editable().toString().trim();
            if (account.length() > 0 && pwd.length() >= 6) {
                mBtnLoginAccount.setEnabled(true);
            } else {
                mBtnLoginAccount.setEnabled(false);
            }
        });

        //验证码登录：电话号,验证码
        UIUtils.phoneNumAddSpace(mEtPhoneNumber);
        // Waits 50 ms after the last edit so a burst of changes yields one event. In RxJava 1,
        // debounce emits on a background scheduler, so observeOn moves the handler back to the
        // main thread before it touches views.
        RxTextView.afterTextChangeEvents(mEtPhoneNumber)
                .debounce(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                            String userPhone = event.editable().toString().replaceAll("\\s", "");
                            // Only a complete 11-digit number triggers the existence check, and
                            // each qualifying edit issues a new request with its own progress
                            // dialog. A registered number reveals the password row; an
                            // unregistered one reveals the code row and enables the send button.
                            if (userPhone.length() == 11) {
                                UIUtils.showProgressDialog(this);
                                ApiFactory.getUserApi().checkUserExists(ServerRequest.create(new UserNameParam(userPhone)))
                                        .enqueue(new BaseCallback<Boolean>(this) {
                                            @Override
                                            public void onSuccess(Boolean result) {
                                                UIUtils.dismissProgressDialog();
                                                if (result) {
                                                    ll_via_verify_code.setVisibility(View.GONE);
                                                    ll_via_pwd.setVisibility(View.VISIBLE);
                                                    showToast("该手机已注册");
                                                } else {
                                                    ll_via_pwd.setVisibility(View.GONE);
                                                    ll_via_verify_code.setVisibility(View.VISIBLE);
                                                    mBtnGetVerifyCode.setEnabled(true);
                                                }
                                            }

                                            @Override
                                            public void onError() {
                                                super.onError();
                                                UIUtils.dismissProgressDialog();
                                            }
                                        });
                            } else {
                                //当手机号码无效需把获取验证码变成不可用,按钮恢复
                                mBtnGetVerifyCode.setText("获取验证码");
                                mBtnGetVerifyCode.setEnabled(false);
                                ll_via_pwd.setVisibility(View.GONE);
                                ll_via_verify_code.setVisibility(View.VISIBLE);
                                mBtnLoginPhone.setEnabled(false);
                            }

                        }
                        , throwable -> ApiUtil.doOnError(throwable));

        //手机号密码登录
        RxTextView.afterTextChangeEvents(mEtViaPwd).subscribe(event -> {
            String userPhone = mEtPhoneNumber.getText().toString().replaceAll("\\s", "");
            String userPwd = event.editable().toString().trim();

            if (userPhone.length() == 11 && userPwd.length() >= 6) {
                mBtnLoginPhone.setEnabled(true);
            } else {
                mBtnLoginPhone.setEnabled(false);
            }
        });

        //手机号验证码结合登录
        RxTextView.afterTextChangeEvents(mEtVerifyCode).subscribe(event -> {
            String phoneNumber = mEtPhoneNumber.getText().toString().replaceAll("\\s", "");
            String verify_code = event.editable().toString().trim();
            // Any non-empty code enables the button; whether the code is valid is decided by the
            // server check on click.
            if (phoneNumber.length() == 11 && verify_code.length() > 0) {
                mBtnLoginPhone.setEnabled(true);
            } else {
                mBtnLoginPhone.setEnabled(false);
            }
        });

        //用户名密码登录
        mBtnLoginAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are sent as typed. The enable rule counts trimmed text, but
                // surrounding spaces are not removed before sending.
                final String userName = mEtAccount.getText().toString();
                final String password = mEtPassword.getText().toString();
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                    pb_login.setVisibility(View.VISIBLE);
                    mUserApi.login(ServerRequest.create(new UserLoginParam(userName, password)))
                            .enqueue(new BaseCallback<User>(LoginActivity.this) {
                                @Override
                                public void onSuccess(User result) {
                                    pb_login.setVisibility(View.INVISIBLE);
                                    // The account name is saved only after the server accepts the
                                    // login, followed by the token and the user object.
                                    UserInfoManager.saveAccount(userName);
                                    UserInfoManager.setUserToken(result.getToken());
                                    UserInfoManager.setUser(result);
                                    showToast("登录成功");
                                    AdHolder.update();
                                    // With is_back_previous the caller receives RESULT_OK;
                                    // otherwise the user center opens. Either way this screen
                                    // finishes.
                                    if (is_back_previous) {
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        launchActivity(UserCenterActivity.class);
                                        finish();
                                    }
                                }

                                @Override
                                public void onError() {
                                    super.onError();
                                    pb_login.setVisibility(View.INVISIBLE);
                                }
                            });
                }

            }
        });

        mBtnLoginPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String userPhone = mEtPhoneNumber.getText().toString().replaceAll("\\s", "");
                //通过验证码方式登录
                if (ll_via_verify_code.getVisibility() == View.VISIBLE && ll_via_pwd.getVisibility() == View.GONE) {
                    final String verycode = mEtVerifyCode.getText().toString().trim();
                    pb_phone_login.setVisibility(View.VISIBLE);
                    ApiFactory.getCaptchaApi()
                            .check(ServerRequest.create(new CaptchaParam(userPhone, verycode)))
                            .enqueue(new BaseCallback<Boolean>(LoginActivity.this) {
                                @Override
                                public void onSuccess(Boolean result) {
                                    pb_phone_login.setVisibility(View.INVISIBLE);
                                    // A correct code does not sign in directly. It opens
                                    // SetPwdActivity with the number, the code and the register
                                    // action, for a result when is_back_previous is set.
                                    // onActivityResult closes this screen when
                                    // SetPwdActivity.REQUEST_CODE comes back OK.
                                    if (result) {
                                        if (is_back_previous) {
                                            SetPwdActivity.startForResult(LoginActivity.this, userPhone, verycode, "register");
                                        } else {
                                            SetPwdActivity.start(LoginActivity.this, userPhone, verycode, "register");
                                        }
                                    } else {
                                        showToast("验证失败");
                                    }
                                }

                                @Override
                                public void onError() {
                                    super.onError();
                                    pb_phone_login.setVisibility(View.INVISIBLE);
                                }
                            });
                } else if (ll_via_pwd.getVisibility() == View.VISIBLE && ll_via_verify_code.getVisibility() == View.GONE) {
                    //通过密码方式登录
                    final String pwd = mEtViaPwd.getText().toString().trim();
                    pb_phone_login.setVisibility(View.VISIBLE);
                    mUserApi.login(ServerRequest.create(new UserLoginParam(userPhone, pwd)))
                            .enqueue(new BaseCallback<User>(LoginActivity.this) {
                                @Override
                                public void onSuccess(User result) {
                                    pb_phone_login.setVisibility(View.INVISIBLE);
                                    // Stores the token and user like the account path, but does
                                    // not add the number to the saved account list.
                                    UserInfoManager.setUserToken(result.getToken());
                                    UserInfoManager.setUser(result);
                                    showToast("登录成功");
                                    AdHolder.update();
                                    if (is_back_previous) {
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        launchActivity(UserCenterActivity.class);
                                        finish();
                                    }
                                }

                                @Override
                                public void onError() {
                                    super.onError();
                                    pb_phone_login.setVisibility(View.INVISIBLE);
                                }
                            });
                }


            }
        });

        mBtnGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty number is sent here; the 11-digit rules above only govern whether
                // the button is enabled.
                String user_phone = mEtPhoneNumber.getText().toString().replaceAll("\\s", "");
                if (!TextUtils.isEmpty(user_phone)) {
                    UIUtils.showProgressDialog(LoginActivity.this);
                    mCaptchaApi.send(ServerRequest.create(new CaptchaParam(user_phone)))
                            .enqueue(new BaseCallback<Void>(LoginActivity.this) {
                                @Override
                                public void onSuccess(Void result) {
                                    UIUtils.dismissProgressDialog();
                                    LoginActivity.this.showToast("获取验证码成功");
                                    // The countdown starts only after the server accepts the send,
                                    // so a failed request leaves the button usable for another
                                    // try.
                                    mTimer.start();
                                }

                                @Override
                                public void onError() {
                                    super.onError();
                                    UIUtils.dismissProgressDialog();
                                }
                            });
                }

            }
        });

        if (null != mBtnRegister) {
            mBtnRegister.setOnClickListener((View view) -> {
                // When is_back_previous is set, the registration screen is started for a result;
                // otherwise it is launched with the register action in a bundle.
                if (is_back_previous) {
                    RegisterActivity.startForResult(this, "register");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "register");
                    launchActivity(RegisterActivity.class, bundle);
                }

            });
        }

        mBtnForgotPassword.setOnClickListener((View view) -> {
            Bundle bundle = new Bundle();
            bundle.putString("action", "forgot_pwd");
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            intent.putExtras(bundle);
            // Request code 111 is matched in onActivityResult, which closes this screen when the
            // forgot-password flow returns RESULT_OK.
            launchActivityForResult(this, intent, 111);
        });

        if (null != mBtnClose) {
            mBtnClose.setOnClickListener((View view) -> {
                // Routing through onBackPressed means the close button also collapses an open
                // dropdown first and respects is_exit_login.
                onBackPressed();
            });
        }

        if (null != mRadioGroup) {
            // The two forms are exclusive: the account radio shows the account form, and any other
            // choice shows the phone form.
            mRadioGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
                if (checkedId == R.id.radio_account) {
                    mFormPhone.setVisibility(View.GONE);
                    mFormAccount.setVisibility(View.VISIBLE);
                } else {
                    mFormAccount.setVisibility(View.GONE);
                    mFormPhone.setVisibility(View.VISIBLE);
                }
            });
        }

        if (null != mRadioGroup) {
            // Selects the account option once the listener is attached, so the account form is
            // chosen when the screen opens.
            mRadioGroup.check(R.id.radio_account);
        }
    }

    @Override
    public void onBackPressed() {
        if (lv_account.getVisibility() == View.VISIBLE) {
            is_open_account.toggle();
            lv_account.setVisibility(View.GONE);
        } else {
            if (is_exit_login) {
                launchActivity(MainActivity.class);
            } else {
                setResult(RESULT_CANCELED);
                super.onBackPressed();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SetPwdActivity.REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case 111:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case NEED_LOGIN_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling after cancel means a second pass through here skips the timer.
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
