/*
 * Drives the user centre screen under Robolectric in both sign-in states, using the shop server
 * and helpers inherited from AccountTest. The signed-out test taps an order entry, follows the
 * login screen it starts for a result, signs in there and hands that result back to the paused
 * centre, then checks the signed-in header after resume. The signed-in test seeds orders through
 * the app's own cart and order APIs and moves one along through the shop's staff steps. It then
 * checks the badges and that each entry starts the expected screen with the expected extras.
 */
package com.galnofen.wmall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.AccountInfoActivity;
import com.galnofen.wmall.activity.BrowerHistoryActivity;
import com.galnofen.wmall.activity.BrowserActivity;
import com.galnofen.wmall.activity.LoginActivity;
import com.galnofen.wmall.activity.MainActivity;
import com.galnofen.wmall.activity.SettingsActivity;
import com.galnofen.wmall.activity.UserAfterActivity;
import com.galnofen.wmall.activity.UserCenterActivity;
import com.galnofen.wmall.activity.UserLotteryListActivity;
import com.galnofen.wmall.activity.UserOrderActivity;
import com.galnofen.wmall.activity.WishListActivity;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.bean.CartItemInsertion;
import com.galnofen.wmall.bean.OrderCreateParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.User;
import com.galnofen.wmall.server.Shop;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * UserCenterActivity signed out and signed in.
 */
public class UserCentreTest extends AccountTest {

    @Test
    public void signedOutOffersLoginAndLogsInForAnEntry() {
        // setup() runs the screen through create, start and resume; the controller is kept so the
        // screen can be paused and resumed around the login.
        ActivityController<UserCenterActivity> controller = Robolectric.buildActivity(UserCenterActivity.class).setup();
        UserCenterActivity centre = controller.get();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.rlUnLogin).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.rlUserInfo).getVisibility());
        // The login link starts the login screen directly, while an order entry tapped when signed
        // out starts it for a result with NEED_LOGIN_REQUEST_CODE, as checked next.
        click(centre, R.id.tvLogin);
        assertNext(LoginActivity.class, nextIntent());

        click(centre, R.id.MyOrder);
        assertEquals(LoginActivity.NEED_LOGIN_REQUEST_CODE, shadowOf(centre).getNextStartedActivityForResult().requestCode);
        Intent asked = nextIntent();
        assertNext(LoginActivity.class, asked);
        // Pausing mirrors the centre sitting behind the login screen, so the result and resume
        // below arrive in the order Android uses when login returns.
        controller.pause();
        LoginActivity login = start(LoginActivity.class, asked);
        type(login, R.id.et_account, PHONE);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.btn_login_via_account);
        waitToast("登录成功");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // A successful login finishes with RESULT_OK and starts no other screen; going back to the
        // caller is left to the result.
        assertNull(nextIntent());
        // Robolectric does not route one activity's result to another, so the result is handed to
        // the centre by hand with the same intent it started.
        shadowOf(centre).receiveResult(asked, Activity.RESULT_OK, null);
        controller.resume();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.rlUserInfo).getVisibility());
        assertEquals("小明", text(centre, R.id.tvUserAccount));
    }

    @Test
    public void signedInShowsOrderBadgesAndOpensEachEntry() throws Exception {
        User user = signIn();
        placeOrder(user, 103);
        // Two unpaid orders of product 103; the second is moved to status 1 and then 3. That
        // leaves one order at status 0 and one at status 3, so the to-be-paid and inbound badges
        // each read 1 and the other two badges stay hidden.
        long shipped = placeOrder(user, 103);
        shop.moveOrder(shipped, 1);
        shop.moveOrder(shipped, 3);
        // With no nickname the account line falls back to the phone number with its middle four
        // digits masked, as asserted next.
        user.setNickName(null);
        UserCenterActivity centre = start(UserCenterActivity.class);
        assertEquals("138****8000", text(centre, R.id.tvUserAccount));
        // Badges are filled in after the orders load; the wait keys on the badge view being
        // attached as the icon's tag, which is what badge() reads.
        waitFor(() -> centre.findViewById(R.id.iv_to_be_paid).getTag() != null);
        assertEquals("1", badge(centre, R.id.iv_to_be_paid));
        assertEquals("1", badge(centre, R.id.iv_inbound));
        assertEquals(null, badge(centre, R.id.iv_to_be_shipped));
        assertEquals(null, badge(centre, R.id.iv_refund));

        int[] orders = {R.id.MyOrder, R.id.ll_to_be_paid, R.id.ll_to_be_shipped, R.id.ll_inbound};
        // Each order entry is paired with the status extra it must send, -1 being the full list;
        // the default of -2 makes a missing extra fail the check.
        int[] statuses = {-1, 0, 1, 3};
        for (int i = 0; i < orders.length; i++) {
            click(centre, orders[i]);
            Intent intent = nextIntent();
            assertNext(UserOrderActivity.class, intent);
            assertEquals(statuses[i], intent.getIntExtra(UserOrderActivity.ORDER_STATUS_KEY, -2));
        }
        int[] entries = {R.id.ll_refund, R.id.ll_my_collect, R.id.ll_foot_print, R.id.ll_my_lottery, R.id.rlUserInfo, R.id.ivSheZhi};
        Class<?>[] screens = {UserAfterActivity.class, WishListActivity.class, BrowerHistoryActivity.class,
                UserLotteryListActivity.class, AccountInfoActivity.class, SettingsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(centre, entries[i]);
            assertNext(screens[i], nextIntent());
        }
        // These two entries open the in-app browser; only the title extra is checked.
        click(centre, R.id.ll_customer_service);
        assertEquals("客服中心", nextIntent().getStringExtra(BrowserActivity.KEY_TITLE));
        click(centre, R.id.ll_about_us);
        assertEquals("关于示例商城", nextIntent().getStringExtra(BrowserActivity.KEY_TITLE));
        click(centre, R.id.iv_back);
        assertNext(MainActivity.class, nextIntent());
        assertTrue(centre.isFinishing());
    }

    /**
     * The text of the order badge on the view, null when none shows.
     */
    private static String badge(Activity activity, int id) {
        // The badge is a TextView kept in the icon's tag; no tag or a badge that is not visible
        // both count as no badge.
        TextView badge = (TextView) activity.findViewById(id).getTag();
        return badge == null || badge.getVisibility() != View.VISIBLE ? null : badge.getText().toString();
    }

    /**
     * One unpaid order of the product, bought through the cart as the app does.
     */
    private long placeOrder(User user, int productApplyId) {
        // toBlocking().first() waits for the cart call to answer, so the cart row exists before
        // shop.cart reads it below.
        ApiFactory.getBuyCartApi().add(ServerRequest.create(new CartItemInsertion(productApplyId, null, user.getUserId())))
                .toBlocking().first();
        OrderCreateParam param = new OrderCreateParam(user.getUserId(), 1, 1);
        // Only the first cart row is put into the order.
        param.setOrderItems(new ArrayList<>(Collections.singletonList(new OrderCreateParam.OrderItem(shop.cart(user.getUserId()).get(0).itemId))));
        ApiFactory.getUserOrderApi().add(ServerRequest.create(param)).toBlocking().first();
        // The order API's reply is not read; the newest order is taken as the one with the highest
        // orderId among the user's orders, so the second call in a test returns the larger of the
        // two ids. With no order stored, last stays null and the return throws.
        Shop.Order last = null;
        for (Shop.Order o : shop.orders(user.getUserId())) {
            if (last == null || o.orderId > last.orderId) last = o;
        }
        return last.orderId;
    }
}
