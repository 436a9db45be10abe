/*
 * Creates orders through the same API calls the app uses, then moves them through statuses
 * directly on the in-memory shop. It checks the order lists, the detail screen, the cancel,
 * confirm and delete dialogs, paying again, tracking, push messages and the payment countdown.
 * order() makes an unpaid order for the signed-in user, and order(status) advances it. list and
 * detail open a screen and wait until it has loaded, and row maps a visible row to its adapter
 * position. drag sends slow touch moves for pull-to-refresh and load-more, and dialog fetches the
 * latest MaterialDialog. The screen qualifier makes screens 2000dp tall, so more list rows are
 * laid out at once.
 */
package com.galnofen.wmall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galnofen.wmall.AppTest;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.AfterSaleActivity;
import com.galnofen.wmall.activity.BrowserActivity;
import com.galnofen.wmall.activity.CourierActivity;
import com.galnofen.wmall.activity.MainActivity;
import com.galnofen.wmall.activity.PayActivity;
import com.galnofen.wmall.activity.SplashActivity;
import com.galnofen.wmall.activity.UserCenterActivity;
import com.galnofen.wmall.activity.UserOrderActivity;
import com.galnofen.wmall.activity.UserOrderDetailActivity;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.bean.CartItemInsertion;
import com.galnofen.wmall.bean.Courier;
import com.galnofen.wmall.bean.OrderCreateParam;
import com.galnofen.wmall.bean.OrderProductNew;
import com.galnofen.wmall.bean.RefundParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.server.Shop;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.wxapi.WXPayEntryActivity;

