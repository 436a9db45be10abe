/*
 * Drives the cart screen against the shop's data: each test signs in, puts items into the cart
 * with add, and opens CartActivity either directly or from a product page. It then reads rows and
 * totals back as text and compares them with what the shop's cart records hold. Rows are found by
 * product name and flattened with '|' between their lines. Totals join the amount, the saved
 * amount and the cut line in that order, so every expected string follows that layout. Polling
 * waits let the asynchronous loads settle before each assertion.
 */
package com.galnofen.wmall.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.BrowerHistoryActivity;
import com.galnofen.wmall.activity.CartActivity;
import com.galnofen.wmall.activity.MainActivity;
import com.galnofen.wmall.activity.ProductActivity;
import com.galnofen.wmall.fragment.CartEmptyFragment;
import com.galnofen.wmall.fragment.CartFragment;
import com.galnofen.wmall.view.BadgeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The cart (CartActivity with CartFragment or CartEmptyFragment): rows per store, totals,
 * quantities, deleting, pull-to-refresh and the empty cart.
 */
public class CartTest extends CartTestBase {

    @Test
    public void cartFromProductPage() throws Exception {
        // Sign-in must come first: add sends userId with every insertion, so the field has to be
        // set before any item goes in.
        userId = signIn().getUserId();
        add(101, "红色", "M");
        add(102, null, "30");
        // The same product and size added twice merge into one row with quantity 2, as the row
        // text below shows.
        add(102, null, "30");
        ProductActivity product = start(ProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra(ProductActivity.KEY_PRODUCT_ID, 103));
        waitFor(() -> text(product, R.id.tv_product_name).length() > 0);
        BadgeView badge = badge(product.getWindow().getDecorView());
        // Three adds make a badge of 3 over only two rows, so the badge counts pieces, not rows.
        waitFor(() -> badge.getText().toString().equals("3"));
        click(product, R.id.btn_cart);
        // Only checks which screen the cart button starts; the product page stays in use for the
        // next steps.
        assertEquals(CartActivity.class.getName(), nextScreen());

        click(product, R.id.btn_add_to_cart);
        // The badge changes when the dot flying to the cart lands.
        waitFor(() -> {
            // Each poll lets 100 ms pass so the animation can finish; polling alone would not move
            // it forward.
            idleFor(100);
            return badge.getText().toString().equals("4");
        });
        product.findViewById(R.id.toast).performClick();
        // Clicking the toast view starts the cart, which next picks up as a live activity.
        CartActivity cart = next(CartActivity.class);
        waitFor(() -> shown(cart) instanceof CartFragment);

        // Two store blocks: 59 + 2 × 99 = 257 reaches the full cut of 20 over 200, with free
        // express; the second store has 9.9, free express. Saved: originals 129 + 398 + 39 less 246.9.
        assertEquals(2, all(cart.findViewById(R.id.rv_cart), R.id.rv_items).size());
        // Row text runs name, spec, price, original price and quantity; the earphone row has no
        // spec, so it has one field fewer.
        assertEquals("纯棉印花T恤|红色 M|￥59|￥129|1|", rowText(cart, "纯棉印花T恤"));
        assertEquals("修身牛仔裤|30|￥99|￥199|2|", rowText(cart, "修身牛仔裤"));
        assertEquals("入耳式蓝牙耳机|￥9.9|￥39|1|", rowText(cart, "入耳式蓝牙耳机"));
        TextView ori = (TextView) row(cart, "纯棉印花T恤").findViewById(R.id.tv_cart_item_ori_price);
        assertTrue((ori.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // 59 + 2 × 99 + 9.9 = 266.9 before the cut; 266.9 − 20 = 246.9, shown both as the amount
        // and on the cut line.
        assertEquals("￥246.9（已省￥319） 266.9-20=￥246.9", totals(cart));

        // Pull to refresh after the cart changed elsewhere: one more 102 (3 × 99).
        add(102, null, "30");
        // The refresh reloads from the shop, so the add made outside the screen shows up only
        // after this call.
        pullToRefresh(cart.findViewById(R.id.rv_cart));
        waitFor(() -> rowText(cart, "修身牛仔裤").endsWith("|3|"));
        // Trace: 59 + 3 × 99 + 9.9 = 365.9, still over 200, so 365.9 − 20 = 345.9.
        assertEquals("￥345.9（已省￥419） 365.9-20=￥345.9", totals(cart));
    }

    @Test
    public void refreshedCartStaysWhenScreenIsRecreated() throws Exception {
        userId = signIn().getUserId();
        add(101, "红色", "M");
        // A controller is used instead of start so that this same activity can be recreated later.
        ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class).setup();
        CartActivity cart = controller.get();
        waitFor(() -> shown(cart) instanceof CartFragment);
        add(101, "红色", "M");
        pullToRefresh(cart.findViewById(R.id.rv_cart));
        waitFor(() -> rowText(cart, "纯棉印花T恤").endsWith("|2|"));

        // Rotated while offline: the screen's own query fails and the kept fragment stays.
        System.setProperty("wmall.api", "http://127.0.0.1:1/");
        // From here requests are expected to fail, so any rows seen after recreation come from the
        // kept fragment, not from a new load.
        CartActivity again = controller.recreate().get();
        // The toast marks the end of the failed query; checking rows before it could pass too
        // early.
        waitFor(() -> toast() != null);
        // Quantity 2 is the refreshed state from before the recreation, not the single item the
        // screen first loaded.
        assertTrue(rowText(again, "纯棉印花T恤").endsWith("|2|"));
    }

    @Test
    public void quantityPlusAndMinus() throws Exception {
        userId = signIn().getUserId();
        add(101, "红色", "M");
        CartActivity cart = openCart();
        // 59 is under the store's free express amount of 99: express 10.
        assertEquals("￥69（已省￥70） ￥69", totals(cart));
        // At quantity 1 minus is disabled, so quantity never drops to zero here; removing an item
        // goes through the close button.
        assertFalse(row(cart, "纯棉印花T恤").findViewById(R.id.btn_minus).isEnabled());

        row(cart, "纯棉印花T恤").findViewById(R.id.btn_plus).performClick();
        // 2 × 59 = 118 passes the free express amount of 99, so express drops out; saved is 2 ×
        // 129 − 118 = 140.
        waitFor(() -> totals(cart).equals("￥118（已省￥140） ￥118"));
        // Checks the shop's stored quantity as well as the screen, so a change shown only on
        // screen would fail.
        assertEquals(2, shop.cart(userId).get(0).num);
        assertTrue(rowText(cart, "纯棉印花T恤").endsWith("|2|"));
        assertTrue(row(cart, "纯棉印花T恤").findViewById(R.id.btn_minus).isEnabled());

        row(cart, "纯棉印花T恤").findViewById(R.id.btn_minus).performClick();
        waitFor(() -> totals(cart).equals("￥69（已省￥70） ￥69"));
        assertEquals(1, shop.cart(userId).get(0).num);
        assertFalse(row(cart, "纯棉印花T恤").findViewById(R.id.btn_minus).isEnabled());
    }

    @Test
    public void deleteItems() throws Exception {
        userId = signIn().getUserId();
        add(101, "红色", "M");
        add(102, null, "30");
        add(103, null, null);
        CartActivity cart = openCart();

        // The last item of a store takes its block along.
        row(cart, "入耳式蓝牙耳机").findViewById(R.id.btn_cart_item_close).performClick();
        // Lets the confirmation dialog appear before dialog() reads the latest one.
        idle();
        assertEquals("库存有限，确定删除？", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // After the earphones go, 59 + 99 = 158: over 99, so express is free, but under 200, so
        // there is no cut.
        waitFor(() -> row(cart, "入耳式蓝牙耳机") == null && totals(cart).startsWith("￥158"));
        // Only one store block is left.
        assertEquals(1, all(cart.findViewById(R.id.rv_cart), R.id.rv_items).size());
        assertEquals(2, shop.cart(userId).size());

        row(cart, "修身牛仔裤").findViewById(R.id.btn_cart_item_close).performClick();
        idle();
        assertEquals("删除", dialog().getActionButton(DialogAction.POSITIVE).getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Back to a single 59 item, so the express of 10 returns and the total is 69.
        waitFor(() -> row(cart, "修身牛仔裤") == null && totals(cart).equals("￥69（已省￥70） ￥69"));

        row(cart, "纯棉印花T恤").findViewById(R.id.btn_cart_item_close).performClick();
        idle();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Deleting the last item replaces CartFragment with CartEmptyFragment.
        waitFor(() -> shown(cart) instanceof CartEmptyFragment);
        assertTrue(shop.cart(userId).isEmpty());
    }

    @Test
    public void emptyCart() throws Exception {
        userId = signIn().getUserId();
        CartActivity cart = openCart();
        // With nothing in the cart, the empty fragment is shown as soon as the screen opens.
        assertTrue(shown(cart) instanceof CartEmptyFragment);
        // The empty page fills a product list on its own; the wait stops once at least one product
        // name is showing.
        waitFor(() -> all(cart.findViewById(R.id.fragment), R.id.tvProductName).size() > 0);
        String text = screenText(cart.findViewById(R.id.fragment));
        // Either product may appear, so the check accepts both instead of fixing an order.
        assertTrue(text, text.contains("入耳式蓝牙耳机") || text.contains("纯棉印花T恤"));

        all(cart.findViewById(R.id.fragment), R.id.btn_to_today).get(0).performClick();
        // nextScreen gives the class each button starts; the cart screen stays open, so the second
        // button can be clicked right after.
        assertEquals(MainActivity.class.getName(), nextScreen());
        all(cart.findViewById(R.id.fragment), R.id.btn_to_history).get(0).performClick();
        assertEquals(BrowerHistoryActivity.class.getName(), nextScreen());
    }
}
