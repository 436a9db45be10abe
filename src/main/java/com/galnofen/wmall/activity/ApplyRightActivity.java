/*
 * Lets a user file a rights claim against an after-sale record by typing a description of up to
 * 200 characters and attaching pictures, then submitting both with the user id and the after-sale
 * id from the launching intent. Each picture, from the camera or the gallery, is shrunk, saved to
 * the external cache and uploaded at once. Only the returned URL is added to uploadPics, which the
 * grid adapter displays, and submission sends those URLs rather than files. uploadPics and
 * camera_file_name survive recreation through the saved instance state, so a photo started before
 * recreation can still be found when its result arrives.
 */
package com.galnofen.wmall.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.UploadPicItemAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.ApplyRightParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.ServerResponse;
import com.galnofen.wmall.bean.UploadResult;
import com.galnofen.wmall.bean.exception.ServerException;
import com.galnofen.wmall.util.PhotoUtil;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ApplyRightActivity extends BaseActivity {

    /**
     * Extra key holding the after-sale id as a long; start writes it and onCreate reads it back.
     */
    public static final String AFTER_SALE_ID = "after_sale_id";

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int REQUEST_CAMERA = 1;

    private static final int REQUEST_LOCAL_PICS = 2;

    /**
     * Base name, without extension, of the photo the camera is writing; catchPicture sets it and
     * onActivityResult uses it to rebuild the file path.
     */
    private String camera_file_name;


    private EditText et_add_content;

    private GridView gvUploadPics;

    private TextView tvTextCount;

    private View btnSubmitAfterSell;
    private View btn_back;
    private TextView tvTitle;

    /**
     * URLs of uploaded pictures, newest first; the same list is handed to the adapter and the
     * gallery, and it is what gets submitted.
     */
    ArrayList<String> uploadPics;

    UploadPicItemAdapter uploadPicItemAdapter;

    /**
     * The id goes in extras because onCreate only wires the submit button when extras are present.
     */
    public static void start(Context context, long afterSaleId) {
        Intent intent = new Intent(context, ApplyRightActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(AFTER_SALE_ID, afterSaleId);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match the ones read in onCreate. Otherwise uploaded URLs and the photo
        // being taken are lost when the activity is recreated.
        outState.putStringArrayList("uploadPics", uploadPics);
        outState.putString("camera_file_name", camera_file_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_right);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Restored values must be set before findView, which creates a new list only when
        // uploadPics is still null.
        if (savedInstanceState != null) {
            uploadPics = savedInstanceState.getStringArrayList("uploadPics");
            camera_file_name = savedInstanceState.getString("camera_file_name");
        }

        findView();

        btn_back.setOnClickListener(v -> finish());

        // Without extras the submit button gets no listener, so tapping it does nothing.
        if (getIntent().getExtras() != null) {
            final long after_id = getIntent().getExtras().getLong(AFTER_SALE_ID);


            btnSubmitAfterSell.setOnClickListener(view -> {

                String add_content_remark = et_add_content.getText().toString().trim();

                // The check runs on trimmed text, so a description of only spaces counts as empty.
                if (TextUtils.isEmpty(add_content_remark)) {
                    showToast("请说明您遇到的情况");
                } else {
                    // an empty picture list is sent as null
                    ArrayList<String> pics = uploadPics.isEmpty() ? null : uploadPics;
                    // Both the success branch and the error branch dismiss this dialog.
                    UIUtils.showProgressDialog(this);
                    ApiFactory.getAfterSaleApi()
                            .applyRights(ServerRequest.create(new ApplyRightParam(UserInfoManager.getUserId(), after_id, add_content_remark, pics)))
                            .compose(ApiUtil.genTransformer())
                            .subscribe(aVoid -> {
                                UIUtils.dismissProgressDialog();
                                showToast("提交成功");
                                // The screen closes only after success, so after an error the user
                                // can edit and submit again.
                                finish();
                            }, throwable -> {
                                UIUtils.dismissProgressDialog();
                                ApiUtil.doOnError(throwable);
                            });
                }
            });


        }

        // Counts trimmed characters on every edit; truncating with setText fires this again, but
        // the text is then exactly 200 characters, so it stops there. For example, text that trims
        // to 205 characters keeps its first 200, and the cursor moves to the end.
        RxTextView.afterTextChangeEvents(et_add_content)
                .subscribe(textViewAfterTextChangeEvent -> {
                    String content = textViewAfterTextChangeEvent.editable().toString().trim();
                    tvTextCount.setText(Integer.toString(content.length()));
                    if(content.length() > 200) {
                        showToast("已超过200个字");
                        et_add_content.setText(content.substring(0, 200));
                        et_add_content.setSelection(et_add_content.getText().length());
                    }
                }, throwable -> ApiUtil.doOnError(throwable));
    }

    private void findView() {
        btn_back = findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tvBarTitle);
        tvTitle.setText("申请维权");
        et_add_content = (EditText) findViewById(R.id.et_add_content);
        gvUploadPics = (GridView) findViewById(R.id.gvPics);

        btnSubmitAfterSell = findViewById(R.id.btnSubmitAfterSell);

        tvTextCount = (TextView) findViewById(R.id.tvTextCount);

        // Keeps a restored list; otherwise starts empty, and the adapter is built over this same
        // list.
        if (uploadPics == null) {
            uploadPics = new ArrayList<>();
        }
        uploadPicItemAdapter = new UploadPicItemAdapter(this, uploadPics, new UploadPicItemAdapter.ClickListener() {
            @Override
            public void clickPic(int position) {
                GalleryActivity.start(ApplyRightActivity.this, uploadPics, position);
            }

            @Override
            public void clickDelPic(int position) {
                // position comes from the adapter, which shows this same list, so it indexes the
                // URL to drop; setItems then refreshes the grid.
                uploadPics.remove(position);
                uploadPicItemAdapter.setItems(uploadPics);
            }

            @Override
            public void clickUpload() {
                // Storage and camera permissions are requested together, and the source dialog
                // appears only when the result is true; otherwise nothing is shown.
                RxPermissions.getInstance(ApplyRightActivity.this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .subscribe(result -> {
                            if (result) {
                                final String[] items = {"拍照", "本地图片"};
                                new MaterialDialog.Builder(ApplyRightActivity.this)
                                        .title("头像")
                                        .items(items)
                                        .itemsCallback((dialog, itemView, which, text) -> {
                                            // which is the index of the tapped item, matching the
                                            // order of items: 0 opens the camera, 1 opens the
                                            // gallery.
                                            switch (which) {
                                                case 0:
                                                    catchPicture();
                                                    break;
                                                case 1:
                                                    localPictures();
                                                    break;
                                            }
                                        })
                                        .show();
                            }
                        });
            }
        });
        gvUploadPics.setAdapter(uploadPicItemAdapter);
    }

    final void catchPicture() {
        // Does nothing when external storage is not mounted, since the photo is written to the
        // external cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The name is the current time from year down to second, as fourteen digits.
            camera_file_name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
            File camera_file = new File(getExternalCacheDir(), camera_file_name + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("orientation", 0);
            // The camera app writes the full image to this file; on return the path is rebuilt
            // from camera_file_name rather than read from the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(camera_file));
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    final void localPictures() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_LOCAL_PICS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                addPic(new File(getExternalCacheDir(), camera_file_name + ".jpg"));
            } else if (requestCode == REQUEST_LOCAL_PICS) {
                // The gallery returns a content URI; PhotoUtil.query turns it into a path that
                // addPic can open as a File.
                if (data.getData() != null) {
                    addPic(new File(PhotoUtil.query(this, data.getData())));
                }
            }
        }
    }

    /**
     * Runs the decode, the re-save and the upload on the io scheduler and delivers the URL on the
     * main thread; any failure in the chain goes to ApiUtil.doOnError and leaves the list
     * unchanged.
     */
    private void addPic(File file) {
        Observable.just(file)
                .subscribeOn(Schedulers.io())
                .map(f -> PhotoUtil.decodeSampledBitmapFromResource(f.getAbsolutePath(), 800, 800))
                .map(bitmap -> {
                    try {
                        // Every picture is written to its own cache file, so pictures uploading at
                        // the same time do not overwrite each other. Only the URL returned by the
                        // server is kept afterwards.
                        String fileName = File.createTempFile("cropped", ".jpg", getExternalCacheDir()).getName();
                        PhotoUtil.saveBitmap(bitmap, fileName, getExternalCacheDir().getAbsolutePath());
                        return new File(getExternalCacheDir(), fileName);
                    } catch (Throwable e) {
                        // Any decode or save failure is turned into a ServerException with code -1
                        // and this message before it reaches doOnError.
                        throw new ServerException(-1, "图片上传失败，请稍后重试");
                    }
                })
                .map(file1 ->
                            MultipartBody.Part.createFormData("FileData", file1.getName(), RequestBody.create(MediaType.parse("image/*"), file1)))
                .flatMap(part -> ApiFactory.getUploadApi().uploadFile(part, MultipartBody.Part.createFormData("uploadType", "9")))
                .flatMap(new Func1<ServerResponse<UploadResult>, Observable<UploadResult>>() {
                    @Override
                    public Observable<UploadResult> call(ServerResponse<UploadResult> uploadResultServerResponse) {
                        // The response wrapper is unwrapped through ApiUtil.unpack before the URL
                        // is read from the result.
                        return ApiUtil.unpack(uploadResultServerResponse);
                    }
                })
                .map(uploadResult -> uploadResult.getUrl())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Inserting at index 0 puts the newest picture first, both in the grid and in
                    // the list that is submitted.
                    uploadPics.add(0, s);
                    uploadPicItemAdapter.setItems(uploadPics);


                }, throwable -> ApiUtil.doOnError(throwable));
    }

}