import java.util.ArrayList;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The order jobs from the user centre: lists, detail, cancel, pay again, confirm receipt,
 * delete, tracking, and push messages that open an order.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class OrderTest extends AppTest {

    /** An unpaid Alipay order of one product 103, made as the pay screen makes it. */
    private long order() {
        // The user id comes from the signed-in user, so signIn must run before any order is made.
        int userId = UserInfoManager.getUserId();
        ApiFactory.getBuyCartApi().add(ServerRequest.create(new CartItemInsertion(103, null, userId))).toBlocking().first();
        // The order is sent to the user's first stored address.
        OrderCreateParam param = new OrderCreateParam(userId, 2, shop.addresses(userId).get(0).addressId);
        ArrayList<OrderCreateParam.OrderItem> items = new ArrayList<>();
        // Every line of the user's cart becomes an order item, by its item id.
        for (Shop.CartLine line : shop.cart(userId)) {
            items.add(new OrderCreateParam.OrderItem(line.itemId));
        }
        param.setOrderItems(items);
        // The id of the created order is returned; it is unpaid until the shop moves it.
        return ApiFactory.getUserOrderApi().add(ServerRequest.create(param)).toBlocking().first().getData().getOrderId();
    }

    /** An order the shop's staff have moved on to the status: paid, shipped, received, then closed or settled. */
    private long order(int status) {
        long id = order();
        // Status 5 takes the path 1 then 5, while any other status walks 1, 2, 3, 4, 6 up to
        // itself. For example, 3 moves through 1, 2 and 3, 6 moves through 1, 2, 3, 4 and 6
        // (skipping 5), and 0 moves nothing, so the order stays unpaid.
        int[] path = status == 5 ? new int[]{1, 5} : new int[]{1, 2, 3, 4, 6};
        for (int s : path) {
            if (s <= status) {
                shop.moveOrder(id, s);
            }
        }
        return id;
    }

    /** The order list the user centre entry opens, loaded. */
    private UserOrderActivity list(int entry) {
        UserCenterActivity centre = start(UserCenterActivity.class);
        click(centre, entry);
        UserOrderActivity list = next(UserOrderActivity.class);
        // The list counts as loaded once its content view is gone, unlike the detail screen, which
        // waits for it to be visible.
        waitFor(() -> list.findViewById(R.id.content).getVisibility() == View.GONE);
        return list;
    }

    private static RecyclerView rows(Activity list) {
        return (RecyclerView) list.findViewById(R.id.orderRecyclerView);
    }

    /** Row i of the list (after the refresh row). */
    private static View row(Activity list, int i) {
        // Adapter position 0 is the refresh row, so row i is position i + 1; the row must be laid
        // out or findViewHolderForAdapterPosition gives null.
        return rows(list).findViewHolderForAdapterPosition(i + 1).itemView;
    }

    private static boolean shows(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The detail screen of the order, as the list or a push opens it, loaded. */
    private UserOrderDetailActivity detail(long orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserOrderDetailActivity.class)
                .putExtra(UserOrderDetailActivity.ORDER_ID_KEY, orderId);
        return loaded(start(UserOrderDetailActivity.class, intent));
    }

    private static UserOrderDetailActivity loaded(UserOrderDetailActivity detail) {
        waitFor(() -> detail.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static MaterialDialog dialog() {
        // Idling first lets a dialog opened by a click show before it is fetched; the assertion
        // fails if the latest dialog is already dismissed.
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** A finger dragging the view by dy pixels, slowly enough not to fling. */
    private static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // The touch starts at the middle of the view, in the view's own coordinates.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, one second apart, each covering a tenth of dy: for -600, 60 px up per
            // second, far too slow for a fling. Negative dy drags up to load more, and positive dy
            // pulls down to refresh.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // The finger lifts at the full distance, one second after the last move.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    @Test
    public void orderListsByStatusWithPagesRefreshAndLoadMore() throws Exception {
        signIn();
        // Five unpaid, one paid and one shipped make seven orders: a first page of five, with two
        // more after loading.
        for (int i = 0; i < 5; i++) {
            order();
        }
        order(1);
        order(3);

        UserOrderActivity all = list(R.id.MyOrder);
        assertEquals("全部订单", text(all, R.id.tvBarTitle));
        assertEquals(5, rows(all).getAdapter().getItemCount());
        // The shipped order, made last, comes first, so the list is newest first.
        assertTrue(text(row(all, 0), R.id.tvOrderState).startsWith("已发货"));
        // Dragging up loads the next page to 7 rows; pulling down refreshes back to the first page
        // of 5.
        drag(rows(all), -600);
        waitFor(() -> rows(all).getAdapter().getItemCount() == 7);
        drag(rows(all), 600);
        waitFor(() -> rows(all).getAdapter().getItemCount() == 5);

        UserOrderActivity toPay = list(R.id.ll_to_be_paid);
        assertEquals("待支付订单", text(toPay, R.id.tvBarTitle));
        assertEquals(5, rows(toPay).getAdapter().getItemCount());
        UserOrderActivity toShip = list(R.id.ll_to_be_shipped);
        assertEquals("待发货订单", text(toShip, R.id.tvBarTitle));
        // The paid order is the only one waiting to ship, and the shipped one is the only one
        // waiting for confirmation.
        assertEquals(1, rows(toShip).getAdapter().getItemCount());
        UserOrderActivity toConfirm = list(R.id.ll_inbound);
        assertEquals("待确认订单", text(toConfirm, R.id.tvBarTitle));
        assertEquals(1, rows(toConfirm).getAdapter().getItemCount());
    }

    @Test
    public void emptyListGoesHomeAndNoNetworkAsksToCheck() throws Exception {
        signIn();
        UserOrderActivity list = list(R.id.ll_inbound);
        // No order has been shipped, so the to-confirm list shows its empty view, whose button
        // goes home and finishes the list.
        assertTrue(shows(list.getWindow().getDecorView(), R.id.ll_no_order));
        click(list, R.id.btn_product);
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(list.isFinishing());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the server stopped, the list shows the no-network view, and
        // refresh only shows a toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.stop();
        UserOrderActivity offline = list(R.id.MyOrder);
        assertTrue(shows(offline.getWindow().getDecorView(), R.id.ll_no_network));
        click(offline, R.id.btn_refresh);
        assertEquals("请检查您的网络", toast());
    }

    @Test
    public void orderDetailFromTheList() throws Exception {
        signIn();
        long id = order();
        UserOrderActivity list = list(R.id.MyOrder);
        row(list, 0).findViewById(R.id.ll_order_info).performClick();
        UserOrderDetailActivity detail = loaded(next(UserOrderDetailActivity.class));
        assertEquals("待付款", text(detail, R.id.tvOrderStateStr));
        assertEquals("王小明", text(detail, R.id.tvDeliverContact));
        // The phone number is shown with its middle four digits masked.
        assertEquals("138****8000", text(detail, R.id.tvDeliverPhone));
        assertEquals("北京市 北京市 朝阳区 建国路88号", text(detail, R.id.tvDeliverAddress));
        // One product at 9.9 with zero shipping makes a total of 9.9.
        assertEquals("￥9.9", text(detail, R.id.tvPruductTotalPrice));
        assertEquals("￥0", text(detail, R.id.tvTotalExpressAmount));
        assertEquals("￥9.9", text(detail, R.id.tvTotalPrice));
        assertTrue(text(detail, R.id.tvAddTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("支付宝", text(detail, R.id.tvPayType));
        assertEquals(String.valueOf(id), text(detail, R.id.tvOrderNO));
        click(detail, R.id.btnCopyOrderNo);
        assertEquals("复制成功", toast());
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the order number on the clipboard as its first clip item.
        assertEquals(String.valueOf(id), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(detail, R.id.ll_comm_help);
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("订单问题", help.getStringExtra(BrowserActivity.KEY_TITLE));
    }

    @Test
    public void cancelUnpaidOrPaidOrderWithAReason() throws Exception {
        signIn();
        long unpaid = order(), paid = order(1);
        // The reason at index 1 of the array is the one the dialog's row at position 1 is expected
        // to send.
        String reason = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.cancel_order_remark)[1];
        for (long id : new long[]{unpaid, paid}) {
            UserOrderDetailActivity detail = detail(id);
            assertEquals("取消订单", text(detail, R.id.btn_right));
            click(detail, R.id.btn_right);
            MaterialDialog reasons = dialog();
            assertEquals("取消订单", reasons.getTitleView().getText().toString());
            reasons.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
            // Cancelling closes the order in place, and the bar button turns into delete.
            waitFor(() -> "已关闭".equals(text(detail, R.id.tvOrderStateStr)));
            assertEquals("删除订单", text(detail, R.id.btn_right));
        }
        assertEquals(reason, shop.order(unpaid).extentMessage);
        // A paid order's money goes back: the close notice says so.
        assertEquals(2, shop.order(paid).closeType);
        UserOrderDetailActivity closed = detail(paid);
        // A paid order, once closed, shows the refund notice on its detail screen.
        assertEquals("订单已关闭，支付款项将自动退回", text(closed, R.id.tvOrderCloseReturnTitle));
    }

    @Test
    public void payAgainAnswersUnpaidAndOpensTheFailurePage() throws Exception {
        signIn();
        long id = order();
        UserOrderDetailActivity detail = detail(id);
        // The pay button carries the remaining time to pay.
        assertTrue(text(detail, R.id.btn_paid).startsWith("去支付(1"));
        click(detail, R.id.btn_paid);
        // Paying with the default method fails in this environment and opens the failure page with
        // the amount due.
        waitFor(() -> "支付失败".equals(toast()));
        PayActivity failure = next(PayActivity.class);
        waitFor(() -> text(failure, R.id.tv_amount).equals("应付金额 ￥9.9"));
        assertEquals("支付失败", text(failure, R.id.title));
        assertTrue(text(failure, R.id.btn_pay).startsWith("去支付（1"));
        // Toasts are reset so that the wait needs a new failure toast, not the earlier one.
        ShadowToast.reset();
        click(failure, R.id.btn_pay);
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals("支付失败", text(failure, R.id.title));

        ListView methods = (ListView) detail.findViewById(R.id.lv_payment_method);
        // Choosing the second payment method, then paying, goes through WXPayEntryActivity before
        // the failure page.
        methods.performItemClick(methods.getChildAt(1), 1, 1);
        click(detail, R.id.btn_paid);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        next(WXPayEntryActivity.class);
        PayActivity wechatFailure = next(PayActivity.class);
        assertEquals("支付失败", text(wechatFailure, R.id.title));
        // After both failures the order is still unpaid, status 0.
        assertEquals(0, shop.order(id).status);
    }

    @Test
    public void confirmReceiptFromDetailAndFromListRow() throws Exception {
        signIn();
        // Two shipped orders: one is confirmed from the detail screen and the other from the
        // to-confirm list.
        long first = order(3), second = order(3);
        UserOrderDetailActivity detail = detail(first);
        click(detail, R.id.btn_confirm_ship);
        MaterialDialog question = dialog();
        assertEquals("确认已收到商品？", question.getContentView().getText().toString());
        question.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "交易成功".equals(text(detail, R.id.tvOrderStateStr)));
        assertEquals("提交成功", toast());
        assertEquals(4, shop.order(first).status);

        UserOrderActivity list = list(R.id.ll_inbound);
        // Row 0 holds the second order, because the first has already left the to-confirm status.
        View row = row(list, 0);
        row.findViewById(R.id.btn_confirm_ship).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The row is updated in place, and its confirm button is hidden.
        waitFor(() -> "交易成功".equals(text(row, R.id.tvOrderState)));
        assertFalse(shows(row, R.id.btn_confirm_ship));
        assertEquals(4, shop.order(second).status);
    }

    @Test
    public void deleteFinishedOrderLeavesTheList() throws Exception {
        signIn();
        order();
        // One unpaid and one finished order make two rows, with the finished one first.
        long done = order(4);
        UserCenterActivity centre = start(UserCenterActivity.class);
        click(centre, R.id.MyOrder);
        // The list is built with a controller so that it can be stopped while the detail is open,
        // and restarted afterwards like a screen returned to.
        ActivityController<UserOrderActivity> screen = Robolectric.buildActivity(UserOrderActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        UserOrderActivity list = screen.get();
        waitFor(() -> rows(list).getAdapter().getItemCount() == 2);
        row(list, 0).findViewById(R.id.ll_order_info).performClick();
        // The list is stopped as it would be once the detail screen covers it.
        screen.pause().stop();
        UserOrderDetailActivity detail = loaded(next(UserOrderDetailActivity.class));
        click(detail, R.id.btn_right);
        MaterialDialog question = dialog();
        assertEquals("删除订单", question.getTitleView().getText().toString());
        question.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertEquals("订单删除成功", toast());
        assertTrue(shop.order(done).deleted);
        // Restarting and resuming the list makes it reload, leaving only the unpaid order.
        screen.restart().resume();
        waitFor(() -> rows(list).getAdapter().getItemCount() == 1);
    }

    @Test
    public void trackingFromDetailAndListRow() throws Exception {
        signIn();
        long id = order(3);
        // The added tracking entry becomes the newest, and is shown on the detail screen and first
        // in the timeline of two.
        shop.addTracking(id, "快件已到达北京朝阳营业点");
        UserOrderDetailActivity detail = detail(id);
        assertEquals("快件已到达北京朝阳营业点", text(detail, R.id.tvCourierContent));
        click(detail, R.id.ll_recent_courier);
        CourierActivity courier = next(CourierActivity.class);
        waitFor(() -> text(courier, R.id.tvCourierName).length() > 0);
        assertEquals("顺丰速运", text(courier, R.id.tvCourierName));
        assertEquals(shop.order(id).courierNo, text(courier, R.id.tvCourierNo));
        assertEquals("95338", text(courier, R.id.tvCourierPhone));
        ListView timeline = (ListView) courier.findViewById(R.id.lv_courier);
        assertEquals(2, timeline.getAdapter().getCount());
        assertEquals("快件已到达北京朝阳营业点", text(timeline.getChildAt(0), R.id.tvCourierContent));
        click(courier, R.id.btnCopyCourierNO);
        assertEquals("复制成功", toast());
        // The tracking goes through a Parcel, as in an intent, with its items.
        Parcel parcel = Parcel.obtain();
        ApiFactory.getOtherApi().queryCourierRx(ServerRequest.create(id)).toBlocking().first().getData().writeToParcel(parcel, 0);
        // The parcel is rewound to its start before the tracking is read back through CREATOR.
        parcel.setDataPosition(0);
        assertEquals("快件已到达北京朝阳营业点", Courier.CREATOR.createFromParcel(parcel).getItemList().get(0).getContext());

        // With no tracking entries the detail shows the no-news text.
        shop.order(id).tracks.clear();
        UserOrderDetailActivity noNews = detail(id);
        assertEquals("暂未查到物流信息", text(noNews, R.id.tvCourierContent));
        // Without a courier number, the list row's tracking button opens a courier screen that
        // shows the failure notice.
        shop.order(id).courierNo = null;
        UserOrderActivity list = list(R.id.ll_inbound);
        row(list, 0).findViewById(R.id.btn_scan_wuliu).performClick();
        CourierActivity none = next(CourierActivity.class);
        waitFor(() -> shows(none.getWindow().getDecorView(), R.id.ll_notice_fail));
        assertEquals("暂未查到物流信息", text(none, R.id.tvNoCourierInfo));
    }

    /**
     * The push extra is JSON with MessageType and Data, where Data is the id as a string.
     */
    private Intent push(int type, long data) {
        return new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"MessageType\":" + type + ",\"Data\":\"" + data + "\"}");
    }

    @Test
    public void pushMessageOpensOrderOrAfterSaleOnlyWhenSignedIn() throws Exception {
        signIn();
        long id = order();
        long done = order(4);
        // The after-sale request is made on the first product line of the finished order.
        long detailId = shop.order(done).lines().get(0).orderDetailId;
        long afterSale = ApiFactory.getAfterSaleApi().refundApply(ServerRequest.create(new RefundParam(UserInfoManager.getUserId(),
                1, "不想要了", detailId, null, null))).toBlocking().first().getData();

        // Type 2 opens the order's detail, and main is started too.
        start(SplashActivity.class, push(2, id));
        // Idling 1.5 s lets the splash screen go on to the next screens.
        idleFor(1500);
        UserOrderDetailActivity detail = loaded(next(UserOrderDetailActivity.class));
        next(MainActivity.class);
        assertEquals(String.valueOf(id), text(detail, R.id.tvOrderNO));

        // Type 3 opens the after-sale record, which waits for the seller.
        start(SplashActivity.class, push(3, afterSale));
        idleFor(1500);
        AfterSaleActivity record = next(AfterSaleActivity.class);
        waitFor(() -> "等待卖家处理".equals(text(record, R.id.tvAfterStatusStr)));
        next(MainActivity.class);

        // Once signed out, the same push opens main and nothing after it.
        UserInfoManager.onExit();
        start(SplashActivity.class, push(2, id));
        idleFor(1500);
        next(MainActivity.class);
        assertNull(nextScreen());
    }

    @Test
    public void countdownClosesUnpaidOrderInListAndDetail() throws Exception {
        signIn();
        long id = order();
        // The order was placed almost 15 minutes ago: a minute is left to pay.
        shop.order(id).expiredTime = System.currentTimeMillis() + 60_000;
        UserOrderActivity list = list(R.id.ll_to_be_paid);
        // The row shows the minutes and seconds left, with 0 minutes while under a minute is left.
        assertTrue(text(row(list, 0), R.id.tvOrderState).matches("待付款\\(0分\\d\\d秒\\)"));
        assertTrue(shows(row(list, 0), R.id.btn_paid));

        UserOrderDetailActivity detail = detail(id);
        String before = text(detail, R.id.btn_paid);
        idleFor(2000);
        // Within two seconds the button text must change, which shows the countdown ticks.
        assertTrue(before, before.matches("去支付\\(0分\\d\\d秒\\)") && !before.equals(text(detail, R.id.btn_paid)));
        // The expiry is set to now, so a minute of idling is enough for the countdown to end and
        // the screen to reload the closed order.
        shop.order(id).expiredTime = System.currentTimeMillis();
        idleFor(60_000);
        waitFor(() -> "已关闭".equals(text(detail, R.id.tvOrderStateStr)));
        assertEquals("关闭原因：超时未支付", text(detail, R.id.tvStateInfo));
        assertEquals("删除订单", text(detail, R.id.btn_right));

        // The list row, still held from before, also shows closed and hides its pay button.
        assertEquals("已关闭", text(row(list, 0), R.id.tvOrderState));
        assertFalse(shows(row(list, 0), R.id.btn_paid));
    }

    @Test
    public void actionsEachStatusOffers() throws Exception {
        signIn();
        // status: cancel/delete on the bar, pay bar, confirm; list row: pay, track, confirm
        String[] expected = {"取消订单 pay - | pay - -", "取消订单 - - | - - -", "- - - | - - -", "- - confirm | - track confirm",
                "删除订单 - - | - - -", "删除订单 - - | - - -", "删除订单 - - | - - -"};
        long[] ids = new long[7];
        for (int s = 0; s < 7; s++) {
            ids[s] = order(s);
        }
        UserOrderActivity list = list(R.id.MyOrder);
        // Dragging up loads the second page, so all seven orders have rows.
        drag(rows(list), -600);
        waitFor(() -> rows(list).getAdapter().getItemCount() == 7);
        idle();
        for (int s = 0; s < 7; s++) {
            // Newest first: the status 6 order, made last, is row 0, so status s is row 6 - s.
            View row = row(list, 6 - s);
            String got = (shows(row, R.id.btn_paid) ? "pay" : "-") + " " + (shows(row, R.id.btn_scan_wuliu) ? "track" : "-")
                    + " " + (shows(row, R.id.btn_confirm_ship) ? "confirm" : "-");
            assertEquals("row of status " + s, expected[s].split(" \\| ")[1], got);
        }
        for (int s = 0; s < 7; s++) {
            UserOrderDetailActivity detail = detail(ids[s]);
            View d = detail.getWindow().getDecorView();
            String bar = shows(d, R.id.btn_right) ? text(d, R.id.btn_right) : "-";
            boolean bottom = shows(d, R.id.ll_bottom);
            // The pay and confirm parts count only when the bottom bar itself is visible.
            String got = bar + " " + (bottom && shows(d, R.id.ll_to_be_paid) ? "pay" : "-") + " "
                    + (bottom && shows(d, R.id.btn_confirm_ship) ? "confirm" : "-");
            assertEquals("status " + s, expected[s].split(" \\| ")[0], got);
        }
    }

    @Test
    public void afterSaleButtonsFollowTheProductARowShows() throws Exception {
        signIn();
        UserOrderDetailActivity detail = detail(order(4));
        // The first child of the product list holds the ListView of the order's products.
        ListView products = (ListView) ((RecyclerView) detail.findViewById(R.id.orderProduct)).getChildAt(0)
                .findViewById(R.id.lv_order_products);
        View row = products.getChildAt(0);
        assertTrue(shows(row, R.id.btn_afterSell));
        // the row drawn again, as a recycled one is, for a product that can no longer be returned
        ((OrderProductNew) products.getAdapter().getItem(0)).setCanApplyReturn(false);
        // Passing the row back as convertView makes the adapter bind the same view again, with the
        // flag now false.
        products.getAdapter().getView(0, row, products);
        assertFalse(shows(row, R.id.btn_afterSell));
        // Neither after-sale button may remain from the earlier binding.
        assertFalse(shows(row, R.id.btn_Aftering));
    }
}
