/*
 * Lets the user edit one saved delivery address passed in through the launching Intent, then save
 * it back or delete it through the address API. onCreate fills the form from the parcelled address
 * and wires the listeners. Text-change streams re-run canSubmit to toggle the save button. The
 * area picker and the location lookup both write areaCode and the area label. The contact picker
 * fills name and phone in onActivityResult. Save and delete clear the cached address list before
 * calling the server and finish with RESULT_OK on success, while back navigation compares the form
 * with the original through isChange and asks before discarding edits.
 */
package com.galnofen.wmall.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.api.BaseCallback;
import com.galnofen.wmall.bean.AreaResult;
import com.galnofen.wmall.bean.LocationParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.UserDeliverAddress;
import com.galnofen.wmall.bean.UserDeliverAddressIdParam;
import com.galnofen.wmall.util.CacheManager;
import com.galnofen.wmall.util.L;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.solodovnikov.rxlocationmanager.LocationRequestBuilder;
import ru.solodovnikov.rxlocationmanager.LocationTime;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 编辑地址页
 */
public class EditAddrActivity extends BaseActivity {

    private EditText et_consignee_name;
    private EditText et_consignee_phone;
    TextView tv_area_tree_name;

    private EditText et_consignee_address;
    /**
     * Default flag sent on save; it starts from the loaded address and afterwards follows the
     * switch, which is hidden when the address is already the default, so such an address is saved
     * as default.
     */
    private boolean is_default;

    private UserDeliverAddress mUserDeliverAddress;
    private View btnDelAddr;
    private TextView btnRightAction;
    /**
     * Numeric area code sent as a string on save; it is parsed from the loaded address, then
     * replaced by whichever of the area picker or the location lookup last succeeded.
     */
    int areaCode;
    /**
     * Copied from the loaded address and passed to the save request as it stands; neither the
     * picker nor the location lookup writes it.
     */
    private String areaTree;
    private ProgressBar mContentLoadingProgressBar;

    /**
     * Indexes chosen in the cascading province, city and district dialogs; the nested callbacks
     * read them back to walk the area tree, so each is set before the next dialog's callback uses
     * it.
     */
    int provincePosition = 0;
    int cityPosition = 0;
    int areaPosition = 0;

    /**
     * Request code that onActivityResult matches to recognise the contact picker's result.
     */
    private final int REQUEST_CONTACT = 1;
    private ImageView ivLocationTag;
    private View ll_location;


    /**
     * Opens the editor for a result, passing the address as a Parcelable under the key "address",
     * which onCreate reads back; the caller receives RESULT_OK after a save or delete and
     * RESULT_CANCELED after leaving with back.
     */
    public static void start(Activity activity, UserDeliverAddress address, int requestCode) {
        Intent starter = new Intent(activity, EditAddrActivity.class);
        starter.putExtra("address", address);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_addr);

        View btn_back = findViewById(R.id.btn_back);
        TextView tvBartitle = (TextView) findViewById(R.id.tvBartitle);
        tvBartitle.setText("编辑地址");
        btnRightAction = (TextView) findViewById(R.id.btn_right);
        btnRightAction.setText("保存");

        et_consignee_name = (EditText) findViewById(R.id.et_consignee_name);
        et_consignee_phone = (EditText) findViewById(R.id.et_consignee_phone);

        View ll_select_contact = findViewById(R.id.ll_select_contact);
        tv_area_tree_name = (TextView) findViewById(R.id.tv_area_tree_name);
        et_consignee_address = (EditText) findViewById(R.id.et_consignee_address);
        ivLocationTag = (ImageView) findViewById(R.id.ivLocationTag);
        ll_location = findViewById(R.id.ll_location);
        Switch switch_is_default = (Switch) findViewById(R.id.switch_is_default);
        btnDelAddr = findViewById(R.id.btnDelAddr);
        mContentLoadingProgressBar = (ProgressBar) findViewById(R.id.location_progress_loading);

