/*
 * Tests the account screen and the screens it opens for nickname, avatar and password, against the
 * fake shop and its server. openAccount signs in and builds AccountInfoActivity through a
 * controller, so tests can pause, stop, restart or recreate it. List dialogs are driven by
 * chooseItem. Camera, gallery and crop results are fed back through the shadow activity as if
 * those apps had answered. Each change is checked on screen, in the shop's user record and in
 * UserInfoManager.
 */
package com.galnofen.wmall.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnofen.wmall.MediaProvider;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.AccountInfoActivity;
import com.galnofen.wmall.activity.SetPwdActivity;
import com.galnofen.wmall.activity.UpdateUserNameActivity;
import com.galnofen.wmall.activity.VerifyUserActivity;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.view.MyImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The account screen (AccountInfoActivity) and what it opens: nickname, avatar, password.
 */
public class ProfileTest extends AccountTest {

    /**
     * Returns the controller rather than the activity so tests can drive the lifecycle. Waiting
     * for the content scroll view to show keeps tests from reading fields before the profile is on
     * screen.
     */
    private ActivityController<AccountInfoActivity> openAccount() throws Exception {
        signIn();
        ActivityController<AccountInfoActivity> controller = Robolectric.buildActivity(AccountInfoActivity.class).setup();
        AccountInfoActivity info = controller.get();
        waitFor(() -> info.findViewById(R.id.scrollView_content).getVisibility() == View.VISIBLE);
        return controller;
    }

    /**
     * Taps row index of the list dialog shown last.
     */
    private static void chooseItem(int index) {
        RecyclerView list = dialog().getRecyclerView();
        // A RecyclerView creates its row views when it is laid out, so the list is measured at 600
        // px wide and at most 800 px tall, then laid out at that size before a row is clicked.
        // Without this, getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, list.getMeasuredHeight());
        list.getChildAt(index).performClick();
        idle();
    }

    @Test
    public void accountShowsProfileAndChangesSexAndBirthday() throws Exception {
        // The deprecated Date constructor counts years from 1900 and months from 0, so (95, 0, 9)
        // is 9 January 1995 in local time, shown as 1995年01月09日.
        shop.userByPhone(PHONE).birthday = new Date(95, 0, 9).getTime();
        AccountInfoActivity info = openAccount().get();
        assertEquals("我的账户", text(info, R.id.tvBarTitle));
        assertEquals("小明", text(info, R.id.tvUserName));
        assertEquals("男", text(info, R.id.tvUserSex));
        assertEquals("1995年01月09日", text(info, R.id.tvBirthDay));
        assertEquals("138****8000", text(info, R.id.tvBindPhone));

        click(info, R.id.ll_user_sex);
        assertEquals("性别", dialog().getTitleView().getText().toString());
        // Row 1 of the sex list sets sex to 1. The label, the shop record and UserInfoManager must
        // all agree afterwards.
        chooseItem(1);
        waitToast("性别修改成功");
        assertEquals("女", text(info, R.id.tvUserSex));
        assertEquals(1, shop.userByPhone(PHONE).sex);
        assertEquals(1, UserInfoManager.getUserSex());

        click(info, R.id.ll_user_birth);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picker months are zero-based too, so (1990, 4, 3) is 3 May 1990. The new label has no
        // zero padding, unlike the loaded one. The nickname and sex checks that follow show that
        // the birthday update left other fields alone.
        picker.updateDate(1990, 4, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("生日修改成功");
        assertEquals("1990年5月3日", text(info, R.id.tvBirthDay));
        assertEquals(new Date(90, 4, 3).getTime(), (long) shop.userByPhone(PHONE).birthday);
        assertEquals("小明", shop.userByPhone(PHONE).nickName);
        assertEquals(1, shop.userByPhone(PHONE).sex);
    }

    @Test
    public void avatarFromCameraOrGalleryIsCroppedAndUploaded() throws Exception {
        // Mounted external storage, the media provider and both permissions are set up before the
        // screen opens, so the avatar dialog can reach the camera and the gallery.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AccountInfoActivity info = openAccount().get();
        ShadowActivity screen = shadowOf(info);
        // An 8x8 blue PNG serves as both the camera photo and the cropped image, so the uploaded
        // bytes can be compared with it at the end.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] picture = png.toByteArray();

        // The camera writes the picture where it was asked to, then the crop step gets that file.
        click(info, R.id.MyHeader);
        assertEquals("头像", dialog().getTitleView().getText().toString());
        chooseItem(0);
        Intent camera = screen.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(photo.toPath(), picture);
        // The camera result carries no data. The screen hands the output path it chose itself to
        // the crop step, which is cancelled here.
        screen.receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = screen.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo.getPath(), crop.getData().getPath());
        screen.receiveResult(crop, Activity.RESULT_CANCELED, null);

        // A picked picture goes the same way, and the cropped one is uploaded.
        File picked = new File(info.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), picture);
        click(info, R.id.MyHeader);
        chooseItem(1);
        Intent gallery = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery answer carries the picked file as data. The crop is asked to read that file
        // and to write to its own EXTRA_OUTPUT path.
        screen.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop = screen.getNextStartedActivityForResult().intent;
        assertEquals(picked.getPath(), crop.getData().getPath());
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(cropped.toPath(), picture);
        // A successful crop leads to upload. The returned URL under upload/ is stored in the shop
        // and in UserInfoManager, and the header image points at it. The cropped temp file is
        // deleted, and fetching the URL returns the same PNG bytes.
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitToast("头像修改成功");
        String url = shop.userByPhone(PHONE).headImgUrl;
        assertTrue(url, url.startsWith(server.url() + "upload/"));
        assertEquals(url, UserInfoManager.getUser().getHeadImgUrl());
        assertTrue(((MyImageView) info.findViewById(R.id.ivHeader)).getController().toString().contains(url));
        assertFalse(cropped.exists());
        assertArrayEquals(picture, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
    }

