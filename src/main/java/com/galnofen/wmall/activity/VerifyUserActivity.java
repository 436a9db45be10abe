/*
 * Verifies the logged-in user with a captcha sent to the stored user name, which is shown masked
 * as a phone number, and then opens password setting in "update_pwd" mode. The get-code label
 * sends a request, and only a successful send starts a 60-second countdown that keeps the label
 * disabled. Typing enables the next button. Next checks the code and, on success, forwards the
 * same user name and code to SetPwdActivity. onDestroy cancels the timer.
 */
package com.galnofen.wmall.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.BaseCallback;
import com.galnofen.wmall.bean.CaptchaParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.util.CommonUtils;
import com.galnofen.wmall.util.UserInfoManager;

public class VerifyUserActivity extends BaseActivity{


    private View btnBack;
    private TextView tvBarTitle;
	private EditText et_verify_code;
	private TextView tvGetVerifyCode;
	private View btnNext;
	private ProgressBar pb_next;

	private TextView tvUserPhone;

	private CountDownTimer mTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_user);
		// With no user, only the toast appears; no views are looked up and no listeners are set,
		// so the screen does nothing.
		if(UserInfoManager.getUser() == null){
			showToast("获取不到用户信息");
		}else{
			btnBack = findViewById(R.id.btn_back);
			tvBarTitle = (TextView)findViewById(R.id.tvBarTitle);
			tvBarTitle.setText("身份验证");
			et_verify_code=(EditText) findViewById(R.id.et_verify_code);
			tvGetVerifyCode = (TextView) findViewById(R.id.tv_get_verify_code);
			btnNext=findViewById(R.id.btn_next);
			pb_next=(ProgressBar) findViewById(R.id.pb_next);
			tvUserPhone = (TextView) findViewById(R.id.tvUserPhone);
			
			tvUserPhone.setText("当前手机号码"+CommonUtils.hidePhone(UserInfoManager.getUserName()));
			
            btnBack.setOnClickListener(v -> finish());
			// 60000 ms in total with a tick every 1000 ms; at 59000 ms left the label reads
			// "59s后重新获取". It stays disabled until onFinish re-enables it.
			mTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
                tvGetVerifyCode.setEnabled(false);
                tvGetVerifyCode.setText(millisUntilFinished / 1000 + "s后重新获取");
			}

			@Override
			public void onFinish() {
                tvGetVerifyCode.setEnabled(true);
                tvGetVerifyCode.setText("重新获取");

			}
		};
			
		// Next is enabled only while the trimmed input is non-empty, so input of spaces alone
		// keeps it disabled.
		RxTextView.afterTextChangeEvents(et_verify_code).subscribe(event -> {
			if (event.editable().toString().trim().length() > 0)
				btnNext.setEnabled(true);
			else
				btnNext.setEnabled(false);
		});
		
		
		tvGetVerifyCode.setOnClickListener(v -> {
			ApiFactory.getCaptchaApi()
			.send(ServerRequest.create(new CaptchaParam(UserInfoManager.getUserName())))
			.enqueue(new BaseCallback<Void>(this) {
				@Override
				public void onSuccess(Void result) {
					// The countdown starts only after a successful send, so a failed request
					// leaves the label clickable for another try.
					mTimer.start();
				}
			});
		});
		
		
		btnNext.setOnClickListener(v -> {
			// The trimmed code is kept so the same value is checked and then passed on to
			// SetPwdActivity.
			final String vefiry_code = et_verify_code.getText().toString().trim();
			pb_next.setVisibility(View.VISIBLE);
			ApiFactory.getCaptchaApi()
			.check(ServerRequest.create(new CaptchaParam(UserInfoManager.getUserName(),vefiry_code)))
			.enqueue(new BaseCallback<Boolean>(this) {
				@Override
				public void onSuccess(Boolean result) {
					pb_next.setVisibility(View.GONE);
					if (result) {
					       SetPwdActivity.start(VerifyUserActivity.this, UserInfoManager.getUserName(), vefiry_code, "update_pwd");
					       // Finishing here means back navigation from password setting skips this
					       // screen.
					       finish();
					} else {
						pb_next.setVisibility(View.GONE);
						showToast("验证失败");
					}
				}

				@Override
				public void onError() {
					super.onError();
					// The base error handling runs first, then the spinner is hidden so the user
					// can press next again.
					pb_next.setVisibility(View.GONE);
				}
			});
		});
			
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mTimer stays null when no user was found; cancelling it stops ticks from updating views
		// after the activity is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

}
