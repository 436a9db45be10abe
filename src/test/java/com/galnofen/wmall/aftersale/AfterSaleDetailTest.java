/*
 * Drives the after-sale detail screen and the screens it opens under Robolectric, against the test
 * shop set up by the shared base class. Most tests finish an order, file a request with refund,
 * then open it with detail, which returns only once the loaded content is visible. Later statuses
 * are written straight into the shop with moveAfterSale and picked up through reload, which
 * depends on the screen fetching again when it resumes. Offered actions are compared as one
 * space-joined string from actions, so each check covers the whole set of buttons at once.
 */
package com.galnofen.wmall.aftersale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.AfterSaleActivity;
import com.galnofen.wmall.activity.AfterSaleLogsActivity;
import com.galnofen.wmall.activity.ApplyRightActivity;
import com.galnofen.wmall.activity.BrowserActivity;
import com.galnofen.wmall.activity.GalleryActivity;
import com.galnofen.wmall.activity.RefundApplyActivity;
import com.galnofen.wmall.activity.SendGoodActivity;
import com.galnofen.wmall.activity.SubmitRequestActivity;
import com.galnofen.wmall.bean.RefundPruduct;
import com.galnofen.wmall.server.Shop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Jobs 2 to 6 and 8: an after-sale's detail, its negotiation log, and what its status lets the
 * buyer do: cancel, apply for rights, send the goods back, apply again.
 */
public class AfterSaleDetailTest extends AfterSaleBase {

    /**
     * Builds the screen with the after-sale id in its intent and runs it through setup. The record
     * arrives asynchronously, so without the wait on ll_content the assertions that follow would
     * read the hidden, unfilled layout.
     */
    private ActivityController<AfterSaleActivity> detail(long afterSaleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfterSaleActivity.class)
                .putExtra(AfterSaleActivity.AFTER_SALE_ID_KEY, afterSaleId);
        ActivityController<AfterSaleActivity> controller = Robolectric.buildActivity(AfterSaleActivity.class, intent).setup();
        waitFor(() -> controller.get().findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        return controller;
    }

    /** The screen comes back to the front and reloads, as after one of its action screens. */
    private static void reload(ActivityController<AfterSaleActivity> controller) {
        TextView title = (TextView) controller.get().findViewById(R.id.tvAfterStatusStr);
        // Clearing the status title gives the wait below a signal: the text is non-empty again
        // only after the resumed screen has finished its new load, so the check cannot pass on the
        // title left from the previous status.
        title.setText("");
        controller.pause().resume();
        waitFor(() -> title.length() > 0);
    }

