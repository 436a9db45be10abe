/*
 * Collects a written description and optional pictures for an after-sale refund request on one
 * product, then submits them. The product comes in as a parcelable extra set by start, which
 * launches this screen for a result; its reason and refund amount are shown and reused in the
 * request. Pictures come from the camera or the gallery, are scaled down, uploaded one at a time,
 * and only the returned URLs are kept in uploadPics, a list shared by the grid adapter and the
 * submit handler. A successful submit opens the after-sale screen and reports RESULT_OK to the
 * caller, while back reports RESULT_CANCELED.
 */
package com.galnofen.wmall.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.UploadPicItemAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.RefundParam;
import com.galnofen.wmall.bean.RefundPruduct;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.exception.ServerException;
import com.galnofen.wmall.util.PhotoUtil;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类的简介：添加退款说明
 */
public class AddReturnRemarkActivity extends BaseActivity{

    /**
     * Request code the caller gets back in its own onActivityResult; it differs from the camera
     * and gallery codes 1 and 2 that this activity uses for its own launches.
     */
    public static  final int REQUEST_REASON = 3;
    private View ll_return_rule;
    private View btn_back;
    private TextView tvTitle;
    private TextView btn_right_text;

    //拍照选择的图片
    private final static int REQUEST_CAMERA = 1;
    //本地选择的图片
    private final static int REQUEST_LOCAL_PICS = 2;
    //相机拍照的图片名字
    private String camera_file_name;

    private TextView tvAfterSellRemark;
    private TextView tvReturnMoney;
    private EditText et_add_content;
    /**
     * URLs returned by the upload service, newest first because addPic inserts at index 0; after
     * each change the list is passed to the adapter again with setItems.
     */
    ArrayList<String> uploadPics;
    UploadPicItemAdapter uploadPicItemAdapter;
    private GridView gvUploadPics;
    private SeekBar afterStatus_seekBar;
    private View btnSubmitAfterSell;

    private TextView tvTextCount;

