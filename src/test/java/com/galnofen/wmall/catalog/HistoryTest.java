/*
 * Checks the browsing history kept in Hawk under BROWSER_HISTORY. Viewing a product through
 * openProduct puts it at the front of that list, BrowerHistoryActivity shows the list, and
 * clearing it through the dialog removes the key. The helper view waits on the stored list rather
 * than on the screen, so each later step sees the history already written. One test drives the
 * screens from the empty panel to clearing; the other seeds a full list of twenty to check the cap
 * and that no product appears twice.
 */
package com.galnofen.wmall.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.BrowerHistoryActivity;
import com.galnofen.wmall.activity.MainActivity;
import com.galnofen.wmall.bean.Product;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The browsing history: the products last viewed, the empty panel, clearing it.
 */
public class HistoryTest extends CatalogTest {

    /**
     * Read straight from storage, so it is null while nothing is stored and again after the list
     * is cleared.
     */
    static List<Product> history() {
        return Hawk.<ArrayList<Product>>get("BROWSER_HISTORY");
    }

    /** Views the product and waits until the history has it first. */
    static void view(int id) {
        openProduct(id);
        // The write can land after the page has loaded, so the test waits for the id at index 0;
        // the null check keeps the wait from throwing before anything is stored.
        waitFor(() -> history() != null && history().get(0).getProductApplyId() == id);
    }

    @Test
    public void historyListsViewedProductsAndClears() {
        BrowerHistoryActivity empty = start(BrowerHistoryActivity.class);
        assertEquals("浏览记录", text(empty, R.id.tvBartitle));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_no_brower).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.btn_right).getVisibility());
        // With no history, the go-browse button starts the home screen on its first tab (KEY_TAB
        // 0) and finishes this screen.
        click(empty, R.id.btn_go_brower);
        Intent home = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra(MainActivity.KEY_TAB, -1));
        assertTrue(empty.isFinishing());

        view(101);
        view(103);
        BrowerHistoryActivity history = start(BrowerHistoryActivity.class);
        RecyclerView rows = (RecyclerView) history.findViewById(R.id.productRecyclerView);
        waitFor(() -> count(rows) == 2);
        // Newest first: 103 was viewed last, so its name leads and 101's follows.
        assertEquals("入耳式蓝牙耳机;纯棉印花T恤;", names(rows));
        clickRow(rows, "纯棉印花T恤");
        // Tapping the 101 row opens that product, and opened() reads back the start the tap
        // queued.
        assertEquals("ProductActivity 101 ", opened());

        click(history, R.id.btn_right);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定清空全部浏览记录？", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("清空成功", toast());
        assertEquals(View.VISIBLE, history.findViewById(R.id.ll_no_brower).getVisibility());
        assertNull(history());
    }

    @Test
    public void historyKeepsTheLastTwentyNewestFirstWithoutRepeats() {
        // Seeds ids 1000 to 1019, with 103 at index 5 in place of 1005, a full list of twenty.
        ArrayList<Product> earlier = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            int id = i == 5 ? 103 : 1000 + i;
            earlier.add(new Gson().fromJson("{productApplyId: " + id + ", title: 'p" + id + "'}", Product.class));
        }
        Hawk.put("BROWSER_HISTORY", earlier);
        // 101 goes in front and the list stays at twenty, so the oldest entry, 1019, drops and
        // 1018 becomes the last.
        view(101);
        assertEquals(20, history().size());
        assertEquals(1018, history().get(19).getProductApplyId());
        // 103 is already held at index 6, so it moves to the front instead of being added again.
        // Index 1 is then 101 and index 2 is 1000, and because its old slot frees room, nothing
        // drops and 1018 stays last.
        view(103);
        assertEquals(20, history().size());
        assertEquals(101, history().get(1).getProductApplyId());
        assertEquals(1000, history().get(2).getProductApplyId());
        assertEquals(1, history().stream().filter(p -> p.getProductApplyId() == 103).count());
        assertEquals(1018, history().get(19).getProductApplyId());
    }
}