    @Test
    public void cameraPictureOutlastsTheScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<AccountInfoActivity> controller = openAccount();
        click(controller.get(), R.id.MyHeader);
        chooseItem(0);
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The system recreates the screen while the camera app is in front.
        AccountInfoActivity info = controller.recreate().get();
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(photo.getPath(), crop.getData().getPath());
    }

    @Test
    public void failedCodeCheckStopsTheProgress() throws Exception {
        signIn();
        VerifyUserActivity verify = start(VerifyUserActivity.class);
        type(verify, R.id.et_verify_code, "123456");
        // Stopping the server after the code is typed makes the check request fail. The progress
        // bar must be gone once the network-error toast shows.
        server.stop();
        click(verify, R.id.btn_next);
        waitToast("网络异常，请稍后重试");
        assertEquals(View.GONE, verify.findViewById(R.id.pb_next).getVisibility());
    }

    @Test
    public void nicknameChangeShowsOnReturn() throws Exception {
        ActivityController<AccountInfoActivity> controller = openAccount();
        AccountInfoActivity info = controller.get();
        click(info, R.id.ll_user_name);
        // Pausing and stopping the account screen mirrors it going behind the rename screen. The
        // later restart and resume then exercise the refresh on return.
        controller.pause().stop();
        UpdateUserNameActivity rename = next(UpdateUserNameActivity.class);
        assertEquals("修改昵称", text(rename, R.id.tvBarTitle));
        type(rename, R.id.et_nickname, "  ");
        assertFalse(rename.findViewById(R.id.btn_save).isEnabled());
        // A blank nickname disables saving. The trailing space of "小红 " is dropped before it
        // reaches the shop, and sex staying 0 shows the rename touched no other field.
        type(rename, R.id.et_nickname, "小红 ");
        click(rename, R.id.btn_save);
        waitToast("昵称修改成功");
        assertTrue(rename.isFinishing());
        assertEquals("小红", shop.userByPhone(PHONE).nickName);
        assertEquals(0, shop.userByPhone(PHONE).sex);
        controller.restart().resume();
        waitFor(() -> "小红".equals(text(info, R.id.tvUserName)));
    }

    @Test
    public void passwordChangeVerifiesThePhoneFirst() throws Exception {
        start(VerifyUserActivity.class);
        // Opened before any sign-in, the verify screen reports that it has no user.
        assertEquals("获取不到用户信息", toast());

        AccountInfoActivity info = openAccount().get();
        click(info, R.id.ll_update_login_pwd);
        VerifyUserActivity verify = next(VerifyUserActivity.class);
        assertEquals("当前手机号码138****8000", text(verify, R.id.tvUserPhone));
        typeCode(verify, PHONE);
        // During its countdown after a request, the get-code link stays disabled. A wrong code is
        // refused; the right one finishes the screen and opens SetPwdActivity in update_pwd mode.
        waitFor(() -> !verify.findViewById(R.id.tv_get_verify_code).isEnabled());
        String code = shop.lastSms(PHONE);
        type(verify, R.id.et_verify_code, wrongCode(PHONE));
        click(verify, R.id.btn_next);
        waitToast("验证失败");
        type(verify, R.id.et_verify_code, code);
        click(verify, R.id.btn_next);
        waitFor(verify::isFinishing);
        SetPwdActivity setPwd = next(SetPwdActivity.class);
        assertEquals("update_pwd", setPwd.getIntent().getStringExtra("action"));
        type(setPwd, R.id.et_password, "654321");
        click(setPwd, R.id.btn_confirm);
        waitToast("密码修改成功");
        assertTrue(setPwd.isFinishing());
        assertEquals("654321", shop.userByPhone(PHONE).password);
    }
}
