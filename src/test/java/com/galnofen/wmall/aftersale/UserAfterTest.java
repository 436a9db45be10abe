/*
 * Checks the user centre's after-sale list under Robolectric. The list starts empty, fills from
 * the test shop when resumed, shows five rows and loads the sixth when dragged up, opens a
 * record's detail when a row is tapped, and switches to the no-network view once the local server
 * stops. drag feeds raw touch events, so the list's own scroll handling decides when to load more.
 */
package com.galnofen.wmall.aftersale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.AfterSaleActivity;
import com.galnofen.wmall.activity.UserAfterActivity;
import com.galnofen.wmall.activity.UserCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 7: the after-sale list from the user centre, in pages of five, with its empty and
 * no-network views.
 */
public class UserAfterTest extends AfterSaleBase {

    @Test
    public void listFromUserCentrePagesAndOpensARecord() throws Exception {
        finishedOrder();
        // The user centre's refund entry is only checked for what it launches; the intent it sent
        // is then used to build the list screen.
        click(start(UserCenterActivity.class), R.id.ll_refund);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserAfterActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<UserAfterActivity> controller = Robolectric.buildActivity(UserAfterActivity.class, intent).setup();
        UserAfterActivity screen = controller.get();
        assertEquals("退款/售后", text(screen, R.id.tvBarTitle));
        waitFor(() -> screen.findViewById(R.id.ll_no_afterSell).getVisibility() == View.VISIBLE);

        // Six requests for the line, each closed by the seller before the next.
        long newest = 0;
        // Each earlier request is closed with status 4 and close type 3 before the next one is
        // filed, because the line offers applying again only after a close.
        for (int i = 0; i < 6; i++) {
            if (newest > 0) {
                shop.moveAfterSale(newest, 4, 3, 0, null);
            }
            newest = refund("第" + i + "次", null);
        }
        controller.pause().resume();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.afterSellRecyclerView);
        RecyclerView.Adapter<?> rows = list.getAdapter();
        waitFor(() -> list.getVisibility() == View.VISIBLE && rows.getItemCount() == 5);
        idle();
        View first = list.findViewById(R.id.ll_order_info);
        // The row's first line is dropped before comparing, leaving fixed text only. The newest
        // request comes first and is waiting for the seller.
        assertEquals("待卖家处理\n入耳式蓝牙耳机\n￥9.9\nx1\n退款金额：\n￥9.9\n", screenText(first).replaceFirst("^\\S+\n", ""));

        first.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AfterSaleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(newest, opened.getLongExtra(AfterSaleActivity.AFTER_SALE_ID_KEY, 0));

        // A 600 px drag up reaches the end of the first page and loads the second, which holds the
        // sixth request.
        drag(list, 600);
        waitFor(() -> rows.getItemCount() == 6);

        // With the server stopped, the load on resume fails and the list is hidden in favour of
        // the no-network view.
        server.stop();
        controller.pause().resume();
        waitFor(() -> screen.findViewById(R.id.ll_no_network).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    /** A finger drawn up the list by the given distance, and lifted. */
    private static void drag(View list, int distance) {
        long t = SystemClock.uptimeMillis();
        // Starts centred, 10 px above the bottom edge, and moves up in ten 20 ms steps of a tenth
        // of the distance each. For 600 that is 60 px per step, lifting 600 px higher at 220 ms.
        int x = list.getWidth() / 2, y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - distance * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - distance, 0));
        // The 2000 ms idle lets the scroll and the load-more request run to completion.
        idleFor(2000);
    }
}
