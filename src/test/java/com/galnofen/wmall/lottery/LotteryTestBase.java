package com.galnofen.wmall.lottery;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnofen.wmall.AppTest;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.LotteryActivity;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.bean.JoinLotteryParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.User;

import org.robolectric.RuntimeEnvironment;

/**
 * What the lottery tests share: opening a lottery, reading the cards of a list, joining as the
 * lottery screen does.
 */
abstract class LotteryTestBase extends AppTest {
    static final long HOUR = 3_600_000L;

    /** The lottery screen for the lottery, once its detail has come. */
    static LotteryActivity open(int lotteryId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LotteryActivity.class);
        LotteryActivity lottery = start(LotteryActivity.class, intent.putExtra(LotteryActivity.KEY_LOTTERY_ID, lotteryId));
        waitFor(() -> lottery.findViewById(R.id.tvProductName) != null);
        return lottery;
    }

    /** The list once it holds that many cards. */
    static RecyclerView cards(View screen, int id, int count) {
        waitFor(() -> screen.findViewById(id) != null && ((RecyclerView) screen.findViewById(id)).getAdapter().getItemCount() == count);
        return (RecyclerView) screen.findViewById(id);
    }

    /** The texts a card shows, one line each; the card is scrolled into view. */
    static String card(RecyclerView list, int index) {
        list.scrollToPosition(index + 1);
        idle();
        return screenText(list.findViewHolderForAdapterPosition(index + 1).itemView);
    }

    /** Joins with the user's default address, as the lottery screen's button does. */
    static void join(User user, int lotteryId) {
        ApiFactory.getLotteryApi().joinLottery(ServerRequest.create(new JoinLotteryParam(lotteryId, user.getUserId(),
                "北京市 北京市 朝阳区", "建国路88号", "王小明", "13800138000"))).toBlocking().first();
    }

    static boolean shows(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