    /**
     * Uses startActivityForResult, so the caller must be an Activity and later receives
     * REQUEST_REASON with RESULT_OK or RESULT_CANCELED.
     */
    public static void start(Activity context,RefundPruduct bean){
        Intent intent = new Intent(context,AddReturnRemarkActivity.class);
        Bundle bundle=new Bundle();
        bundle.putParcelable("return_product", bean);
        intent.putExtras(bundle);
        context.startActivityForResult(intent,REQUEST_REASON);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps already uploaded picture URLs and the pending camera file name across activity
        // recreation, which can happen while the camera or gallery is in front; onCreate reads
        // them back under the same keys.
        outState.putStringArrayList("uploadPics",uploadPics);
        outState.putString("camera_file_name",camera_file_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_return_remark);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Restoring must happen before findView, because findView creates a fresh list only while
        // uploadPics is still null; in the other order the restored pictures would be dropped.
        if (savedInstanceState!=null){
            uploadPics= savedInstanceState.getStringArrayList("uploadPics");
            camera_file_name= savedInstanceState.getString("camera_file_name");
        }

        findView();
        btn_back.setOnClickListener(v -> onBackPressed());
        ll_return_rule.setOnClickListener(v ->
                BrowserActivity.start(this, "退款细则","http://m.shop.example/API/OrderHelp/refund"));
        // Without extras the submit button gets no listener and the text counter is never wired,
        // so the screen only displays.
        if (getIntent().getExtras()!=null) {
            Bundle bundle = getIntent().getExtras();
            RefundPruduct refundPruduct = bundle.getParcelable("return_product");
            tvAfterSellRemark.setText(refundPruduct.getReason());
            tvReturnMoney.setText("￥"+ UIUtils.roundDouble(refundPruduct.getReturn_money()));
            btnSubmitAfterSell.setOnClickListener(v -> {
                // Trimmed first, so a remark of only spaces counts as empty and is rejected.
                String add_content_remark = et_add_content.getText().toString().trim();
                if (TextUtils.isEmpty(add_content_remark)) {
                    showToast("请填写您所遇到的问题");
                    return;
                }
                // an empty picture list is sent as null
                ArrayList<String> pics = uploadPics.isEmpty() ? null : uploadPics;
                UIUtils.showProgressDialog(this);
                // Built from the product's user-independent fields plus the current user id, the
                // typed remark and the picture URLs; the value emitted on success is handed to
                // AfterSaleActivity.start.
                ApiFactory.getAfterSaleApi()
                        .refundApply(ServerRequest.create(new RefundParam(
                                UserInfoManager.getUserId()
                                , refundPruduct.getNum()
                                , refundPruduct.getReason()
                                , refundPruduct.getOrderDetailId()
                                , add_content_remark, pics)))
                        .compose(ApiUtil.genTransformer())
                        .subscribe(aLong -> {
                            // The progress dialog is dismissed on both the success and the error
                            // path, so it cannot stay on screen after the call ends.
                            UIUtils.dismissProgressDialog();
                            AfterSaleActivity.start(this, aLong);
                            // The result is set before finish so the caller's onActivityResult
                            // sees RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        }, throwable -> {
                            UIUtils.dismissProgressDialog();
                            ApiUtil.doOnError(throwable);
                        });
            });
            // Counts trimmed characters. With 205 characters, the toast shows, the text is cut to
            // the first 200, and the cursor moves to the end; setText fires this listener again,
            // which now sees 200 and stops. Trimming also drops leading and trailing spaces from
            // the stored text.
            RxTextView.afterTextChangeEvents(et_add_content).subscribe(textViewAfterTextChangeEvent -> {
                String content = textViewAfterTextChangeEvent.editable().toString().trim();
                tvTextCount.setText(Integer.toString(content.length()));
                if (content.length() > 200) {
                    showToast("已超过200个字");
                    et_add_content.setText(content.substring(0, 200));
                    et_add_content.setSelection(et_add_content.getText().length());
                }
            }, throwable -> ApiUtil.doOnError(throwable));
        }
    }

