/*
 * Checks the lottery list and a lottery's screen against the three seeded lotteries: 1 running, 2
 * announced and 3 drawn. Times are moved with shop.setLotteryTimes, which takes a start, an end
 * and a draw time relative to now. Card texts are read as screen lines and matched with regular
 * expressions. Countdowns are advanced with idleFor, and the later tests cover a reused card
 * holder bound to each lottery, the error view and its retry, the empty notice, and the page texts
 * for each status.
 */
package com.galnofen.wmall.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.GalleryActivity;
import com.galnofen.wmall.activity.LotteryActivity;
import com.galnofen.wmall.activity.LotteryListActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

/**
 * The "0元抽奖" list and a lottery's page: cards and texts by status, countdowns, the empty notice
 * and the error view.
 */
public class LotteryListTest extends LotteryTestBase {

    @Test
    public void listShowsCardsByStatusAndOpensTheLottery() {
        // Now is taken once, so that the formatted start and draw dates in the expected texts
        // match the times given to the shop.
        long now = System.currentTimeMillis();
        // lottery 2 starts in two minutes; 1 is on, 3 was drawn
        shop.setLotteryTimes(2, now + 120_000, now + 48 * HOUR, now + 72 * HOUR);
        LotteryListActivity list = start(LotteryListActivity.class);
        assertEquals("0元抽奖", text(list, R.id.tvBarTitle));
        // card reads adapter position index + 1, so card 0 is the first lottery after the list's
        // leading row.
        RecyclerView rv = cards(list.findViewById(R.id.content), R.id.rv_lottery, 3);
        String on = card(rv, 0), next = card(rv, 1), drawn = card(rv, 2);
        // The patterns allow a range of countdown digits, because the clock moves between setting
        // the times and reading the screen.
        assertTrue(on, on.matches("(?s)正在进行中\n智能手环\n.*199.*剩余时间 *\n4[78]:\\d\\d:\\d\\d\n立即参与\n"));
        // Lottery 2 starts 120 s after now, so its countdown is under three minutes, and its start
        // line uses the same date pattern as the card.
        assertTrue(next, next.matches("(?s)下期预告\n蓝牙音箱\n.*距离开始\n00:0[0-2]:\\d\\d\n"
                + new SimpleDateFormat("MM月dd日HH点开始").format(new Date(now + 120_000)) + "\n"));
        assertTrue(drawn, drawn.matches("(?s)已开奖\n电动牙刷\n.*1\n人参与\n已开奖\n查看详情\n"));
        // the countdown ends: the card is on
        idleFor(121_000);
        // 121 s after the 120 s start, the same card must show the running texts and the join
        // button.
        next = card(rv, 1);
        assertTrue(next, next.startsWith("正在进行中\n蓝牙音箱") && next.endsWith("立即参与\n"));

        // Scrolling back to the top gives adapter position 1, the running lottery 1, a view to
        // click.
        rv.scrollToPosition(0);
        idle();
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        LotteryActivity lottery = next(LotteryActivity.class);
        waitFor(() -> lottery.findViewById(R.id.tvProductName) != null);
        String page = screenText(lottery.findViewById(R.id.content));
        // The page's countdown starts with 47 hours, and it shows the product, its 3 pieces, the
        // price and zero participants.
        assertTrue(page, page.contains("剩余时间：\n47:") && page.contains("智能手环\n共3件\n￥199")
                && page.contains("0人参与") && page.contains("每人每天可领取一个抽奖码，分享后再得一个"));
        lottery.findViewById(R.id.iv).performClick();
        GalleryActivity gallery = next(GalleryActivity.class);
        // Clicking the picture opens the gallery with both picture addresses, built on the
        // server's base address.
        assertEquals(Arrays.asList(server.url() + "pic/26a69a.png", server.url() + "pic/80cbc4.png"),
                gallery.getIntent().getStringArrayListExtra("key_images"));
    }

