/*
 * Tests checkout from the cart through placing and paying for an order, checking both the screens
 * and the shop's order and cart records. Most tests reach the pay screen through checkout, which
 * waits for a loaded cart and then for an amount and an enabled pay button. resultPages instead
 * creates an order through the order API and opens the result pages by status. Payment in both
 * methods ends on the failure page here, so the tests check that a second attempt reuses the
 * existing order rather than creating another.
 */
package com.galnofen.wmall.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.AddAddrActivity;
import com.galnofen.wmall.activity.CartActivity;
import com.galnofen.wmall.activity.EditAddrActivity;
import com.galnofen.wmall.activity.PayActivity;
import com.galnofen.wmall.activity.ProductActivity;
import com.galnofen.wmall.activity.UserOrderDetailActivity;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.bean.OrderCreateParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.UserDeliverAddress;
import com.galnofen.wmall.bean.UserDeliverAddressIdParam;
import com.galnofen.wmall.fragment.CartFragment;
import com.galnofen.wmall.fragment.PayActivityFragment;
import com.galnofen.wmall.fragment.PayFailureFragment;
import com.galnofen.wmall.fragment.PaySuccessFragment;
import com.galnofen.wmall.server.Shop;
import com.galnofen.wmall.view.BadgeView;
import com.galnofen.wmall.wxapi.WXPayEntryActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Checkout (PayActivity with PayActivityFragment, from the cart's pay button), placing the order
 * and paying with Alipay or WeChat, whose stand-ins answer unpaid, and the result pages.
 */
public class PayTest extends CartTestBase {

    private static PayActivity checkout(CartActivity cart) {
        // The pay button is part of CartFragment, so the click has to wait until that fragment is
        // shown.
        waitFor(() -> shown(cart) instanceof CartFragment);
        click(cart, R.id.btn_pay);
        PayActivity pay = next(PayActivity.class);
        // An enabled button and a non-empty amount together mean the pay screen has finished
        // loading its data.
        waitFor(() -> pay.findViewById(R.id.btn_pay).isEnabled() && text(pay, R.id.tv_pay_amount).length() > 0);
        return pay;
    }

    private static View addressRow(Activity pay, String name) {
        ListView list = (ListView) pay.findViewById(R.id.lv_addresses);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches on the start of the row text, where the name comes first.
            if (screenText(list.getChildAt(i)).startsWith(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String amounts(Activity pay) {
        // Goods price, express and amount due, joined with spaces.
        return text(pay, R.id.tv_pay_price) + " " + text(pay, R.id.tv_pay_exp) + " " + text(pay, R.id.tv_pay_amount);
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void chooseWechat(Activity pay) {
        ListView methods = (ListView) pay.findViewById(R.id.lv_payment_method);
        // Position 1 is WeChat; position 0, the default, is the method the Alipay test pays with.
        methods.performItemClick(methods.getChildAt(1), 1, 1);
    }

    private static String started() {
        // Peeks without taking the intent, so a later next() can still pick up the same screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void addAddress(String areaCode, String name, boolean isDefault) throws Exception {
        // execute() runs the request right away and waits for its reply.
        ApiFactory.getUserDeliverAddressApi().add(ServerRequest.create(new UserDeliverAddress(userId, areaCode,
                "人民路1号", name, "13900002222", isDefault))).execute();
    }

    @Test
    public void checkoutWithAddresses() throws Exception {
        userId = signIn().getUserId();
        // Removes the account's address with id 1 so that checkout starts with no address.
        ApiFactory.getUserDeliverAddressApi().delete(ServerRequest.create(new UserDeliverAddressIdParam(userId, 1))).execute();
        add(101, "红色", "M");
        add(101, "红色", "M");
        add(103, null, null);
        // Size 32 differs from the earlier 30, and 101 added twice merges into a row of ×2, so
        // there are three rows holding four pieces.
        add(102, null, "32");
        PayActivity pay = checkout(openCart());

        // Store 1: 217 (over 99: free express; over 200: 20 off); store 2: 9.9, free express.
        assertEquals("商品清单（共4件）", text(pay, R.id.num_products));
        String products = screenText(pay.findViewById(R.id.lv_products)).replace('\n', '|');
        // startsWith leaves the rest of the earphone row unchecked.
        assertTrue(products, products.startsWith("潮流服饰旗舰店|纯棉印花T恤|红色 M|￥59|×2|修身牛仔裤|32|￥99|×1|运费|包邮|数码生活馆|入耳式蓝牙耳机|"));
        // Trace: 2 × 59 + 99 = 217, plus 9.9 is 226.9; both stores have free express; 226.9 − 20 =
        // 206.9.
        assertEquals("￥226.9 包邮 ￥206.9", amounts(pay));
        click(pay, R.id.rl_products_preview);
        // Tapping the preview folds the product list away and shows the message label; a second
        // tap brings the list back.
        assertFalse(visible(pay, R.id.lv_products));
        assertTrue(visible(pay, R.id.label_message));
        click(pay, R.id.rl_products_preview);
        assertTrue(visible(pay, R.id.lv_products));

        // No address: the pay button asks for one and opens AddAddrActivity.
        assertTrue(visible(pay, R.id.rv_address_none));
        click(pay, R.id.btn_pay);
        assertEquals("请添加收货地址", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The intent is kept so that receiveResult below can answer the same request.
        Intent add = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(AddAddrActivity.class.getName(), add.getComponent().getClassName());
        // The address is stored before the result arrives, so the screen's reload after RESULT_OK
        // finds it.
        addAddress("110105", "王小明", true);
        shadowOf(pay).receiveResult(add, Activity.RESULT_OK, null);
        waitFor(() -> visible(pay, R.id.rv_address_selected));
        // The phone 13900002222 is shown with its middle four digits hidden: 139****2222.
        assertEquals("王小明 139****2222", text(pay, R.id.tv_username_address_selected) + " " + text(pay, R.id.tv_tel_address_selected));
        // Asking for an address must not have created an order.
        assertTrue(shop.orders(userId).isEmpty());

        // A second address, in a province with its own express fee (20 a store).
        click(pay, R.id.rv_address_selected);
        assertTrue(visible(pay, R.id.lv_addresses));
        click(pay, R.id.btn_add_address);
        add = shadowOf(pay).getNextStartedActivityForResult().intent;
        addAddress("650102", "李四", false);
        shadowOf(pay).receiveResult(add, Activity.RESULT_OK, null);
        waitFor(() -> addressRow(pay, "李四") != null);
        addressRow(pay, "李四").performClick();
        // Two stores at 20 each add 40: 226.9 + 40 = 266.9, less the cut of 20 = 246.9.
        waitFor(() -> amounts(pay).equals("￥226.9 ￥40 ￥246.9"));
        assertEquals("李四", text(pay, R.id.tv_username_address_selected));

        // The list, opened again, marks the chosen address; a row's edit button.
        click(pay, R.id.rv_address_selected);
        ListView addresses = (ListView) pay.findViewById(R.id.lv_addresses);
        // The checked position of the list points to the row chosen earlier.
        assertEquals(addressRow(pay, "李四"), addresses.getChildAt(addresses.getCheckedItemPosition()));
        addressRow(pay, "王小明").findViewById(R.id.btn_edit).performClick();
        // Edit starts EditAddrActivity for a result, as adding did.
        assertEquals(EditAddrActivity.class.getName(), shadowOf(pay).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Back asks first; "继续结算" stays, "返回" leaves.
        pay.onBackPressed();
        idle();
        assertEquals("好货不等人，确定要返回吗？", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(pay.isFinishing());
        pay.onBackPressed();
        idle();
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payWithAlipay() throws Exception {
        userId = signIn().getUserId();
        add(101, "红色", "M");
        add(103, null, null);
        // The product page is opened only so its badge can be watched for the cart size.
        ProductActivity product = start(ProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra(ProductActivity.KEY_PRODUCT_ID, 103));
        BadgeView badge = badge(product.getWindow().getDecorView());
        waitFor(() -> badge.getText().toString().equals("2"));
        click(product, R.id.btn_cart);
        PayActivity pay = checkout(next(CartActivity.class));
        assertEquals("王小明", text(pay, R.id.tv_username_address_selected));
        // 59 is under 99, so the first store pays 10 express; the earphones ship free: 68.9 + 10 =
        // 78.9.
        assertEquals("￥68.9 ￥10 ￥78.9", amounts(pay));
        // The first method, position 0, is checked by default.
        assertEquals(0, ((ListView) pay.findViewById(R.id.lv_payment_method)).getCheckedItemPosition());

        // A message for the seller, kept when the field loses focus.
        EditText message = (EditText) pay.findViewById(R.id.tv_product_detail_message);
        message.requestFocus();
        message.setText("请发顺丰");
        // Clearing focus makes the screen keep the text, so it goes into the order's remark.
        message.clearFocus();

        click(pay, R.id.btn_pay);
        // The failure toast comes first, then the screen swaps to the failure page.
        waitFor(() -> "支付失败".equals(toast()));
        waitFor(() -> shown(pay) instanceof PayFailureFragment && text(pay, R.id.tv_amount).length() > 0);
        assertEquals("支付失败", text(pay, R.id.title));
        assertEquals("应付金额 ￥78.9", text(pay, R.id.tv_amount));
        // The countdown reads as minutes:seconds; the minute part may carry a leading space.
        assertTrue(text(pay, R.id.tv_count_down), text(pay, R.id.tv_count_down).matches("[ 0-9]{2}:[0-5][0-9]"));
        assertTrue(text(pay, R.id.btn_pay), text(pay, R.id.btn_pay).matches("去支付（[ 0-9]{2}:[0-5][0-9]）"));

        // One unpaid order; the cart is empty and so is the badge.
        assertEquals(1, shop.orders(userId).size());
        Shop.Order order = shop.orders(userId).get(0);
        // Status 0 is unpaid; payType 2 comes from the default method at position 0.
        assertEquals(0, order.status);
        assertEquals(2, order.payType);
        // The remark carries the first product's name, then the message.
        assertEquals("纯棉印花T恤：请发顺丰", order.remark);
        assertTrue(shop.cart(userId).isEmpty());
        // Placing the order emptied the cart, so the badge is hidden.
        assertEquals(View.GONE, badge.getVisibility());

        // Paying again on the failure page tries the same order again.
        ShadowToast.reset();
        PayFailureFragment failure = (PayFailureFragment) shown(pay);
        click(pay, R.id.btn_pay);
        // A new failure fragment instance shows that the retry has finished; the order count below
        // must still be 1.
        waitFor(() -> "支付失败".equals(toast()) && shown(pay) != failure);
        assertEquals(1, shop.orders(userId).size());
    }

    @Test
    public void payWithWechat() throws Exception {
        userId = signIn().getUserId();
        add(101, "红色", "M");
        add(103, null, null);
        PayActivity pay = checkout(openCart());
        chooseWechat(pay);
        click(pay, R.id.btn_pay);

        // The WeChat stand-in answers unpaid through WXPayEntryActivity: the failure page.
        waitFor(() -> started() != null);
        next(WXPayEntryActivity.class);
        PayActivity failed = next(PayActivity.class);
        waitFor(() -> text(failed, R.id.tv_amount).length() > 0);
        assertEquals("支付失败", text(failed, R.id.title));
        assertEquals("应付金额 ￥78.9", text(failed, R.id.tv_amount));
        // The failure page keeps WeChat, position 1, selected.
        assertEquals(1, ((ListView) failed.findViewById(R.id.lv_payment_method)).getCheckedItemPosition());
        assertEquals(1, shop.orders(userId).size());
        // payType 1 matches WeChat, against 2 for the default method.
        assertEquals(1, shop.orders(userId).get(0).payType);
        assertTrue(shop.cart(userId).isEmpty());

        // Back on checkout, a second attempt pays the order already made.
        assertTrue(shown(pay) instanceof PayActivityFragment);
        Thread.sleep(1000);
        click(pay, R.id.btn_pay);
        waitFor(() -> WXPayEntryActivity.class.getName().equals(started()));
        assertEquals(1, shop.orders(userId).size());
    }

    @Test
    public void orderErrorLeavesPayButtonUsable() throws Exception {
        userId = signIn().getUserId();
        add(103, null, null);
        PayActivity pay = checkout(openCart());
        Shop.Product earphones = shop.product(103);
        int stock = earphones.productNum;
        // Setting stock equal to sales leaves none to buy, so creating the order fails with the
        // out-of-stock toast.
        earphones.productNum = earphones.saleCount;

        click(pay, R.id.btn_pay);
        waitFor(() -> "「入耳式蓝牙耳机」库存不足".equals(toast()));
        ShadowToast.reset();
        chooseWechat(pay);
        Thread.sleep(1000);
        click(pay, R.id.btn_pay);
        waitFor(() -> "「入耳式蓝牙耳机」库存不足".equals(toast()));
        // The loading fragment is gone after each error, so the pay button can be used again.
        assertNull(pay.getSupportFragmentManager().findFragmentByTag("loading"));

        // With the stock restored, the third attempt creates exactly one order and goes on to
        // WeChat.
        earphones.productNum = stock;
        Thread.sleep(1000);
        click(pay, R.id.btn_pay);
        waitFor(() -> WXPayEntryActivity.class.getName().equals(started()));
        assertEquals(1, shop.orders(userId).size());
    }

    @Test
    public void leavingWhileTheOrderIsMadeShowsNoError() throws Exception {
        userId = signIn().getUserId();
        add(103, null, null);
        CartActivity cart = openCart();
        waitFor(() -> shown(cart) instanceof CartFragment);
        click(cart, R.id.btn_pay);
        // Takes the intent the cart started and builds the pay screen through a controller, so it
        // can be destroyed at will.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        PayActivity pay = controller.get();
        waitFor(() -> pay.findViewById(R.id.btn_pay).isEnabled() && text(pay, R.id.tv_pay_amount).length() > 0);
        ShadowToast.reset();
        // The shop answers only once the screen is gone.
        synchronized (shop) {
            pay.findViewById(R.id.btn_pay).performClick();
            controller.pause().stop().destroy();
        }
        Thread.sleep(1000);
        idle();
        // Once the late reply has been handled, the destroyed screen must not have shown any
        // toast.
        assertNull(toast());
    }

    @Test
    public void resultPages() throws Exception {
        userId = signIn().getUserId();
        add(103, null, null);
        OrderCreateParam param = new OrderCreateParam(userId, 2, 1);
        ArrayList<OrderCreateParam.OrderItem> items = new ArrayList<>();
        // The order holds the single cart item, picked by its item id.
        items.add(new OrderCreateParam.OrderItem(shop.cart(userId).get(0).itemId));
        param.setOrderItems(items);
        // Blocks until the order exists and keeps its id for both result pages.
        long orderId = ApiFactory.getUserOrderApi().add(ServerRequest.create(param)).toBlocking().first().getData().getOrderId();
        // The cart screen serves only as the context that starts the result pages.
        Activity from = start(CartActivity.class);

        // STATUS_PAID opens the success page for the order.
        PayActivity.start(from, orderId, PayActivity.STATUS_PAID);
        PayActivity success = next(PayActivity.class);
        assertEquals("支付成功", text(success, R.id.title));
        assertTrue(shown(success) instanceof PaySuccessFragment);
        waitFor(() -> !all(success.findViewById(R.id.fragment), R.id.tvProductName).isEmpty());
        all(success.findViewById(R.id.fragment), R.id.btn_to_order_detail).get(0).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the same order id under the order_id extra.
        assertEquals(orderId, detail.getLongExtra("order_id", -1));
        assertTrue(success.isFinishing());

        PayActivity.start(from, orderId, PayActivity.STATUS_PAY_FAILED);
        PayActivity failure = next(PayActivity.class);
        assertEquals("支付失败", text(failure, R.id.title));
        waitFor(() -> text(failure, R.id.tv_amount).length() > 0);
        // The order holds only the earphones, so 9.9 is due.
        assertEquals("应付金额 ￥9.9", text(failure, R.id.tv_amount));
        String before = text(failure, R.id.tv_count_down);
        idleFor(2000);
        // Two seconds of idle time must change the countdown text.
        assertFalse(before.equals(text(failure, R.id.tv_count_down)));
    }
}
