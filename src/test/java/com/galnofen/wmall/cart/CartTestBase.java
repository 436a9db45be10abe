/*
 * Helpers shared by the cart and checkout tests. add puts an item into the signed-in user's cart
 * through the cart API and blocks until the reply comes. The view helpers walk the view tree under
 * the fragment container to find rows, badges and totals by id and visible text. Subclasses must
 * set userId before calling add.
 */
package com.galnofen.wmall.cart;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galnofen.wmall.AppTest;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.CartActivity;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.bean.CartItemInsertion;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.SkuBean;
import com.galnofen.wmall.view.BadgeView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the cart and checkout tests share: cart items put in through the shop's cart API, and
 * finding rows and dialogs as a person sees them. A tall screen shows every row.
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class CartTestBase extends AppTest {

    protected int userId;

    protected void add(int productApplyId, String color, String size) {
        // With both color and size null the item goes in with no SKU; if only one is null a
        // SkuBean is still made with one empty part. toBlocking().first() waits for the reply, so
        // the item is stored before any screen loads.
        ApiFactory.getBuyCartApi().add(ServerRequest.create(new CartItemInsertion(productApplyId,
                color == null && size == null ? null : new SkuBean(color, size), userId))).toBlocking().first();
    }

    protected static Fragment shown(Activity activity) {
        // Gives the fragment now in the R.id.fragment container, or null before one is added; the
        // cast fails for an activity that is not a FragmentActivity.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    protected static CartActivity openCart() {
        CartActivity cart = start(CartActivity.class);
        // Waits only until some fragment is shown; callers check which one.
        waitFor(() -> shown(cart) != null);
        return cart;
    }

    /** Every view under root that has the id, in screen order. */
    protected static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        // Only VISIBLE views are collected, but the search still goes into the children of hidden
        // groups; the children's own visibility is what counts.
        if (root.getId() == id && root.getVisibility() == View.VISIBLE) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            // Depth-first order, parent before children, which is the order the views appear on
            // screen.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** The cart row that shows the product's name. */
    protected static View row(Activity activity, String name) {
        for (View v : all(activity.findViewById(R.id.fragment), R.id.tv_cart_item_name)) {
            if (((TextView) v).getText().toString().equals(name)) {
                // The name view sits two levels below the row, so its grandparent is the whole
                // row; a change to the row layout's nesting breaks this lookup.
                return (View) v.getParent().getParent();
            }
        }
        return null;
    }

    protected static BadgeView badge(View view) {
        if (view instanceof BadgeView) {
            return (BadgeView) view;
        }
        // Returns the first BadgeView in depth-first order, or null when the tree has none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BadgeView badge = badge(((ViewGroup) view).getChildAt(i));
            if (badge != null) {
                return badge;
            }
        }
        return null;
    }

    protected static String rowText(Activity activity, String name) {
        // Line breaks become '|' so a whole row compares as one string.
        return screenText(row(activity, name)).replace('\n', '|');
    }

    protected static String totals(CartActivity cart) {
        // No space comes before the saved text, whose own parenthesis opens it in the expected
        // strings.
        return text(cart, R.id.tv_amount) + text(cart, R.id.tv_amount_saved) + " " + text(cart, R.id.tv_cart_amount);
    }

    protected static MaterialDialog dialog() {
        // The latest dialog shown anywhere; the cast fails if it is not a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }
}
