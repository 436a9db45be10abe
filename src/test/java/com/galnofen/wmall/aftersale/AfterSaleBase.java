package com.galnofen.wmall.aftersale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galnofen.wmall.MediaProvider;
import com.galnofen.wmall.AppTest;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.UserOrderDetailActivity;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.bean.CartItemInsertion;
import com.galnofen.wmall.bean.OrderCreateParam;
import com.galnofen.wmall.bean.RefundParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.User;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What the after-sale jobs start from: a finished order, bought through the app's API and moved
 * on by the shop's staff, and pictures answered by the camera or the gallery.
 */
abstract class AfterSaleBase extends AppTest {
    protected User user;
    protected long orderId;
    protected long detailId;

    /** A finished order (status 4) of one earphone, product 103. */
    protected void finishedOrder() throws Exception {
        user = signIn();
        int userId = user.getUserId();
        ApiFactory.getBuyCartApi().add(ServerRequest.create(new CartItemInsertion(103, null, userId))).toBlocking().first();
        OrderCreateParam param = new OrderCreateParam(userId, 2, shop.addresses(userId).get(0).addressId);
        param.setOrderItems(new ArrayList<>(Collections.singletonList(new OrderCreateParam.OrderItem(shop.cart(userId).get(0).itemId))));
        orderId = ApiFactory.getUserOrderApi().add(ServerRequest.create(param)).toBlocking().first().getData().getOrderId();
        shop.moveOrder(orderId, 1);
        shop.moveOrder(orderId, 3);
        shop.moveOrder(orderId, 4);
        detailId = shop.order(orderId).lines().get(0).orderDetailId;
    }

    /** The order's detail, once it shows the line's after-sale button. */
    protected ActivityController<UserOrderDetailActivity> orderDetail() {
        ActivityController<UserOrderDetailActivity> controller = Robolectric.buildActivity(UserOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserOrderDetailActivity.class)
                        .putExtra(UserOrderDetailActivity.ORDER_ID_KEY, orderId)).setup();
        waitFor(() -> controller.get().findViewById(R.id.btn_afterSell) != null
                && (controller.get().findViewById(R.id.btn_afterSell).isShown() || controller.get().findViewById(R.id.btn_Aftering).isShown()));
        return controller;
    }

    /** An after-sale for the order's line, requested as the remark screen requests it. */
    protected long refund(String remark, ArrayList<String> pics) {
        return ApiFactory.getAfterSaleApi().refundApply(ServerRequest.create(
                new RefundParam(user.getUserId(), 1, "商品破损", detailId, remark, pics))).toBlocking().first().getData();
    }

    /**
     * Taps the upload cell of the screen's picture grid, picks the dialog's item and answers the
     * camera or gallery with a small picture file; returns once the picture shows in the grid.
     */
    protected static void addPicture(Activity activity, boolean camera) throws Exception {
        addPicture(activity, camera, null);
    }

    /**
     * As addPicture(activity, camera); when a controller is given, the system recreates its
     * screen while the camera or gallery is in front, and the new screen gets the answer.
     */
    protected static void addPicture(Activity activity, boolean camera, ActivityController<? extends Activity> recreated) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        GridView grid = (GridView) activity.findViewById(R.id.gvPics);
        int before = grid.getAdapter().getCount();
        grid.getChildAt(before - 1).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("头像", dialog.getTitleView().getText().toString());
        dialog.getRecyclerView().getChildAt(camera ? 0 : 1).performClick();
        idle();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        File file;
        Intent answer = new Intent();
        if (camera) {
            assertEquals("android.media.action.IMAGE_CAPTURE", asked.getAction());
            file = new File(((Uri) asked.getParcelableExtra("output")).getPath());
        } else {
            assertEquals(Intent.ACTION_PICK, asked.getAction());
            file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
            answer.setData(Uri.fromFile(file));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (recreated != null) {
            activity = recreated.recreate().get();
        }
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
        GridView shown = (GridView) activity.findViewById(R.id.gvPics);
        waitFor(() -> shown.getAdapter().getCount() > before);
    }
}
