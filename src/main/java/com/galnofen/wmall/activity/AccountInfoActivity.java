/*
 * Shows and edits the signed-in user's account screen: avatar, nickname, sex, birthday and masked
 * phone. On each resume it fetches the user from the server, caches it through UserInfoManager and
 * fills the labels, falling back to the cached user on error; a loading fragment covers the
 * content until that first reply. Sex and birthday edits send the whole base-info record built
 * from cached values, so unchanged fields are resent as cached. An avatar change is a chain of
 * activity results: camera or gallery, then a crop into a fixed cache file, then upload, then a
 * second call that stores the uploaded URL on the user.
 */
package com.galnofen.wmall.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.api.BaseCallback;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.UploadResult;
import com.galnofen.wmall.bean.User;
import com.galnofen.wmall.bean.UserIdParam;
import com.galnofen.wmall.bean.UserUpdateHeadImgParam;
import com.galnofen.wmall.bean.UserUpdateUserBaseInfoParam;
import com.galnofen.wmall.fragment.LoadingFragment;
import com.galnofen.wmall.util.CommonUtils;
import com.galnofen.wmall.util.PhotoUtil;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.view.MyImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountInfoActivity extends BaseActivity {
	/**
	 * Request codes tell the three results apart in onActivityResult, so they must stay distinct.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_LOCAL_PICS = 2;
	private static final int REQUEST_CROP = 3;

	private View ll_my_header;
	private View ll_user_name;
	private View ll_user_sex;
	private View ll_user_address;
	private View ll_user_birth;
	private View ll_bind_phone;
	private View ll_update_login_pwd;
	private View ll_loading;
	private View content;

	private MyImageView ivHeader;
	private TextView tvUserName;
	private TextView tvUserSex;
	private TextView tvUserBirth;
	private TextView tvBindPhone;
	/**
	 * Written inside the upload chain once the upload returns its URL, and read on final success,
	 * so it carries the URL between stages of that chain.
	 */
	private String headImgUrlLocal;
	/**
	 * Base name, without extension, of the photo the camera writes; onActivityResult rebuilds the
	 * same path from it.
	 */
	private String camera_file_name;

	private ImageView iv_back;
	private TextView tvBarTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);
		init();
		// The camera app may outlast this screen; the name of the file it writes comes back here.
		if (savedInstanceState != null) {
			camera_file_name = savedInstanceState.getString("camera_file_name");
		}
		iv_back.setOnClickListener(v -> finish());
		ll_user_name.setOnClickListener(v -> launchActivity(UpdateUserNameActivity.class));
		// The chooser opens only when both storage and camera permissions are granted; a denial
		// does nothing.
		ll_my_header.setOnClickListener(v -> RxPermissions.getInstance(this).
				request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(result -> {
					if (result) {
						List<String> items = new ArrayList<>();
						items.add("拍照");
						items.add("本地照片");
						new MaterialDialog.Builder(this).title("头像").items(items)
								.itemsCallback((dialog, itemView, which, text) -> {
									// The index follows the item order: 0 takes a photo, 1 picks
									// from the gallery.
									if (which == 0) {
										catchPicture();
									} else if (which == 1) {
										localPictures();
									}
								}).show();
					}
				}));
		ll_user_sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> items = new ArrayList<>();
				items.add("男");
				items.add("女");
				MaterialDialog show = new MaterialDialog.Builder(AccountInfoActivity.this).title("性别").titleGravity(GravityEnum.CENTER)
						.contentGravity(GravityEnum.CENTER).items(items).itemsCallbackSingleChoice(UserInfoManager.getUserSex(), new MaterialDialog.ListCallbackSingleChoice() {
							@Override
							public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
								// The object from getUser is changed before the request so the
								// label updates at once; the old sex and text are kept for
								// rollback.
								User user = UserInfoManager.getUser();
								int oldSex = user.getSex();
								CharSequence oldSexText = tvUserSex.getText();
								if (which == 0) {
									user.setSex(0);
									tvUserSex.setText("男");
								} else if (which == 1) {
									user.setSex(1);
									tvUserSex.setText("女");
								}
								UIUtils.showProgressDialog(AccountInfoActivity.this);
								// Only the sex comes from the edited user; nickname, true name and
								// birthday are resent from the cache.
								ApiFactory.getUserApi().editUserBaseInfo(ServerRequest.create(new UserUpdateUserBaseInfoParam(UserInfoManager.getUserId(), UserInfoManager.getUserNickName(), UserInfoManager.getUserTrueName(), user.getSex(), UserInfoManager.getBirthDay())))
										.enqueue(new BaseCallback<Void>(AccountInfoActivity.this) {
											@Override
											public void onSuccess(Void result) {
												UIUtils.dismissProgressDialog();
												UserInfoManager.setUser(user);
												showToast("性别修改成功");
											}

											@Override
											public void onError() {
												super.onError();
												UIUtils.dismissProgressDialog();
												// Not saved: the user and the label keep the old sex.
												user.setSex(oldSex);
												tvUserSex.setText(oldSexText);
											}
										});
								// Returning true accepts the tapped choice.
								return true;
							}
						}).show();
				show.getTitleView().setTextSize(16);
			}
		});

		ll_user_birth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				// With no cached user or birthday the picker opens on today.
				if(UserInfoManager.getUser()!=null&& UserInfoManager.getUser().getBirthday()!=null){
					calendar.setTime(UserInfoManager.getUser().getBirthday());
				}
				// No date-set listener is given; the date is read from the picker inside the
				// custom positive button.
				final DatePickerDialog dateDialog = new DatePickerDialog(AccountInfoActivity.this,null
						, calendar.get(Calendar.YEAR)
						,calendar.get(Calendar.MONTH)
						, calendar.get(Calendar.DAY_OF_MONTH));
				dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DatePicker datePicker = dateDialog.getDatePicker();
						int year = datePicker.getYear();
						int month = datePicker.getMonth();
						int day = datePicker.getDayOfMonth();
						// DatePicker months are zero-based, so March 5, 1990 reads as month 2 and
						// is shown as 1990年3月5日.
						final String birthdayString = year+"年"+(month+1)+"月"+day+"日";
						// This Date constructor takes years since 1900 and a zero-based month, so
						// 1990, 2, 5 becomes new Date(90, 2, 5), local midnight on March 5, 1990.
						final Date birthday = new Date(year - 1900, month, day);
						UIUtils.showProgressDialog(AccountInfoActivity.this);
						ApiFactory.getUserApi().editUserBaseInfo(ServerRequest.create(
								new UserUpdateUserBaseInfoParam(UserInfoManager.getUserId(), UserInfoManager.getUserNickName(), UserInfoManager.getUserTrueName(), UserInfoManager.getUserSex(), birthday)
						)).enqueue(new BaseCallback<Void>(AccountInfoActivity.this) {
							@Override
							public void onSuccess(Void result) {
								UIUtils.dismissProgressDialog();
								// The label and cache change only after the server accepts; on
								// error nothing was changed, so nothing needs rolling back.
								tvUserBirth.setText(birthdayString);
								UserInfoManager.updateBirthDay(birthday);
								showToast("生日修改成功");
							}

							@Override
							public void onError() {
								super.onError();
								UIUtils.dismissProgressDialog();
							}
						});
					}
				});
				// The empty listener gives the dialog a cancel button that simply closes it.
				dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (di,i) ->{});
				dateDialog.show();
			}
		});

		ll_update_login_pwd.setOnClickListener(v -> launchActivity(VerifyUserActivity.class));
		ll_user_address.setOnClickListener(v -> launchActivity(ConsigneeAddrActivity.class));
		// The loading view covers the content until the first reply in onResume swaps them back.
		ll_loading.setVisibility(View.VISIBLE);
		content.setVisibility(View.GONE);
		getSupportFragmentManager().beginTransaction().add(R.id.ll_loading, LoadingFragment.newInstance()).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the name, password or address screens shows
		// fresh data; bindToLifecycle ends the request with the screen.
		ApiFactory.getUserApi()
				.getUserByIdRx(ServerRequest.create(new UserIdParam(UserInfoManager.getUserId())))
				.compose(bindToLifecycle())
				.compose(ApiUtil.genTransformer())
				.subscribe(user -> {
					ll_loading.setVisibility(View.GONE);
					content.setVisibility(View.VISIBLE);
					// A null user leaves the labels as they were, though the content is still
					// revealed.
					if (user != null) {
						UserInfoManager.setUser(user);
						fillData(user);
					}
				}, throwable -> {
					ApiUtil.doOnError(throwable);
					ll_loading.setVisibility(View.GONE);
					content.setVisibility(View.VISIBLE);
					// On failure the cached user, if any, fills the screen.
					if (UserInfoManager.getUser() != null) {
						fillData(UserInfoManager.getUser());
					}
				});
	}

	private void fillData(User result) {
		// An empty URL leaves the current avatar image in place.
		if (!TextUtils.isEmpty(result.getHeadImgUrl()))
			ivHeader.setImageUrl(result.getHeadImgUrl());
		tvUserName.setText(result.getNickName());
		String sex = "";
		// Sex code 0 shows 男, 1 shows 女, and any other value shows an empty label.
		if (result.getSex() == 0) {
			sex = "男";
		} else if (result.getSex() == 1) {
			sex = "女";
		}
		tvUserSex.setText(sex);
		if (result.getBirthday() != null) {
			// Zero-padded, so March 5, 1990 shows as 1990年03月05日, unlike the picker's unpadded
			// 1990年3月5日.
			tvUserBirth.setText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(result.getBirthday()));
		}
		// The phone label is built from the user name field through CommonUtils.hidePhone.
		tvBindPhone.setText(CommonUtils.hidePhone(result.getUserName()));
	}

	private void init() {
		iv_back = (ImageView) findViewById(R.id.btn_back);
		tvBarTitle = (TextView) findViewById(R.id.tvBarTitle);
		tvBarTitle.setText("我的账户");

		ll_my_header = findViewById(R.id.MyHeader);
		ll_user_name = findViewById(R.id.ll_user_name);
		ll_user_sex = findViewById(R.id.ll_user_sex);
		ll_user_address = findViewById(R.id.ll_user_address);
		ll_user_birth = findViewById(R.id.ll_user_birth);
		ll_bind_phone = findViewById(R.id.ll_user_bind_phone);
		ll_update_login_pwd = findViewById(R.id.ll_update_login_pwd);

		ivHeader = (MyImageView) findViewById(R.id.ivHeader);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvUserSex = (TextView) findViewById(R.id.tvUserSex);
		tvUserBirth = (TextView) findViewById(R.id.tvBirthDay);
		tvBindPhone = (TextView) findViewById(R.id.tvBindPhone);

		ll_loading = findViewById(R.id.ll_loading);
		content = findViewById(R.id.scrollView_content);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera file name so onActivityResult can find the photo after the activity is
		// recreated.
		outState.putString("camera_file_name", camera_file_name);
	}

	/**
	 * 实现拍照并保存图像
	 */
	private void catchPicture() {
		// Without mounted external storage the tap does nothing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// A 14-digit yyyyMMddHHmmss string, so two photos within the same second share a name.
			camera_file_name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
			File camera_file = new File(getExternalCacheDir(), camera_file_name + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("orientation", 0);
			// The camera writes the full image to this file; the result intent's data is not used
			// for this request.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(camera_file));
			startActivityForResult(intent, REQUEST_CAMERA);
		}
	}

	//从本地选择照片
	private void localPictures() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_LOCAL_PICS);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for all three requests.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CAMERA:
					// Rebuilds the path with the same rule as catchPicture, so both must keep the
					// same directory and extension.
					updateHeader(new File(getExternalCacheDir(), camera_file_name + ".jpg"));
					break;
				case REQUEST_LOCAL_PICS:
					if (data.getData() != null) {
						// PhotoUtil.query turns the picked content URI into a file path for the
						// crop step.
						updateHeader(new File(PhotoUtil.query(this, data.getData())));
					}
					break;
				case REQUEST_CROP:
					// The crop always writes to the fixed cropped.jpg named in updateHeader.
					doUpload(new File(getExternalCacheDir(), "cropped.jpg"));
					break;
			}
		}
	}

	private void updateHeader(File file) {
		// Requests a square 800 by 800 JPEG written to cropped.jpg; with return-data false the
		// result arrives through that file rather than the intent, and each crop overwrites it.
		Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(Uri.fromFile(file), "image/*").
				putExtra("crop", "true").
				putExtra("aspectX", 800).
				putExtra("aspectY", 800).
				putExtra("outputX", 800).
				putExtra("outputY", 800).
				putExtra("outputFormat", "JPEG").
				putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(), "cropped.jpg"))).
				putExtra("noFaceDetection", true).
				putExtra("return-data", false);
		startActivityForResult(intent, REQUEST_CROP);
	}

	private void doUpload(File file) {
		// Sends the file as multipart field FileData alongside uploadType 6.
		RequestBody requestBodyFile = RequestBody.create(MediaType.parse("image/*"), file);
		MultipartBody.Part image = MultipartBody.Part.createFormData("FileData", file.getName(), requestBodyFile);
		UIUtils.showProgressDialog(this);
		// Order matters: upload on the io thread, unpack, delete the local file, take the URL and
		// keep it, send it as the new head image, unpack again, then switch to the main thread;
		// the progress dialog closes on success or error.
		ApiFactory.getUploadApi().uploadFile(image, MultipartBody.Part.createFormData("uploadType", "6"))
				.subscribeOn(Schedulers.io())
				.flatMap(ApiUtil::unpack)
				.doOnNext(uploadResult -> {
					// The cropped file is removed once the upload succeeds, before the profile
					// update; delete failures are swallowed.
					if (file.exists()) {
						try {
							file.delete();
						} catch (Exception e) {
						}
					}
				})
				.map(UploadResult::getUrl)
				.doOnNext(url -> headImgUrlLocal = url)
				.flatMap(o -> ApiFactory.getUserApi().editUserHeadPicRx(
						ServerRequest.create(new UserUpdateHeadImgParam(UserInfoManager.getUserId(), o))))
				.flatMap(ApiUtil::unpack)
				.compose(this.bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.doAfterTerminate(() -> UIUtils.dismissProgressDialog())
				.subscribe(
						user -> {
							// Uses the URL kept from the upload stage rather than anything in the
							// emitted user.
							UserInfoManager.updateHead(headImgUrlLocal);
							ivHeader.setImageUrl(headImgUrlLocal);
							showToast("头像修改成功");
						}, throwable -> ApiUtil.doOnError(throwable));
	}
}
