package com.galnofen.wmall.catalog;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnofen.wmall.AppTest;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.BrowserActivity;
import com.galnofen.wmall.activity.ProductActivity;
import com.galnofen.wmall.server.Shop;
import com.galnofen.wmall.util.RxBus;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import rx.subjects.Subject;

/**
 * Helpers of the catalog tests.
 */
abstract class CatalogTest extends AppTest {
    static final Gson GSON = new Gson();

    /** The product page as a product card opens it, once the product has loaded. */
    static ProductActivity openProduct(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra(ProductActivity.KEY_PRODUCT_ID, id);
        ProductActivity product = start(ProductActivity.class, intent);
        waitFor(() -> product.findViewById(R.id.progress_loading).getVisibility() == View.GONE);
        return product;
    }

    /** The list of the tab on show. */
    static RecyclerView shownList(FragmentActivity activity, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no tab on show");
    }

    /** The product names the cards of a list show, in order. */
    static String names(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tvProductName);
            if (name != null) {
                out.append(name.getText()).append(';');
            }
        }
        return out.toString();
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Clicks the first card of the list whose text holds the given words. */
    static void clickRow(RecyclerView list, String words) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (screenText(list.getChildAt(i)).contains(words)) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row with " + words + " in " + screenText(list));
    }

    /** The shop's own field, for data that the seed does not hold. */
    Object shopField(String name) throws Exception {
        Field field = Shop.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(shop);
    }

    /** More of the shop's products, copies of product 101 on sale, named name 1, name 2, ... */
    @SuppressWarnings("unchecked")
    void addProducts(int n, String name) throws Exception {
        Map<Integer, Shop.Product> products = (Map<Integer, Shop.Product>) shopField("products");
        for (int i = 1; i <= n; i++) {
            Shop.Product p = GSON.fromJson(GSON.toJson(shop.product(101)), Shop.Product.class);
            p.productApplyId = 200 + products.size();
            p.name = name + " " + i;
            synchronized (shop) {
                products.put(p.productApplyId, p);
            }
        }
    }

    /** Every screen the app asked to open since the last call, in order: its class and the product or page. */
    static String opened() {
        StringBuilder out = new StringBuilder();
        Intent intent;
        while ((intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            String shown = intent.getComponent().getShortClassName().replace(".activity.", "") + " ";
            if (intent.hasExtra(ProductActivity.KEY_PRODUCT_ID)) {
                shown += intent.getIntExtra(ProductActivity.KEY_PRODUCT_ID, -1) + " ";
            }
            if (intent.hasExtra(BrowserActivity.KEY_URL)) {
                shown += intent.getStringExtra(BrowserActivity.KEY_URL) + " ";
            }
            out.insert(0, shown);
        }
        return out.toString();
    }

    /** Whether anything still listens to the app's events. */
    static boolean busHasListeners() throws Exception {
        Field bus = RxBus.class.getDeclaredField("mBus");
        bus.setAccessible(true);
        return ((Subject<?, ?>) bus.get(RxBus.getDefault())).hasObservers();
    }

    /** Scrolls the list to its end, where the next page is asked for. */
    static void scrollToEnd(RecyclerView list) {
        list.smoothScrollBy(0, 100_000);
        idleFor(2000);
    }
}