    /** The action buttons the screen shows. */
    private static String actions(AfterSaleActivity activity) {
        StringBuilder shown = new StringBuilder();
        // The five buttons are checked in this fixed order, so the result reads in that order
        // whatever the layout. Each visible label is followed by a space and the trim removes the
        // last one, giving an empty string when no button shows.
        for (int id : new int[]{R.id.btn_cancel_after, R.id.btn_apply_right, R.id.btn_send_goods, R.id.btn_new_shouhou, R.id.btn_customer}) {
            if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.append(text(activity, id)).append(' ');
            }
        }
        return shown.toString().trim();
    }

    @Test
    public void detailShowsTheRecordAndOpensItsLog() throws Exception {
        // A new request waiting for the seller shows the stored reason and amount, a first
        // progress step only, and cancelling as its one action.
        finishedOrder();
        long id = refund("耳机没声音", null);
        AfterSaleActivity screen = detail(id).get();
        assertEquals("售后详情", text(screen, R.id.tvBartitle));
        assertEquals("等待卖家处理", text(screen, R.id.tvAfterStatusStr));
        assertEquals("卖家将在48小时内处理您的申请", text(screen, R.id.tvTip1));
        assertEquals("￥9.9", text(screen, R.id.tvProductPrice));
        assertEquals("￥9.9", text(screen, R.id.tvtotalReturnAmount));
        assertEquals("退至支付宝", text(screen, R.id.tvReturntypeStr));
        assertEquals("商品破损", text(screen, R.id.tvReturnRemark));
        assertEquals(String.valueOf(orderId), text(screen, R.id.tvOrderNO));
        // The expected apply time is formatted from the stored addDate, so the check does not
        // depend on when the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(shop.afterSale(id).addDate)),
                text(screen, R.id.tvApplyTime));
        assertEquals("1件", text(screen, R.id.tvReturnNum));
        // A fresh request sits at 24 on the bar; eachStatusOffersItsActions shows 99 and 100 for
        // later statuses.
        assertEquals(24, ((ProgressBar) screen.findViewById(R.id.pbStatus)).getProgress());
        assertTrue(screen.findViewById(R.id.tvStep1).isEnabled());
        assertFalse(screen.findViewById(R.id.tvStep2).isEnabled());
        assertEquals("撤销申请", actions(screen));

        click(screen, R.id.btnCopyOrderNo);
        assertEquals("复制成功", toast());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(String.valueOf(orderId), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // btn_right here opens the in-app browser, not another native screen.
        click(screen, R.id.btn_right);
        assertEquals(BrowserActivity.class.getName(), nextScreen());

        click(screen, R.id.ll_AfterSaleLogs);
        AfterSaleLogsActivity logs = next(AfterSaleLogsActivity.class);
        assertEquals("协商记录", text(logs, R.id.tvBarTitle));
    }

    @Test
    public void failedLoadCopiesNothing() throws Exception {
        // Only signs in: no order and no after-sale exist, so 999999 matches no record and the
        // load fails. Copying must then leave the clipboard with no clip at all.
        signIn();
        AfterSaleActivity screen = detail(999_999L).get();
        click(screen, R.id.btnCopyOrderNo);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());
    }

    @Test
    public void rightsCameraPhotoIsKeptWhenTheScreenIsRecreated() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyRightActivity.class)
                .putExtra(ApplyRightActivity.AFTER_SALE_ID, 1L);
        ActivityController<ApplyRightActivity> rights = Robolectric.buildActivity(ApplyRightActivity.class, intent).setup();
        // The controller is handed to addPicture here, unlike the two-argument form used
        // elsewhere, for the recreated-screen case this test is named for.
        addPicture(rights.get(), true, rights);
        // the shop got the photo that was taken, 40x30
        GridView pics = (GridView) rights.get().findViewById(R.id.gvPics);
        assertEquals(2, pics.getAdapter().getCount());
        // Item 0 is the URL the shop gave back for the upload; reading it and finding a width of
        // 40 shows the captured image itself arrived. The count of 2 is one more than the pictures
        // added.
        assertEquals(40, ImageIO.read(new URL((String) pics.getAdapter().getItem(0))).getWidth());
    }

    /**
     * The tall screen qualifier lets all four log rows be laid out together, so getChildAt can
     * reach each one.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void logListsEntriesNewestFirstWithRolesAndPictures() throws Exception {
        finishedOrder();
        String pic = server.url() + "pic/ff0000.png";
        long id = refund("耳机没声音", new ArrayList<>(Collections.singletonList(pic)));
        // Three closing moves with close types 2, 3 and 4 add three entries after the buyer's own,
        // each with a remark naming its close type. The 5 ms sleep keeps their timestamps apart,
        // so newest-first order is well defined.
        for (int closeType : new int[]{2, 3, 4}) {
            Thread.sleep(5);
            shop.moveAfterSale(id, 4, closeType, 0, "第" + closeType + "条");
        }
        AfterSaleLogsActivity logs = start(AfterSaleLogsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AfterSaleLogsActivity.class)
                .putExtra(AfterSaleLogsActivity.AFTER_SALE_ID_KEY, id));
        RecyclerView list = (RecyclerView) logs.findViewById(R.id.logRecyclerView);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 4);
        StringBuilder roles = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            // A row shows its role in one of two views depending on the entry, so whichever is
            // visible is read.
            int role = row.findViewById(R.id.tvLogTypeName).getVisibility() == View.VISIBLE ? R.id.tvLogTypeName : R.id.tvNoNativeLogTypeName;
            roles.append(((TextView) row.findViewById(role)).getText()).append(' ');
        }
        // Newest first, the entries for close types 4, 3 and 2 read as 客服, 系统 and 卖家, and the
        // buyer's opening request comes last.
        assertEquals("客服 系统 卖家 买家", roles.toString().trim());
        assertEquals("第4条", ((TextView) list.getChildAt(0).findViewById(R.id.tvLogRemark)).getText().toString());
        // Only the buyer's entry carries the picture uploaded with the request, so only its
        // picture strip is visible.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ll_pics).getVisibility());
        View buyer = list.getChildAt(3);
        assertEquals("买家发起了退款申请", ((TextView) buyer.findViewById(R.id.tvLogTitle)).getText().toString());
        assertEquals(View.VISIBLE, buyer.findViewById(R.id.ll_pics).getVisibility());
        ((ViewGroup) buyer.findViewById(R.id.gvLogPics)).getChildAt(0).findViewById(R.id.ivPic).performClick();
        // Tapping the thumbnail opens the gallery with that entry's picture URLs under key_images.
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(Collections.singletonList(pic), gallery.getStringArrayListExtra("key_images"));
    }

    @Test
    public void eachStatusOffersItsActions() throws Exception {
        finishedOrder();
        long id = refund("耳机没声音", null);
        ActivityController<AfterSaleActivity> controller = detail(id);
        AfterSaleActivity screen = controller.get();
        // In moveAfterSale the second argument is the status and the last is the log remark, as
        // the log test shows. Status 1 adds sending the goods back to cancelling.
        shop.moveAfterSale(id, 1, 0, 0, null);
        reload(controller);
        assertEquals("撤销申请 寄回商品", actions(screen));
        // Status 2, which sending the goods back stores, offers nothing.
        shop.moveAfterSale(id, 2, 0, 0, null);
        reload(controller);
        assertEquals("", actions(screen));
        // Status 3 with 1 as the fourth argument also offers nothing and fills the bar to 99,
        // short of the 100 a refunded record shows below.
        shop.moveAfterSale(id, 3, 0, 1, null);
        reload(controller);
        assertEquals("", actions(screen));
        assertEquals(99, ((ProgressBar) screen.findViewById(R.id.pbStatus)).getProgress());
        // Status 5, which a rights application stores, offers only cancelling and hides the status
        // block.
        shop.moveAfterSale(id, 5, 0, 0, null);
        reload(controller);
        assertEquals("撤销申请", actions(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_afterSale_status).getVisibility());
        // Status 4 is closed. Close type 2 reads as the seller refusing and offers applying for
        // rights; close type 3 offers applying again.
        shop.moveAfterSale(id, 4, 2, 0, null);
        reload(controller);
        assertEquals("卖家拒绝了您的申请", text(screen, R.id.tvAfterStatusStr));
        assertEquals("申请维权", actions(screen));
        shop.moveAfterSale(id, 4, 3, 0, null);
        reload(controller);
        assertEquals("再次申请", actions(screen));

        // Applying again opens the refund form for the same order line, carried as its order
        // detail id.
        click(screen, R.id.btn_new_shouhou);
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RefundApplyActivity.class.getName(), again.getComponent().getClassName());
        RefundPruduct product = again.getParcelableExtra(RefundApplyActivity.RETURN_PRODUCT_KEY);
        assertEquals(detailId, (long) product.getOrderDetailId());
        // Once a newer request is made, the closed one only offers customer service.
        long newer = refund("还是没声音", null);
        reload(controller);
        assertEquals("联系客服", actions(screen));
        click(screen, R.id.btn_customer);
        assertEquals(BrowserActivity.class.getName(), nextScreen());
        // Status 3 with 2 as the fourth argument reads as refunded, with a full bar and no
        // actions.
        shop.moveAfterSale(newer, 3, 0, 2, null);
        AfterSaleActivity refunded = detail(newer).get();
        assertEquals("退款成功", text(refunded, R.id.tvAfterStatusStr));
        assertEquals(100, ((ProgressBar) refunded.findViewById(R.id.pbStatus)).getProgress());
        assertEquals("", actions(refunded));
    }

    @Test
    public void cancelClosesTheAfterSale() throws Exception {
        finishedOrder();
        long id = refund("耳机没声音", null);
        ActivityController<AfterSaleActivity> controller = detail(id);
        click(controller.get(), R.id.btn_cancel_after);
        SubmitRequestActivity cancel = next(SubmitRequestActivity.class);
        assertEquals("取消售后", text(cancel, R.id.tvBartitle));
        assertEquals("取消原因(选填)", text(cancel, R.id.tvNotice));
        // Typing 201 characters probes the limit: the field keeps 200, a toast warns, and the
        // counter reads 200.
        type(cancel, R.id.et_remark, String.join("", Collections.nCopies(201, "长")));
        assertEquals("已超过200个字", toast());
        assertEquals(200, text(cancel, R.id.et_remark).length());
        assertEquals("200", text(cancel, R.id.tvTextCount));
        type(cancel, R.id.et_remark, "不想要了");
        // btn_right submits. The form finishing is the signal that the request has returned.
        click(cancel, R.id.btn_right);
        waitFor(cancel::isFinishing);
        assertEquals("提交成功", toast());
        Shop.AfterSale stored = shop.afterSale(id);
        // Cancelling is stored as status 4 with close type 1, and the cancel remark goes into the
        // newest log entry.
        assertEquals(4, stored.status);
        assertEquals(1, stored.closeType);
        assertEquals("不想要了", stored.logs.get(stored.logs.size() - 1).remark);
        reload(controller);
        assertEquals("售后已关闭", text(controller.get(), R.id.tvAfterStatusStr));
        assertEquals("再次申请", actions(controller.get()));
        // Once its after-sale is closed, the order detail's button offers applying again.
        assertEquals("重新申请售后", text(orderDetail().get(), R.id.btn_afterSell));
    }

    @Test
    public void rightsNeedARemarkAndTakePhotos() throws Exception {
        finishedOrder();
        long id = refund("耳机没声音", null);
        shop.moveAfterSale(id, 4, 2, 0, "商品无质量问题");
        click(detail(id).get(), R.id.btn_apply_right);
        ApplyRightActivity rights = next(ApplyRightActivity.class);
        assertEquals("申请维权", text(rights, R.id.tvBarTitle));
        // An empty remark is refused with a toast before anything is sent.
        click(rights, R.id.btnSubmitAfterSell);
        assertEquals("请说明您遇到的情况", toast());
        // The false flag, against the camera tests' true, adds a picture without the camera. It
        // reaches the new log entry as its only picture.
        addPicture(rights, false);
        type(rights, R.id.et_add_content, "确实坏了");
        click(rights, R.id.btnSubmitAfterSell);
        waitFor(rights::isFinishing);
        assertEquals("提交成功", toast());
        Shop.AfterSale stored = shop.afterSale(id);
        // A rights application moves the record to status 5 and logs the remark.
        assertEquals(5, stored.status);
        Shop.AfterSaleLog log = stored.logs.get(stored.logs.size() - 1);
        assertEquals("确实坏了", log.remark);
        assertEquals(1, log.pics.size());
    }

    @Test
    public void sendGoodsNeedsCourierAndNumber() throws Exception {
        finishedOrder();
        long id = refund("耳机没声音", null);
        shop.moveAfterSale(id, 1, 0, 0, null);
        click(detail(id).get(), R.id.btn_send_goods);
        SendGoodActivity send = next(SendGoodActivity.class);
        assertEquals("寄回商品", text(send, R.id.tvBartitle));
        // Submit stays disabled until both the courier and the tracking number are filled in.
        assertFalse(send.findViewById(R.id.btn_right).isEnabled());
        type(send, R.id.etCouriers, "顺丰速运");
        assertFalse(send.findViewById(R.id.btn_right).isEnabled());
        type(send, R.id.etTrackNo, "SF123456");
        assertTrue(send.findViewById(R.id.btn_right).isEnabled());
        click(send, R.id.btn_right);
        waitFor(send::isFinishing);
        assertEquals("提交成功", toast());
        Shop.AfterSale stored = shop.afterSale(id);
        // Sending the goods stores status 2 together with both fields.
        assertEquals(2, stored.status);
        assertEquals("顺丰速运", stored.couriers);
        assertEquals("SF123456", stored.trackNo);
    }
}
