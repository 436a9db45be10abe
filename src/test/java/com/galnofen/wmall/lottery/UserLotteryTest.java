/*
 * Opens "我的0元抽奖" from the user centre and checks the cards of the lotteries a user joined. A
 * joined running lottery and the seeded drawn one are shown, and the drawn card shows the user's
 * result. One test moves a card through its countdowns: running, then waiting for the draw, then
 * drawn. Another registers a user with no lotteries, so that a failed first load shows the error
 * view, the retry shows the empty view, and its button opens the lottery list and finishes the
 * screen.
 */
package com.galnofen.wmall.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.LotteryActivity;
import com.galnofen.wmall.activity.LotteryListActivity;
import com.galnofen.wmall.activity.UserCenterActivity;
import com.galnofen.wmall.activity.UserLotteryListActivity;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.User;
import com.galnofen.wmall.bean.UserRegisterParam;
import com.galnofen.wmall.util.UserInfoManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * "我的0元抽奖" from the user centre: the joined lotteries with the user's result once drawn, the
 * empty view and the error view.
 */
public class UserLotteryTest extends LotteryTestBase {

    @Test
    public void myLotteriesShowTheResultOnceDrawn() throws Exception {
        User user = signIn();
        // Joining lottery 1 adds a second card next to lottery 3, which the signed-in seed user
        // already holds.
        join(user, 1);
        UserCenterActivity centre = start(UserCenterActivity.class);
        click(centre, R.id.ll_my_lottery);
        UserLotteryListActivity mine = next(UserLotteryListActivity.class);
        assertEquals("我的0元抽奖", text(mine, R.id.tvBarTitle));
        RecyclerView rv = cards(mine.findViewById(R.id.content), R.id.rv_lottery, 2);
        String on = card(rv, 0), drawn = card(rv, 1);
        // The running card shows one participant and a countdown of 47 or 48 hours.
        assertTrue(on, on.matches("(?s)正在进行中\n智能手环\n.*1\n人参与\n剩余时间 *\n4[78]:\\d\\d:\\d\\d\n"));
        // the seed user's one number won lottery 3
        assertTrue(drawn, drawn.matches("(?s)中奖\n电动牙刷\n.*已开奖\n查看详情\n"));
        // Adapter position 2 is card 1, lottery 3, because the list has a leading row; its details
        // button must open lottery 3.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_lottery_info).performClick();
        assertEquals(3, next(LotteryActivity.class).getIntent().getIntExtra(LotteryActivity.KEY_LOTTERY_ID, 0));
    }

    @Test
    public void cardMovesOnWithItsCountdowns() throws Exception {
        User user = signIn();
        join(user, 1);
        long now = System.currentTimeMillis();
        // Lottery 1 started an hour ago, ends 120 s after now and is drawn 240 s after now.
        shop.setLotteryTimes(1, now - HOUR, now + 120_000, now + 240_000);
        UserLotteryListActivity mine = start(UserLotteryListActivity.class);
        RecyclerView rv = cards(mine.findViewById(R.id.content), R.id.rv_lottery, 2);
        assertTrue(card(rv, 0).startsWith("正在进行中\n"));
        // After 121 s the end has passed, so the card waits for the draw, about two minutes away.
        idleFor(121_000);
        String ended = card(rv, 0);
        assertTrue(ended, ended.matches("(?s)等待开奖\n智能手环\n.*距离开奖 *\n00:0[0-4]:\\d\\d\n"
                + new SimpleDateFormat("MM月dd日HH点").format(new Date(now + 240_000)) + "开奖\n"));
        // A further 241 s is well past the draw time, so the card must show the drawn footer.
        idleFor(241_000);
        String drawn = card(rv, 0);
        assertTrue(drawn, drawn.endsWith("已开奖\n查看详情\n"));
    }

    @Test
    public void errorViewRetriesThenEmptyViewLeadsToTheLotteries() throws Exception {
        // A newly registered user has joined no lottery, so the retried load ends in the empty
        // view.
        User user = ApiFactory.getUserApi().register(ServerRequest.create(new UserRegisterParam("13900001111", "abc123")))
                .execute().body().getData();
        UserInfoManager.setUser(user);
        // Port 1 on the loopback address is not served, so the first load fails.
        System.setProperty("wmall.api", "http://127.0.0.1:1/");
        UserLotteryListActivity mine = start(UserLotteryListActivity.class);
        waitFor(() -> mine.findViewById(R.id.btn_refresh) != null);
        System.setProperty("wmall.api", server.url());
        click(mine, R.id.btn_refresh);
        waitFor(() -> mine.findViewById(R.id.btn_go_lottery) != null);
        click(mine, R.id.btn_go_lottery);
        assertEquals(LotteryListActivity.class.getName(), nextScreen());
        // Leaving for the lottery list also finishes this screen.
        assertTrue(mine.isFinishing());
    }
}
