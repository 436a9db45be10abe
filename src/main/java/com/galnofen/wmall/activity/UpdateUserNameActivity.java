/*
 * Lets the user change their nickname. The save button is enabled only while the trimmed input is
 * non-empty. Saving sends the new nickname together with the true name, sex and birthday already
 * held by UserInfoManager, so only the nickname changes. A progress bar stays visible while the
 * request is in flight, and the locally stored nickname is updated only after the server accepts
 * the change.
 */
package com.galnofen.wmall.activity;

import android.os.Bundle;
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
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.UserUpdateUserBaseInfoParam;
import com.galnofen.wmall.util.UserInfoManager;

import rx.functions.Action1;

public class UpdateUserNameActivity extends BaseActivity {
    private View btnBack;
    private EditText etNickname;
    private View btnSave;
    private ProgressBar pb_save;
    private TextView tvBarTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_name);
        btnBack = findViewById(R.id.btn_back);
        tvBarTitle = (TextView) findViewById(R.id.tvBarTitle);
        tvBarTitle.setText("修改昵称");
        etNickname = (EditText) findViewById(R.id.et_nickname);
        btnSave = findViewById(R.id.btn_save);
        pb_save =(ProgressBar) findViewById(R.id.pb_save);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Save is enabled only when the trimmed text is non-empty, so a name made only of spaces
        // cannot be saved.
        RxTextView.afterTextChangeEvents(etNickname).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                String nickname = textViewAfterTextChangeEvent.editable().toString().trim();
                if (nickname.length() > 0) {
                    btnSave.setEnabled(true);
                }else{
                    btnSave.setEnabled(false);
                }
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured as final for the callback, which writes this exact trimmed value into
                // the local store.
                final String nickname = etNickname.getText().toString().trim();
                pb_save.setVisibility(View.VISIBLE);
                // Fields other than the nickname are read from the current local profile, so the
                // request does not blank them out.
                ApiFactory.getUserApi()
                        .editUserBaseInfo(ServerRequest.create(new UserUpdateUserBaseInfoParam(UserInfoManager.getUserId(),
                                nickname, UserInfoManager.getUserTrueName(), UserInfoManager.getUserSex(), UserInfoManager.getBirthDay())))
                        .enqueue(new BaseCallback<Void>(UpdateUserNameActivity.this) {
                            @Override
                            public void onSuccess(Void result) {
                                pb_save.setVisibility(View.GONE);
                                // The cache is changed only on success, so after a failure it
                                // still holds the old nickname.
                                UserInfoManager.updateNickName(nickname);
                                showToast("昵称修改成功");
                                finish();
                            }

                            @Override
                            public void onError() {
                                // The base error handling runs first, then the progress bar is
                                // hidden. The screen stays open so the user can retry.
                                super.onError();
                                pb_save.setVisibility(View.GONE);
                            }
                        });
            }
        });
    }
}