    @Test
    public void cardTextsByStatus() {
        long now = System.currentTimeMillis();
        // lottery 3 ended an hour ago and is drawn in an hour
        shop.setLotteryTimes(3, now - 3 * HOUR, now - HOUR, now + HOUR);
        LotteryListActivity list = start(LotteryListActivity.class);
        RecyclerView rv = cards(list.findViewById(R.id.content), R.id.rv_lottery, 3);
        // one card drawn for each lottery in turn, as a recycled card is
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        // A single holder of view type 0 is bound to positions 0, 1 and 2 in turn, so any view
        // left visible by one binding shows up in the next.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        View view = holder.itemView;
        adapter.bindViewHolder(holder, 0);
        assertTrue(shows(view.findViewById(R.id.btn_join_lottery)) && shows(view.findViewById(R.id.ll_countDown)));
        adapter.bindViewHolder(holder, 1);
        assertEquals("下期预告", ((TextView) view.findViewById(R.id.tvLotteryStatus)).getText().toString());
        // The join button shown by the previous binding must be hidden for a lottery that has not
        // started.
        assertFalse("join shown before the start", shows(view.findViewById(R.id.btn_join_lottery)));
        assertTrue(shows(view.findViewById(R.id.btn_wait_lottery)) && shows(view.findViewById(R.id.ll_start_time)));
        adapter.bindViewHolder(holder, 2);
        String ended = screenText(view);
        // Lottery 3 now draws one hour after now, so its countdown is under an hour and the draw
        // date is formatted without the start suffix.
        assertTrue(ended, ended.matches("(?s)已结束\n电动牙刷\n.*距离开奖\n00:[0-5]\\d:\\d\\d\n"
                + new SimpleDateFormat("MM月dd日HH点").format(new Date(now + HOUR)) + "开奖\n"));
    }

    @Test
    public void errorViewRetriesAndNoLotteryShowsTheNotice() throws Exception {
        // Port 1 on the loopback address is not served, so the first load fails and the error view
        // with its refresh button appears.
        System.setProperty("wmall.api", "http://127.0.0.1:1/");
        LotteryListActivity list = start(LotteryListActivity.class);
        waitFor(() -> list.findViewById(R.id.btn_refresh) != null);
        // The working address is restored before refresh, so the retry loads the three cards.
        System.setProperty("wmall.api", server.url());
        click(list, R.id.btn_refresh);
        cards(list.findViewById(R.id.content), R.id.rv_lottery, 3);

        // The shop's private lottery map is emptied through reflection, so a new list screen gets
        // no lotteries.
        Field lotteries = shop.getClass().getDeclaredField("lotteries");
        lotteries.setAccessible(true);
        ((Map<?, ?>) lotteries.get(shop)).clear();
        // A new screen is started because the first one already holds its three cards.
        LotteryListActivity empty = start(LotteryListActivity.class);
        waitFor(() -> screenText(empty.findViewById(R.id.content)).contains("暂时没有抽奖活动"));
    }

    @Test
    public void pageTextsByStatus() {
        long now = System.currentTimeMillis();
        shop.setLotteryTimes(2, now + 120_000, now + 48 * HOUR, now + 72 * HOUR);
        LotteryActivity next = open(2);
        String page = screenText(next.findViewById(R.id.content));
        assertTrue(page, page.contains("距离开始：\n00:0") && page.contains("活动还未开始"));
        // Joining is disabled before the start.
        assertFalse(next.findViewById(R.id.btn_join_lottery).isEnabled());
        // the shop starts it early; the countdown's end reloads the page
        shop.setLotteryTimes(2, now, now + 48 * HOUR, now + 72 * HOUR);
        // 121 s passes the original 120 s countdown; its end must reload the page, which now finds
        // the lottery running.
        idleFor(121_000);
        waitFor(() -> text(next, R.id.tvCountDownText).equals("剩余时间："));
        assertTrue(next.findViewById(R.id.btn_join_lottery).isEnabled());

        // the seed user's one number won lottery 3
        LotteryActivity drawn = open(3);
        page = screenText(drawn.findViewById(R.id.content));
        // The drawn page names the winning number with the winner's masked phone and one
        // participant.
        assertTrue(page, page.contains("已开奖\n") && page.contains("中奖名单") && page.contains("10000001\n138****8000\n")
                && page.contains("参与人数：\n1\n"));

        // Lottery 3 is moved back to ended but not drawn, with the draw an hour away, so the
        // countdown reads 00:5x and no winner list appears.
        shop.setLotteryTimes(3, now - 3 * HOUR, now - HOUR, now + HOUR);
        LotteryActivity ended = open(3);
        page = screenText(ended.findViewById(R.id.content));
        assertTrue(page, page.contains("距离开奖：\n00:5") && page.contains("等待开奖\n开奖时间：")
                && page.contains("共1人参与") && !page.contains("中奖名单"));
    }
}
