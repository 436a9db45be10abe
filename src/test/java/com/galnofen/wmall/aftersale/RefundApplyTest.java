/*
 * Walks the after-sale request flow under Robolectric. The order detail opens the reason list, a
 * chosen reason opens the remark screen for a result, and submitting there creates the record in
 * the test shop and opens its detail. The tests hand the remark screen's result code back to the
 * reason screen with receiveResult, and that code decides whether the reason screen finishes. Help
 * links are checked through the intents sent to the in-app browser, read one at a time by
 * nextScreenTitle.
 */
package com.galnofen.wmall.aftersale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.AddReturnRemarkActivity;
import com.galnofen.wmall.activity.AfterSaleActivity;
import com.galnofen.wmall.activity.BrowserActivity;
import com.galnofen.wmall.activity.GalleryActivity;
import com.galnofen.wmall.activity.RefundApplyActivity;
import com.galnofen.wmall.activity.UserOrderDetailActivity;
import com.galnofen.wmall.bean.RefundPruduct;
import com.galnofen.wmall.server.Shop;

import java.net.URL;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 1: an after-sale asked for from the order detail's line, with a reason, a remark and
 * photos; the remark's rules and the help links.
 */
public class RefundApplyTest extends AfterSaleBase {

    @Test
    public void requestFromOrderLineOpensItsAfterSale() throws Exception {
        finishedOrder();
        ActivityController<UserOrderDetailActivity> order = orderDetail();
        UserOrderDetailActivity detail = order.get();
        assertEquals("申请售后", text(detail, R.id.btn_afterSell));
        click(detail, R.id.btn_afterSell);

        RefundApplyActivity apply = next(RefundApplyActivity.class);
        assertEquals("申请售后", text(apply, R.id.tvBartitle));
        ListView reasons = (ListView) apply.findViewById(R.id.lv_return_remark);
        assertEquals(5, reasons.getAdapter().getCount());
        // Row 3 of the five reasons is the one shown on the next screen as 商品破损. The started
        // intent is only peeked, leaving it for next to pick up.
        reasons.performItemClick(reasons.getChildAt(3), 3, 3);
        Intent forResult = shadowOf(apply).peekNextStartedActivityForResult().intent;

        AddReturnRemarkActivity remark = next(AddReturnRemarkActivity.class);
        assertEquals("商品破损", text(remark, R.id.tvAfterSellRemark));
        assertEquals("￥9.9", text(remark, R.id.tvReturnMoney));
        addPicture(remark, false);
        // One gallery picture and one camera picture give three grid items, one more than the
        // pictures added.
        addPicture(remark, true);
        GridView pics = (GridView) remark.findViewById(R.id.gvPics);
        assertEquals(3, pics.getAdapter().getCount());
        pics.getChildAt(0).findViewById(R.id.ivPic).performClick();
        assertEquals(GalleryActivity.class.getName(), nextScreen());
        // Deleting the second picture needs idle so the grid rebinds before its count drops to 2.
        pics.getChildAt(1).findViewById(R.id.ivDelPic).performClick();
        idle();
        assertEquals(2, pics.getAdapter().getCount());
        type(remark, R.id.et_add_content, "耳机壳裂了");
        // The counter shows the typed length: five characters.
        assertEquals("5", text(remark, R.id.tvTextCount));
        click(remark, R.id.btnSubmitAfterSell);

        waitFor(() -> remark.isFinishing());
        AfterSaleActivity afterSale = next(AfterSaleActivity.class);
        Shop.AfterSale stored = shop.afterSales(user.getUserId()).get(0);
        assertEquals(stored.aftersaleId, afterSale.getIntent().getLongExtra(AfterSaleActivity.AFTER_SALE_ID_KEY, 0));
        assertEquals("商品破损", stored.reason);
        assertEquals("耳机壳裂了", stored.remark);
        // Only one picture is left after the delete, and that is all the stored request holds.
        assertEquals(1, stored.pics.size());
        // Feeding back the result code the submitting remark screen set makes the reason screen
        // finish.
        shadowOf(apply).receiveResult(forResult, shadowOf(remark).getResultCode(), null);
        assertTrue(apply.isFinishing());

        // Back on the order, the line shows its after-sale in progress, which opens it.
        order.pause().resume();
        // Resuming the order detail makes it fetch its lines again, so the in-progress button
        // replaces the apply button.
        waitFor(() -> detail.findViewById(R.id.btn_Aftering).isShown());
        assertEquals("待卖家处理", text(detail, R.id.btn_Aftering));
        assertFalse(detail.findViewById(R.id.btn_afterSell).isShown());
        click(detail, R.id.btn_Aftering);
        assertEquals(stored.aftersaleId, next(AfterSaleActivity.class).getIntent().getLongExtra(AfterSaleActivity.AFTER_SALE_ID_KEY, 0));
    }

    @Test
    public void remarkIsNeededAndKeptTo200Characters() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundApplyActivity.class)
                .putExtra(RefundApplyActivity.RETURN_PRODUCT_KEY, new RefundPruduct(5001L, 1, 9.9));
        RefundApplyActivity apply = start(RefundApplyActivity.class, intent);
        click(apply, R.id.btn_right);
        assertEquals("退款售后", nextScreenTitle());
        ListView reasons = (ListView) apply.findViewById(R.id.lv_return_remark);
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        Intent forResult = shadowOf(apply).peekNextStartedActivityForResult().intent;
        AddReturnRemarkActivity remark = next(AddReturnRemarkActivity.class);
        assertEquals("商品质量问题", text(remark, R.id.tvAfterSellRemark));

        // A remark of only spaces counts as empty: submit shows a toast and the screen stays open.
        type(remark, R.id.et_add_content, "   ");
        click(remark, R.id.btnSubmitAfterSell);
        assertEquals("请填写您所遇到的问题", toast());
        assertFalse(remark.isFinishing());
        // 201 characters are cut to 200 with a toast, and the counter stops at 200.
        type(remark, R.id.et_add_content, String.join("", Collections.nCopies(201, "坏")));
        assertEquals("已超过200个字", toast());
        assertEquals(200, text(remark, R.id.et_add_content).length());
        assertEquals("200", text(remark, R.id.tvTextCount));

        click(remark, R.id.ll_return_rule);
        assertEquals("退款细则", nextScreenTitle());
        click(remark, R.id.btn_right);
        assertEquals("退款售后", nextScreenTitle());

        // Going back asks again for a reason.
        remark.onBackPressed();
        // With the result code left by the back press, the reason screen stays open, unlike after
        // a submit.
        shadowOf(apply).receiveResult(forResult, shadowOf(remark).getResultCode(), null);
        assertFalse(apply.isFinishing());
    }

    @Test
    public void cameraPhotoIsKeptWhenTheScreenIsRecreated() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddReturnRemarkActivity.class)
                .putExtra("return_product", new RefundPruduct(5001L, 1, 9.9));
        ActivityController<AddReturnRemarkActivity> remark = Robolectric.buildActivity(AddReturnRemarkActivity.class, intent).setup();
        addPicture(remark.get(), true, remark);
        // the shop got the photo that was taken, 40x30
        GridView pics = (GridView) remark.get().findViewById(R.id.gvPics);
        assertEquals(2, pics.getAdapter().getCount());
        assertEquals(40, ImageIO.read(new URL((String) pics.getAdapter().getItem(0))).getWidth());
    }

    /** The title of the in-app browser the app asked to open. */
    private static String nextScreenTitle() {
        // Takes the next started intent, so each call checks one browser launch in turn and fails
        // if that launch is not the browser.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(BrowserActivity.KEY_TITLE);
    }
}
