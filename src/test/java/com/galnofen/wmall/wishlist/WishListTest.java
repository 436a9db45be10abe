/*
 * Drives the wish list screen against the test shop: favourites are seeded through the collection
 * API, the list is opened from the user centre, and the test checks paging, the back-to-top
 * button, deleting in edit mode, the empty view and the error view with its retry. The grid's
 * contents are read by binding every adapter position into a fresh holder, so cards that are off
 * screen count too. Rows to click are looked up on screen instead.
 */
package com.galnofen.wmall.wishlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnofen.wmall.AppTest;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.MainActivity;
import com.galnofen.wmall.activity.UserCenterActivity;
import com.galnofen.wmall.activity.WishListActivity;
import com.galnofen.wmall.adapter.WishListEditorAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.bean.ProductCollectionParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.User;
import com.galnofen.wmall.server.Shop;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The wish list ("我的收藏") from the user centre: the favourites grid in pages of 10, editing and
 * deleting, the empty and the error views.
 */
public class WishListTest extends AppTest {

    @Test
    public void gridPagesEditsAndEmpties() throws Exception {
        User user = signIn();
        // Products 101 to 111 are added in that order, so 111 is the newest.
        favourites(user, 11);
        UserCenterActivity centre = start(UserCenterActivity.class);
        click(centre, R.id.ll_my_collect);
        WishListActivity wishes = next(WishListActivity.class);
        waitFor(() -> wishes.findViewById(R.id.rv_wish_list) != null);
        RecyclerView grid = (RecyclerView) wishes.findViewById(R.id.rv_wish_list);
        waitFor(() -> names(grid).size() == 10);
        // The first page holds ten cards, newest first, so product 111 leads and 101 is left for
        // the next page.
        assertEquals(shop.product(111).name, names(grid).get(0));

        // the last row reached: the next page, once
        grid.scrollToPosition(10);
        idle();
        // waitFor then polls until the adapter holds more than the first page's ten cards.
        grid.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> grid.getAdapter().getItemCount() > 10);
        List<String> all = names(grid);
        // Eleven distinct names show that the second page added product 101 without repeating any
        // card of the first page.
        assertEquals(11, new HashSet<>(all).size());
        assertEquals(shop.product(101).name, all.get(10));
        // scrolled down, the button to the top shows
        assertEquals(View.VISIBLE, wishes.findViewById(R.id.fab).getVisibility());
        click(wishes, R.id.fab);
        idleFor(2000);
        // Position 0 or 1 is accepted as back at the top.
        assertTrue(((GridLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition() <= 1);
        assertEquals(View.GONE, wishes.findViewById(R.id.fab).getVisibility());

        click(wishes, R.id.btn_edit);
        assertEquals("完成", text(wishes, R.id.btn_edit));
        assertTrue(grid.getAdapter() instanceof WishListEditorAdapter);
        // delete the third, then all the others: the last deletion shows the empty view
        String third = all.get(2);
        // With the order 111, 110, 109, the third card is product 109, which the shop must also
        // drop from the user's collection.
        row(grid, 2).findViewById(R.id.btn_delete).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 10);
        assertTrue(!names(grid).contains(third) && !shop.collection(user.getUserId()).contains(109));
        // the card shown in its place is the next one
        assertEquals(all.get(3), ((TextView) row(grid, 2).findViewById(R.id.tvProductName)).getText().toString());
        click(wishes, R.id.btn_edit);
        assertEquals("编辑", text(wishes, R.id.btn_edit));
        assertFalse(grid.getAdapter() instanceof WishListEditorAdapter);
        click(wishes, R.id.btn_edit);
        // Nine deletions from the top take the grid from ten cards to one, each waiting for the
        // count to drop before the next click; rows is a fresh local on each pass so the lambda
        // can capture it.
        for (int left = 10; left > 1; left--) {
            row(grid, 0).findViewById(R.id.btn_delete).performClick();
            int rows = left - 1;
            waitFor(() -> grid.getAdapter().getItemCount() == rows);
        }
        // Deleting the last card is what brings up the empty view and hides the edit button.
        row(grid, 0).findViewById(R.id.btn_delete).performClick();
        waitFor(() -> wishes.findViewById(R.id.btn_to_today) != null);
        assertEquals(View.GONE, wishes.findViewById(R.id.btn_edit).getVisibility());
        assertTrue(shop.collection(user.getUserId()).isEmpty());
        click(wishes, R.id.btn_to_today);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void errorViewRetriesThenEmptyViewGoesHome() throws Exception {
        signIn();
        // Points the API at a local port where nothing is expected to listen, so the first load
        // fails, the error view shows its refresh button and a network toast appears.
        System.setProperty("wmall.api", "http://127.0.0.1:1/");
        WishListActivity wishes = start(WishListActivity.class);
        waitFor(() -> wishes.findViewById(R.id.btn_refresh) != null);
        assertEquals("网络异常，请稍后重试", toast());
        // The test server's address is restored before the retry so that the refresh can succeed.
        System.setProperty("wmall.api", server.url());
        click(wishes, R.id.btn_refresh);
        // the seed user has no favourites yet
        waitFor(() -> wishes.findViewById(R.id.btn_to_today) != null);
        click(wishes, R.id.btn_to_today);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    /** The names on the grid's cards, in order, each card drawn as the grid draws it. */
    @SuppressWarnings("unchecked")
    private static List<String> names(RecyclerView grid) {
        // Pending updates are settled first so the item count is current. One holder is created
        // per position, so this stays cheap only for short lists.
        idle();
        RecyclerView.Adapter<RecyclerView.ViewHolder> cards = grid.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cards.getItemCount(); i++) {
            RecyclerView.ViewHolder card = cards.createViewHolder(grid, cards.getItemViewType(i));
            cards.bindViewHolder(card, i);
            names.add(((TextView) card.itemView.findViewById(R.id.tvProductName)).getText().toString());
        }
        return names;
    }

    private static View row(RecyclerView grid, int index) {
        // Takes the holder at adapter position index + 1. That position must be laid out, since
        // findViewHolderForAdapterPosition gives null otherwise and reading itemView then throws.
        return grid.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    /**
     * The user's favourites: products 101 up, newest last. The shop lists copies of product 101
     * where the seed has fewer products.
     */
    @SuppressWarnings("unchecked")
    private void favourites(User user, int count) throws Exception {
        Field field = Shop.class.getDeclaredField("products");
        field.setAccessible(true);
        // field.get returns the shop's own map, so the products put below are visible to the
        // server.
        Map<Integer, Shop.Product> products = (Map<Integer, Shop.Product>) field.get(shop);
        for (int id = 101; id < 101 + count; id++) {
            if (!products.containsKey(id)) {
                Shop.Product copy = new Shop.Product();
                for (Field f : Shop.Product.class.getFields()) {
                    // Every public field of product 101 is copied, and then the id and name are
                    // overwritten so each copy shows a distinct name.
                    f.set(copy, f.get(shop.product(101)));
                }
                copy.productApplyId = id;
                copy.name = "商品" + id;
                products.put(id, copy);
            }
            // Blocking on the first reply finishes each add before the next, which keeps 101 the
            // oldest favourite and 111 the newest.
            ApiFactory.getProductCollectionApi().add(ServerRequest.create(new ProductCollectionParam(user.getUserId(), id)))
                    .toBlocking().first();
        }
    }
}
