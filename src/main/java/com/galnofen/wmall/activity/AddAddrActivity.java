/*
 * Collects a new delivery address (consignee name, phone, region, detail address and a default
 * flag), posts it to the server and returns RESULT_OK to the caller. onCreate binds the views and
 * starts a location lookup right away. If location permission is granted, dealWithLocation sends
 * the coordinates to the server and fills in the region. The user can also pick a region through
 * up to three chained province, city and district dialogs. Both region paths write the shared
 * areaCode field together with the region text. Watchers on the four inputs call canSubmit to
 * enable the save button, and a contact pick fills the name and phone through onActivityResult.
 */
package com.galnofen.wmall.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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
import com.galnofen.wmall.bean.AreaResult.AreaBean;
import com.galnofen.wmall.bean.LocationParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.UserDeliverAddress;
import com.galnofen.wmall.util.CacheManager;
import com.galnofen.wmall.util.L;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.solodovnikov.rxlocationmanager.LocationRequestBuilder;
import ru.solodovnikov.rxlocationmanager.LocationTime;

import rx.android.schedulers.AndroidSchedulers;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class AddAddrActivity extends BaseActivity {

    private View ll_location;
    private View ll_select_contact;
    private TextView tv_area_tree_name;
    private EditText et_consignee_name;
    private EditText et_consignee_address;
    private Switch switch_is_default;
    /**
     * Sent as the default flag on save. It is forced to true when the caller passes empty, and
     * otherwise follows the switch.
     */
    private boolean is_default;
    private ImageView ivLocationTag;
    // 默认为空地址
    private boolean is_empty;
    private EditText et_consignee_phone;
    private View btn_back;
    private TextView tvBarTitle;
    private TextView btnRightAction;
    private ProgressBar mContentLoadingProgressBar;

    /**
     * The caller gets RESULT_OK after a successful save, and RESULT_CANCELED when the user leaves
     * through onBackPressed.
     */
    public static void start(Activity activity, boolean empty,int requestcode) {
        Intent starter = new Intent(activity, AddAddrActivity.class);
        starter.putExtra("empty", empty);
        activity.startActivityForResult(starter,requestcode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_addr);
        btn_back = findViewById(R.id.btn_back);
        tvBarTitle = (TextView) findViewById(R.id.tvBartitle);
        tvBarTitle.setText("添加地址");

        btnRightAction = (TextView) findViewById(R.id.btn_right);
        btnRightAction.setText("保存");
        // Save stays disabled until one of the text watchers below finds canSubmit true.
        btnRightAction.setEnabled(false);
        et_consignee_name = (EditText) findViewById(R.id.et_consignee_name);
        et_consignee_phone = (EditText) findViewById(R.id.et_consignee_phone);
        ll_select_contact = findViewById(R.id.ll_select_contact);
        tv_area_tree_name = (TextView) findViewById(R.id.tv_area_tree_name);
        ivLocationTag = (ImageView) findViewById(R.id.ivLocationTag);
        et_consignee_address = (EditText) findViewById(R.id.et_consignee_address);
        ll_location = findViewById(R.id.ll_location);
        mContentLoadingProgressBar = (ProgressBar) findViewById(R.id.location_progress_loading);
        switch_is_default = (Switch) findViewById(R.id.switch_is_default);

        // The lookup starts before the extras are read and does not depend on them, so the region
        // may already be filled in when the form appears.
        showLocationInfo();

        // Without extras, is_empty keeps its false default, so the switch is shown and the address
        // is not default.
        if (getIntent().getExtras() != null) {
            is_empty = getIntent().getExtras().getBoolean("empty");
        }
        // When the caller reports that no addresses exist yet, the new address is made default and
        // the switch is hidden so the user cannot turn that off.
        if (is_empty) {
            is_default = true;
            switch_is_default.setVisibility(View.GONE);
        } else {
            is_default = false;
            switch_is_default.setVisibility(View.VISIBLE);
        }

        // 名字
        RxTextView.afterTextChangeEvents(et_consignee_name)
                .subscribe(textViewAfterTextChangeEvent -> {
                    if (canSubmit()) {
                        btnRightAction.setEnabled(true);
                    } else {
                        btnRightAction.setEnabled(false);
                    }
                });
        //手机号
        UIUtils.phoneNumAddSpace(et_consignee_phone);

        // Debounce in RxJava 1 emits on a background scheduler by default, so observeOn brings the
        // button update back to the main thread. The submit handler strips whitespace from this
        // field before checking it.
        RxTextView.afterTextChangeEvents(et_consignee_phone)
                .debounce(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(textViewAfterTextChangeEvent -> {
                    if (canSubmit()) {
                        btnRightAction.setEnabled(true);
                    } else {
                        btnRightAction.setEnabled(false);
                    }
                });

        // 地址
        RxTextView.afterTextChangeEvents(et_consignee_address)
                .subscribe(textViewAfterTextChangeEvent -> {
                    if (canSubmit()) {
                        btnRightAction.setEnabled(true);
                    } else {
                        btnRightAction.setEnabled(false);
                    }
                });
        // 地区
        RxTextView.afterTextChangeEvents(tv_area_tree_name)
                .subscribe(textViewAfterTextChangeEvent -> {
                    if (canSubmit()) {
                        btnRightAction.setEnabled(true);
                    } else {
                        btnRightAction.setEnabled(false);
                    }
                });

        btn_back.setOnClickListener(v -> onBackPressed());
        // The contact picker opens only after READ_CONTACTS is granted. A denial does nothing, and
        // the result arrives in onActivityResult under REQUEST_CONTACT.
        ll_select_contact.setOnClickListener(v -> {

            // 跳到联系人选择列表
            RxPermissions.getInstance(this)
                    .request(Manifest.permission.READ_CONTACTS)
                    .subscribe(granted -> {
                        if (granted) {
                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_PICK);
                            i.setData(ContactsContract.Contacts.CONTENT_URI);
                            startActivityForResult(i, REQUEST_CONTACT);
                        }
                    });

        });
        // The level indexes are stored in fields so that the nested callbacks can walk the same
        // tree. Each level stops early when its children are null or empty. In that case it stores
        // that level's code and shows the names chosen so far, joined by spaces. For example,
        // picking a province and then a city with no districts shows "Province City" and stores
        // the city's code.
        tv_area_tree_name.setOnClickListener(v -> {
            UIUtils.showProgressDialog(this);
            CacheManager.getAreaCode()
                    .doOnTerminate(() -> {
                        UIUtils.dismissProgressDialog();
                    })
                    .subscribe(result -> {
                        new MaterialDialog.Builder(this)
                                .title("请选择省份")
                                .items(result)
                                .itemsCallback((dialog, itemView, which, text) -> {
                                    provincePosition = which;
                                    Logger.v(String.valueOf(which));
                                    List<AreaBean> cityAreaList = result.get(provincePosition).getChildren();
                                    Logger.json(new Gson().toJson(cityAreaList));
                                    if (cityAreaList == null || cityAreaList.size() == 0) {
                                        // 没有下级了，直接就显示
                                        areaCode = result.get(provincePosition).getAreaCode();
                                        tv_area_tree_name.setText(result.get(provincePosition).getAreaName());
                                        return;
                                    }
                                    new MaterialDialog.Builder(this)
                                            .title("请选择城市")
                                            .items(cityAreaList)
                                            .itemsCallback((cityDialog, cityItemView, cityWhich, cityText) -> {

                                                cityPosition = cityWhich;

                                                List<AreaBean> distArrayList = result.get(provincePosition).getChildren().get(cityPosition).getChildren();
                                                if (distArrayList == null || distArrayList.size() == 0) {
                                                    // 没有下级了，直接就显示
                                                    areaCode = result.get(provincePosition).getChildren().get(cityPosition).getAreaCode();
                                                    tv_area_tree_name.setText(result.get(provincePosition).getAreaName() + " " + result.get(provincePosition).getChildren().get(cityPosition).getAreaName());
                                                    return;
                                                }
                                                new MaterialDialog.Builder(this)
                                                        .title("请选择区/县")
                                                        .items(distArrayList)
                                                        .itemsCallback((areaDialog, areaItemView, areaWhich, areaText) -> {
                                                            areaPosition = areaWhich;
                                                            areaCode = result.get(provincePosition).getChildren().get(cityPosition).getChildren().get(areaPosition).getAreaCode();
                                                            tv_area_tree_name.setText(result.get(provincePosition).getAreaName() + " " + result.get(provincePosition).getChildren().get(cityPosition).getAreaName() + " " + result.get(provincePosition).getChildren().get(cityPosition).getChildren().get(areaPosition).getAreaName());
                                                        }).show();

                                            }).show();
                                }).show();
                    }, throwable -> ApiUtil.doOnError(throwable));

        });

        btnRightAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String consignee_name = et_consignee_name.getText().toString().trim();
                // Whitespace is removed before the length check and before sending, so "138 0013
                // 8000" becomes eleven digits and passes. Any number shorter than eleven
                // characters is rejected, and longer input is accepted.
                String consignee_phone = et_consignee_phone.getText().toString().trim().replaceAll("\\s", "");
                String area_tree_name = tv_area_tree_name.getText().toString().trim();
                String consignee_address = et_consignee_address.getText().toString().trim();

                // These checks repeat canSubmit and add the phone length rule. The first failing
                // field shows a toast and stops the save.
                if (TextUtils.isEmpty(consignee_name)) {
                    showToast("请输入收货人姓名");
                    return;
                }
                if (TextUtils.isEmpty(consignee_phone)) {
                    showToast("请输入联系电话");
                    return;
                }
                if (consignee_phone.length() < 11) {
                    showToast("请输入正确格式的电话号码");
                    return;
                }
                if (TextUtils.isEmpty(area_tree_name)) {
                    showToast("请选择地区");
                    return;
                }
                if (TextUtils.isEmpty(consignee_address)) {
                    showToast("请输入收获详细地址");
                    return;
                }

                UIUtils.showProgressDialog(AddAddrActivity.this);

                // The address cache is cleared before the request is made, so this happens whether
                // or not the add succeeds.
                CacheManager.clearAddresses();

                ApiFactory.getUserDeliverAddressApi()
                        .add(ServerRequest.create(new UserDeliverAddress(UserInfoManager.getUserId()
                                , areaCode + "", consignee_address, consignee_name, consignee_phone, is_default)))
                        .enqueue(new BaseCallback<Void>(AddAddrActivity.this) {
                            @Override
                            public void onSuccess(Void result) {
                                UIUtils.dismissProgressDialog();
                                showToast("添加地址成功");
                                // The result is set before finish so that the caller's
                                // onActivityResult sees RESULT_OK.
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onError() {
                                // The base callback's error handling runs first, and then the
                                // progress dialog is dismissed so the user can retry.
                                super.onError();
                                UIUtils.dismissProgressDialog();
                            }
                        });
            }

        });


        // The flag changes only through this listener, and the switch is hidden in the empty case,
        // so there is_default stays true.
        switch_is_default.setOnCheckedChangeListener((buttonView, b) -> is_default = b);


        // This is a manual retry. It shows the spinner in place of the location icon, and
        // dealWithLocation restores the icon when the lookup ends.
        ll_location.setOnClickListener(v -> {
            mContentLoadingProgressBar.setVisibility(View.VISIBLE);
            ivLocationTag.setVisibility(View.GONE);
            showLocationInfo();
        });

    }


    /**
     * These are set by the region dialog callbacks and read by the nested dialogs to index into
     * the same area tree.
     */
    private int provincePosition = 0;
    private int cityPosition = 0;
    private int areaPosition = 0;
    /**
     * Holds the code of the deepest level chosen in the dialogs, or the district code returned by
     * the location lookup. It is sent as a string when saving.
     */
    private int areaCode;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are handled, so a cancelled contact pick leaves the fields
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_CONTACT:
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        // When HAS_PHONE_NUMBER is positive, the Phone table is queried by
                        // CONTACT_ID and the loop breaks after the first row, so only the first
                        // number is used. Otherwise phone_num stays empty, and setting it clears
                        // the phone field.
                        if (cursor.moveToFirst()) {
                            long id = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                            String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                            int phone = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                            L.d("Test", "id:" + id + "name:" + name + " phone:" + phone);
                            String phone_num = "";
                            if (phone > 0) {
                                Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
                                L.d("Test", "_id=" + id);
                                L.d("Test", "" + phoneCursor.getCount());
                                while (phoneCursor.moveToNext()) {
                                    phone_num = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    break;
                                }
                                phoneCursor.close();
                            }
                            // setText triggers the text watchers, so the save button state updates
                            // after a contact pick.
                            et_consignee_name.setText(name);
                            et_consignee_phone.setText(phone_num);
                        }
                        cursor.close();
                    }
                    break;
            }
        }

    }

    /**
     * Once location permission is granted, the builder gets a cached network fix no older than 30
     * seconds, single GPS and network requests limited to 10 seconds each, and a null default. An
     * error is routed to dealWithLocation(null), which hides the spinner and asks the user to pick
     * a region by hand.
     */
    private void showLocationInfo() {
        RxPermissions.getInstance(this)
                .request(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {

                        new LocationRequestBuilder(this)
                                .addLastLocation(LocationManager.NETWORK_PROVIDER,
                                        new LocationTime(30, TimeUnit.SECONDS),
                                        false)
                                        // Requests single fresh fixed GPS location update
                                .addRequestLocation(LocationManager.GPS_PROVIDER,
                                        new LocationTime(10, TimeUnit.SECONDS))
                                        // Requests single fresh network location update
                                .addRequestLocation(LocationManager.NETWORK_PROVIDER,
                                        new LocationTime(10, TimeUnit.SECONDS))
                                .setDefaultLocation(null)
                                .create()
                                .compose(bindToLifecycle())
                                .subscribe(location -> dealWithLocation(location), throwable -> {
                                    L.e(throwable);
                                    dealWithLocation(null);
                                });
                    }
                });


    }


    /**
     * For a non-null fix, the latitude and longitude go to the server. The reply's province, city
     * and district names fill the region text, and its district code becomes areaCode.
     * doOnTerminate swaps the spinner back to the icon on both success and error. A null fix
     * restores the icon and shows a toast.
     */
    final void dealWithLocation(Location location) {
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            L.d("Test", lat + " " + lng);

            ivLocationTag.setVisibility(View.GONE);
            mContentLoadingProgressBar.setVisibility(View.VISIBLE);

            ApiFactory.getOtherApi().queryAreaCodeRx(ServerRequest.create(new LocationParam(lat, lng)))
                    .compose(bindToLifecycle())
                    .compose(ApiUtil.genTransformer())
                    .doOnTerminate(() -> {
                        mContentLoadingProgressBar.setVisibility(View.GONE);
                        ivLocationTag.setVisibility(View.VISIBLE);
                    })
                    .subscribe(locationResult -> {
                        areaCode = locationResult.getDistrictCode();
                        tv_area_tree_name.setText(locationResult.getProvinceValue() + " " + locationResult.getCityValue() + " " + locationResult.getDistrictValue());
                    }, throwable -> ApiUtil.doOnError(throwable));
        } else {
            mContentLoadingProgressBar.setVisibility(View.GONE);
            ivLocationTag.setVisibility(View.VISIBLE);
            showToast("获取位置失败,请手动选择");
        }
    }


    /**
     * Only checks that each trimmed field is non-empty. Phone length is checked later in the save
     * handler, so the button can be enabled while the save is still rejected.
     */
    private boolean canSubmit() {
        String consignee_name = et_consignee_name.getText().toString().trim();
        String consignee_phone = et_consignee_phone.getText().toString().trim();
        String area_tree_name = tv_area_tree_name.getText().toString().trim();
        String consignee_address = et_consignee_address.getText().toString().trim();
        return !TextUtils.isEmpty(consignee_name)
                && !TextUtils.isEmpty(consignee_phone)
                && !TextUtils.isEmpty(area_tree_name)
                && !TextUtils.isEmpty(consignee_address);
    }

    /**
     * This matches the case in onActivityResult for the contact picker request.
     */
    private final int REQUEST_CONTACT = 1;

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

}