    private void findView(){

        ll_return_rule = findViewById(R.id.ll_return_rule);
        btn_back= findViewById(R.id.btn_back);
        tvTitle= (TextView) findViewById(R.id.tvBartitle);
        if (tvTitle!=null){
            tvTitle.setText("申请售后");
        }
        btn_right_text= (TextView) findViewById(R.id.btn_right);
        if (btn_right_text!=null){
            btn_right_text.setText("帮助");
            btn_right_text.setOnClickListener(v ->
                    BrowserActivity.start(this, "退款售后","http://m.shop.example/API/OrderHelp/aftersale"));
        }

        tvAfterSellRemark= (TextView) findViewById(R.id.tvAfterSellRemark);
        tvReturnMoney=(TextView) findViewById(R.id.tvReturnMoney);
        et_add_content=(EditText) findViewById(R.id.et_add_content);
        gvUploadPics=(GridView) findViewById(R.id.gvPics);
        afterStatus_seekBar= (SeekBar) findViewById(R.id.seekBar);
        // Returning true consumes every touch, so the seek bar only shows progress and cannot be
        // moved.
        afterStatus_seekBar.setOnTouchListener((v, event) -> true);//不允许拖动
        btnSubmitAfterSell= findViewById(R.id.btnSubmitAfterSell);
        tvTextCount= (TextView) findViewById(R.id.tvTextCount);
        // A new list is made only when nothing was restored, so the adapter and this activity keep
        // sharing one list object.
        if (uploadPics==null){
            uploadPics=new ArrayList<>();
        }
        uploadPicItemAdapter =new UploadPicItemAdapter(this, uploadPics, new UploadPicItemAdapter.ClickListener() {
            @Override
            public void clickPic(int position) {
              GalleryActivity.start(AddReturnRemarkActivity.this,uploadPics,position);
            }
            @Override
            public void clickDelPic(int position) {
                // Removes by grid position, which matches the list index because the adapter is
                // given this same list.
                uploadPics.remove(position);
                uploadPicItemAdapter.setItems(uploadPics);

            }
            @Override
            public void clickUpload() {
                // Storage and camera permissions are requested together; the choice dialog appears
                // only when the emitted result is true, otherwise nothing happens.
                RxPermissions.getInstance(AddReturnRemarkActivity.this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .subscribe(aBoolean -> {
                            if (aBoolean) {
                                String[] items = new String[]{"拍照", "本地图片"};
                                new MaterialDialog.Builder(AddReturnRemarkActivity.this)
                                        .title("头像")
                                        .items(items)
                                        .itemsCallback((dialog, itemView, which, text) -> {
                                            // The index follows the items array order: 0 opens the
                                            // camera, 1 opens the gallery.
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



    /**
     * 拍照
     */
    final void catchPicture() {
        // When external storage is not mounted, no camera is launched and no feedback is given.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The timestamp name is kept in a field because the camera app writes to this file and
            // onActivityResult rebuilds the same path from the name; it is also saved across
            // recreation.
            camera_file_name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            File camera_file = new File(getExternalCacheDir(), camera_file_name + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(camera_file));
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    /**
     * 本地图片
     */
    final void localPictures() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_LOCAL_PICS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from the camera or gallery are ignored, so nothing is added.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                addPic(new File(getExternalCacheDir(), camera_file_name + ".jpg"));
            } else if (requestCode == REQUEST_LOCAL_PICS) {
                if (data.getData() != null) {
                    // PhotoUtil.query turns the picked Uri into a path string, which is then
                    // uploaded like a camera picture.
                    addPic(new File(PhotoUtil.query(this, data.getData())));
                }
            }
        }
    }

    private void addPic(final File file){

        // On an IO thread the picture is decoded with 800 by 800 as the size arguments, saved as a
        // new JPEG, wrapped as the FileData form part and uploaded with uploadType 9; the response
        // is unpacked to its URL and the list is updated back on the main thread. Any failure
        // along the way goes to ApiUtil.doOnError and nothing is added.
        Observable.just(file)
                .subscribeOn(Schedulers.io())
                .map(file1 -> PhotoUtil.decodeSampledBitmapFromResource(file1.getAbsolutePath(), 800, 800))
                .map(bitmap -> {
                    try {
                        // Each upload gets its own file in the cache directory, so a second
                        // picture cannot overwrite one that is still being uploaded.
                        String fileName = File.createTempFile("cropped", ".jpg", getExternalCacheDir()).getName();
                        PhotoUtil.saveBitmap(bitmap, fileName, getExternalCacheDir().getAbsolutePath());
                        return new File(getExternalCacheDir(), fileName);
                    } catch (Throwable throwable) {
                        // Every save failure becomes a ServerException with code -1 and a readable
                        // message, so the shared error handler can show it.
                        throw new ServerException(-1, "图片上传失败，请稍后重试");
                    }
                })
                .map(file1 -> MultipartBody.Part.createFormData("FileData", file1.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file1)))
                .flatMap(o -> ApiFactory.getUploadApi().uploadFile(o,
                        MultipartBody.Part.createFormData("uploadType","9")))
                .flatMap(response -> ApiUtil.unpack(response))
                .map(uploadEntity -> uploadEntity.getUrl())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Inserting at index 0 puts the newest upload first in the grid and in the
                    // submitted list.
                    uploadPics.add(0,s);
                    uploadPicItemAdapter.setItems(uploadPics);
                }, throwable -> ApiUtil.doOnError(throwable));

    }


    @Override
    public void onBackPressed() {
        // The result is set explicitly so the caller sees RESULT_CANCELED whether back comes from
        // the toolbar button or the system key.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