        // Extras may be absent; the address then stays null and the form starts empty with the
        // switch in its layout state.
        if (getIntent().getExtras() != null) {
            mUserDeliverAddress = getIntent().getExtras().getParcelable("address");
        }
        if (mUserDeliverAddress != null) {
            et_consignee_name.setText(mUserDeliverAddress.getConsigneeName());
            et_consignee_phone.setText(mUserDeliverAddress.getConsigneePhone());
            tv_area_tree_name.setText(mUserDeliverAddress.getAreaTreeName());
            et_consignee_address.setText(mUserDeliverAddress.getConsigneeAddress());

            // The stored area code is a string and is parsed here; for example "420" becomes 420,
            // and the save request turns it back into "420" with areaCode + "".
            areaCode = Integer.parseInt(mUserDeliverAddress.getAreaCode());
            areaTree = mUserDeliverAddress.getAreaTree();

            // When the address is already the default, the switch is hidden so the flag cannot be
            // turned off here; otherwise it is shown, and is_default keeps its false start until
            // the switch changes.
            if (mUserDeliverAddress.isDefault()) {
                is_default = true;
                switch_is_default.setVisibility(View.GONE);
            } else {
                switch_is_default.setVisibility(View.VISIBLE);
            }
        }

        // Each of the four fields re-evaluates canSubmit after every change, so the save button is
        // enabled only while all four are non-blank.
        RxTextView.afterTextChangeEvents(et_consignee_name).subscribe(s -> {
            if (canSubmit()) btnRightAction.setEnabled(true);
            else btnRightAction.setEnabled(false);
        });
        // Whatever spacing the phone field shows is removed again by the whitespace replacement on
        // save and in isChange.
        UIUtils.phoneNumAddSpace(et_consignee_phone);
        // The phone stream is debounced by 50 ms; debounce in RxJava emits on a background
        // scheduler, so observeOn moves the setEnabled call back to the main thread.
        RxTextView.afterTextChangeEvents(et_consignee_phone)
                .debounce(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (canSubmit()) btnRightAction.setEnabled(true);
                    else btnRightAction.setEnabled(false);
                });
        RxTextView.afterTextChangeEvents(et_consignee_address).subscribe(s -> {
            if (canSubmit()) btnRightAction.setEnabled(true);
            else btnRightAction.setEnabled(false);
        });
        // Setting the area label from the picker or the location lookup also fires this stream, so
        // the save button is re-checked without extra code.
        RxTextView.afterTextChangeEvents(tv_area_tree_name).subscribe(s -> {
            if (canSubmit()) btnRightAction.setEnabled(true);
            else btnRightAction.setEnabled(false);
        });

        btn_back.setOnClickListener(v -> onBackPressed());

        ll_select_contact.setOnClickListener(v -> {
            // The system contact picker opens only when READ_CONTACTS is granted; a denial does
            // nothing and leaves the form untouched.
            RxPermissions.getInstance(this).request(Manifest.permission.READ_CONTACTS).subscribe(b -> {
                if (b) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_PICK);
                    i.setData(ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(i, REQUEST_CONTACT);
                }
            });

        });

        tv_area_tree_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog covers the area-list fetch and is dismissed by doOnTerminate
                // whether the fetch succeeds or fails.
                UIUtils.showProgressDialog(EditAddrActivity.this);
                // 省 -> 市 -> 区/县 逐级选择，下级为空时直接取当前级
                CacheManager.getAreaCode().doOnTerminate(() -> UIUtils.dismissProgressDialog()).subscribe(
                        result -> {
                            MaterialDialog dialog = new MaterialDialog.Builder(EditAddrActivity.this)
                                    .title("请选择省份")
                                    .items(result)
                                    .itemsCallback((dialog1, itemView, which, text) -> {
                                        // Example: picking the province at index 2 whose children
                                        // list is null or empty sets areaCode to that province's
                                        // code and the label to its name alone; if it has cities,
                                        // the city dialog opens instead.
                                        provincePosition = which;
                                        Logger.v(String.valueOf(which));
                                        List<AreaResult.AreaBean> cityAreaList = result.get(provincePosition).getChildren();
                                        Logger.json(new Gson().toJson(cityAreaList));
                                        if (cityAreaList != null && cityAreaList.size() != 0) {
                                            MaterialDialog cityDialog = new MaterialDialog.Builder(EditAddrActivity.this)
                                                    .title("请选择城市")
                                                    .items(cityAreaList)
                                                    .itemsCallback((dialog2, cityItemView, cityWhich, cityText) -> {
                                                        cityPosition = cityWhich;
                                                        // The district list is reached again through the
                                                        // saved province and city indexes rather than
                                                        // through the dialog's text argument.
                                                        List<AreaResult.AreaBean> distArrayList = result.get(provincePosition).getChildren().get(cityPosition).getChildren();
                                                        if (distArrayList != null && distArrayList.size() != 0) {

                                                            MaterialDialog districtDialog = new MaterialDialog.Builder(EditAddrActivity.this)
                                                                    .title("请选择区/县")
                                                                    .items(distArrayList)
                                                                    .itemsCallback((dialog3, districtItemView, districtWhich, districtText) -> {
                                                                        areaPosition = districtWhich;
                                                                        // With three levels, areaCode becomes the district's
                                                                        // code and the label joins province, city and
                                                                        // district names with single spaces.
                                                                        areaCode = result.get(provincePosition).getChildren().get(cityPosition).getChildren().get(areaPosition).getAreaCode();
                                                                        tv_area_tree_name.setText(result.get(provincePosition).getAreaName() + " "
                                                                                + result.get(provincePosition).getChildren().get(cityPosition).getAreaName() + " "
                                                                                + result.get(provincePosition).getChildren().get(cityPosition).getChildren().get(areaPosition).getAreaName());
                                                                    })
                                                                    .show();
                                                        } else {
                                                            // A city without districts ends the cascade: its
                                                            // code is used and the label holds two names.
                                                            areaCode = result.get(provincePosition).getChildren().get(cityPosition).getAreaCode();
                                                            tv_area_tree_name.setText(result.get(provincePosition).getAreaName()
                                                                    + " " + result.get(provincePosition).getChildren().get(cityPosition).getAreaName());
                                                        }
                                                    })
                                                    .show();

                                        } else {
                                            areaCode = result.get(provincePosition).getAreaCode();
                                            tv_area_tree_name.setText(result.get(provincePosition).getAreaName());
                                        }

                                    })
                                    .show();
                        }, throwable -> ApiUtil.doOnError(throwable)
                );

            }
        });
        btnRightAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation follows the form from top to bottom and stops at the first failure
                // with a single toast; only when every check passes is the request sent.
                String consignee_name = et_consignee_name.getText().toString().trim();
                // All whitespace is removed, so spacing in the field never reaches the server or
                // the length check below.
                String consignee_phone = et_consignee_phone.getText().toString().trim().replaceAll("\\s", "");
                String area_tree_name = tv_area_tree_name.getText().toString().trim();
                String consignee_address = et_consignee_address.getText().toString().trim();

                if (TextUtils.isEmpty(consignee_name)) {
                    showToast("请输入收货人姓名");
                } else if (TextUtils.isEmpty(consignee_phone)) {
                    showToast("请输入联系电话");
                } else if (consignee_phone.length() < 11) {
                    showToast("请输入正确格式的电话号码");
                } else if (TextUtils.isEmpty(area_tree_name)) {
                    showToast("请选择地区");
                } else if (TextUtils.isEmpty(consignee_address)) {
                    showToast("请输入收获详细地址");
                } else {

                    UIUtils.showProgressDialog(EditAddrActivity.this);
                    // The cached address list is cleared before the request is sent, so it is
                    // dropped even when the edit then fails.
                    CacheManager.clearAddresses();
                    // The request keeps the original address id and user id and sends the current
                    // form values, with areaCode turned into a string.
                    ApiFactory.getUserDeliverAddressApi()
                            .edit(ServerRequest.create(new UserDeliverAddress(mUserDeliverAddress.getAddressId(),
                                    UserInfoManager.getUserId(), areaCode + "", areaTree, area_tree_name, consignee_address,
                                    consignee_name, consignee_phone, is_default)))
                            .enqueue(new BaseCallback<Void>(EditAddrActivity.this) {
                                @Override
                                public void onSuccess(Void result) {
                                    // The dialog is dismissed before finishing so it does not
                                    // outlive the activity; RESULT_OK tells the caller to reload
                                    // its addresses.
                                    UIUtils.dismissProgressDialog();
                                    showToast("编辑地址成功");
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void onError() {
                                    // The base handler runs first, then the progress dialog is
                                    // dismissed so the form is usable again.
                                    super.onError();
                                    UIUtils.dismissProgressDialog();
                                }
                            });
                }
            }
        });
        switch_is_default.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only the field changes here; the value is read when saving and when isChange
            // compares it with the original.
            is_default = isChecked;
        });
        // Deletion sends only the user id and address id and follows the same clear-cache,
        // progress, finish-with-RESULT_OK pattern as save.
        btnDelAddr.setOnClickListener(v -> {
            UIUtils.showProgressDialog(this);
            CacheManager.clearAddresses();
            ApiFactory.getUserDeliverAddressApi()
                    .delete(ServerRequest.create(new UserDeliverAddressIdParam(UserInfoManager.getUserId(), mUserDeliverAddress.getAddressId())))
                    .enqueue(new BaseCallback<Void>(this) {
                        @Override
                        public void onSuccess(Void result) {
                            UIUtils.dismissProgressDialog();
                            showToast("地址删除成功");
                            setResult(Activity.RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError() {
                            super.onError();
                            UIUtils.dismissProgressDialog();
                        }
                    });
        });
        ll_location.setOnClickListener(v -> {
            // The spinner replaces the location icon before the permission answer arrives; the
            // denial branch below swaps them back.
            mContentLoadingProgressBar.setVisibility(View.VISIBLE);
            ivLocationTag.setVisibility(View.GONE);
            RxPermissions.getInstance(this).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(b -> {
                        if (b) {
                            // The builder lists a last-known network fix with a 30-second time
                            // value, then GPS and network requests with 10 seconds each;
                            // bindToLifecycle ties the subscription to this activity's lifecycle.
                            new LocationRequestBuilder(this)
                                    .addLastLocation(LocationManager.NETWORK_PROVIDER, new LocationTime(30, TimeUnit.SECONDS), false)
                                    .addRequestLocation(LocationManager.GPS_PROVIDER, new LocationTime(10, TimeUnit.SECONDS))
                                    .addRequestLocation(LocationManager.NETWORK_PROVIDER, new LocationTime(10, TimeUnit.SECONDS))
                                    .setDefaultLocation(null)
                                    .create()
                                    .compose(bindToLifecycle())
                                    .subscribe(location -> {
                                        dealWithLocation(location);
                                    }, throwable -> {
                                        L.e(throwable);
                                        // A failed lookup ends like one that finds no position.
                                        dealWithLocation(null);
                                    });
                        } else {
                            mContentLoadingProgressBar.setVisibility(View.GONE);
                            ivLocationTag.setVisibility(View.VISIBLE);
                        }
                    });
        });
    }

    /**
     * Turns a fix into an area: with a location it keeps the spinner shown and asks the server for
     * the area of that latitude and longitude, and on success sets areaCode to the district code
     * and the label to province, city and district names; with null it restores the icon and asks
     * the user to pick the area by hand.
     */
    final void dealWithLocation(Location location) {
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            L.d("Test", lat + " " + lng);
            ivLocationTag.setVisibility(View.GONE);
            mContentLoadingProgressBar.setVisibility(View.VISIBLE);
            // bindToLifecycle ties the request to the activity's lifecycle, and the shared
            // transformer from ApiUtil is applied before the subscriber sees any result.
            ApiFactory.getOtherApi().queryAreaCodeRx(ServerRequest.create(new LocationParam(lat, lng)))
                    .compose(bindToLifecycle())
                    .compose(ApiUtil.genTransformer())
                    .doOnTerminate(() -> {
                        mContentLoadingProgressBar.setVisibility(View.GONE);
                        ivLocationTag.setVisibility(View.VISIBLE);
                    })
                    .subscribe(result -> {
                        areaCode = result.getDistrictCode();
                        tv_area_tree_name.setText(result.getProvinceValue() + " " + result.getCityValue() + " " + result.getDistrictValue());
                    }, throwable -> ApiUtil.doOnError(throwable));

        } else {
            mContentLoadingProgressBar.setVisibility(View.GONE);
            ivLocationTag.setVisibility(View.VISIBLE);
            showToast("获取位置失败,请手动选择");
        }

    }

    /**
     * Every result other than RESULT_OK is ignored, including a contact pick the user backed out
     * of.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CONTACT && data != null) {
            if (data.getData() == null) {
                return;
            }
            Uri uri = data.getData();
            // The picked contact's row gives its id, display name and has-phone-number flag; the
            // phone number itself sits in a separate table queried by contact id.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                    int phone = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    L.d("Test", "id:" + id + "name:" + name + " phone:" + phone);
                    String phone_num = "";
                    // When the contact has no number, phone_num stays empty; setting it below
                    // clears the phone field, and canSubmit then disables save.
                    if (phone > 0) {
                        Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
                        if (phoneCursor != null) {
                            // Only the first phone row is used when the contact has several
                            // numbers.
                            if (phoneCursor.moveToNext()) {
                                phone_num = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }
                            phoneCursor.close();
                        }

                    }
                    // Both fields are overwritten, which fires their change streams and re-checks
                    // the save button.
                    et_consignee_name.setText(name);
                    et_consignee_phone.setText(phone_num);
                }
                cursor.close();
            }
        }
    }


    /**
     * Checks only that the four values are non-blank after trimming; the 11-character phone rule
     * is applied only when saving.
     */
    private boolean canSubmit() {
        String consignee_name = et_consignee_name.getText().toString().trim();
        String consignee_phone = et_consignee_phone.getText().toString().trim();
        String area_tree_name = tv_area_tree_name.getText().toString().trim();
        String consignee_address = et_consignee_address.getText().toString().trim();
        return !TextUtils.isEmpty(consignee_name) && !TextUtils.isEmpty(consignee_phone) && !TextUtils.isEmpty(area_tree_name) && !TextUtils.isEmpty(consignee_address);

    }

    /**
     * Compares the raw name, area label and address text with the loaded address but compares the
     * phone with all whitespace removed, so display spacing alone never counts as a change while a
     * trailing space in the name does.
     */
    private boolean isChange() {
        String consignee_name = et_consignee_name.getText().toString();
        String consignee_phone = et_consignee_phone.getText().toString().trim().replaceAll("\\s", "");
        String area_tree_name = tv_area_tree_name.getText().toString();
        String consignee_address = et_consignee_address.getText().toString();

        return !mUserDeliverAddress.getConsigneeName().equals(consignee_name)
                || !mUserDeliverAddress.getConsigneePhone().equals(consignee_phone)
                || !mUserDeliverAddress.getAreaTreeName().equals(area_tree_name)
                || !mUserDeliverAddress.getConsigneeAddress().equals(consignee_address)
                || is_default != mUserDeliverAddress.isDefault();
    }

    /**
     * Unsaved edits trigger a confirmation dialog; with no changes the activity closes at once,
     * and RESULT_CANCELED is set before closing in both paths.
     */
    @Override
    public void onBackPressed() {
        if (isChange()) {
            new MaterialDialog.Builder(this)
                    .content("确定要放弃此次编辑")
                    .positiveColor(Color.RED)
                    .positiveText("确定")
                    .onPositive((dialog1, which) -> {
                        setResult(Activity.RESULT_CANCELED);
                        // super here refers to the activity's own onBackPressed, so confirming
                        // closes the editor without showing this check again.
                        super.onBackPressed();
                    })
                    .negativeColor(Color.GRAY)
                    .negativeText("取消")
                    .onNegative((dialog, which) -> {
                        // Cancelling only closes the dialog and leaves the editor open with its
                        // edits intact.
                        dialog.dismiss();
                    })
                    .show();
        } else {
            setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
        }
    }
}
