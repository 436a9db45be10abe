/*
 * Exercises joining a lottery from its screen. A signed-out join opens login for a result, and
 * that result loads the user's default consignee. The address picker can return another address,
 * and the join is checked both on screen and in the entries the shop records. Other tests cover
 * falling back to the first address when none is default, and a user without addresses being sent
 * to add one. They also cover the once-a-day extra number, the one-time extra number for sharing,
 * and the user's own number list. Results between screens are handed back by hand with
 * receiveResult, because Robolectric records started activities instead of running them.
 */
package com.galnofen.wmall.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.AddAddrActivity;
import com.galnofen.wmall.activity.LoginActivity;
import com.galnofen.wmall.activity.LotteryActivity;
import com.galnofen.wmall.activity.LotteryUpdateAddrActivity;
import com.galnofen.wmall.activity.UserLotteryNumberActivity;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.bean.LotteryDailyPickParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.ServerResponse;
import com.galnofen.wmall.bean.User;
import com.galnofen.wmall.bean.UserDeliverAddress;
import com.galnofen.wmall.bean.UserRegisterParam;
import com.galnofen.wmall.server.Shop;
import com.galnofen.wmall.util.CacheManager;
import com.galnofen.wmall.util.UserInfoManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Joining a lottery from its page, and what a joined user does there: the daily number, the
 * invitation by sharing, the own numbers.
 */
public class LotteryJoinTest extends LotteryTestBase {

    @Test
    public void joinAsksLoginThenTakesTheChosenAddress() throws Exception {
        // Lottery 1 is open for joining, so the join button is live.
        LotteryActivity lottery = open(1);
        click(lottery, R.id.btn_join_lottery);
        // With nobody signed in, the join button starts login for a result instead of joining.
        ShadowActivity.IntentForResult login = shadowOf(lottery).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        User user = signIn();
        // A second, non-default address is added so that the picker has two rows to choose from.
        ApiFactory.getUserDeliverAddressApi().add(ServerRequest.create(new UserDeliverAddress(user.getUserId(), "110105",
                "望京街9号", "李四", "13900000000", false))).execute();
        // Handing back the login result makes the screen load the default address, not the one
        // just added.
        shadowOf(lottery).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitFor(() -> text(lottery, R.id.tvConsigneeName).equals("王小明"));

        click(lottery, R.id.btn_update_address);
        ShadowActivity.IntentForResult choose = shadowOf(lottery).getNextStartedActivityForResult();
        // The lottery screen asks for the picker with request code 123 and reads its result under
        // that code.
        assertEquals(123, choose.requestCode);
        // The picker is started with the recorded intent so that any extras the lottery screen put
        // on it carry over.
        LotteryUpdateAddrActivity addresses = start(LotteryUpdateAddrActivity.class, choose.intent);
        ListView rows = (ListView) addresses.findViewById(R.id.lv_addresses);
        // There are two rows: the seeded default first and the added address second.
        waitFor(() -> rows.getChildCount() == 2);
        // Clicking a row picks its address and finishes the picker at once.
        rows.getChildAt(1).performClick();
        assertTrue(addresses.isFinishing());
        // The picker's result code and intent go back to the lottery screen, as the system would
        // deliver them.
        shadowOf(lottery).receiveResult(choose.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        waitFor(() -> text(lottery, R.id.tvConsigneeName).equals("李四"));

        // This second click joins, now that a user and an address are both set.
        click(lottery, R.id.btn_join_lottery);
        waitFor(() -> "参与成功".equals(toast()));
        waitFor(() -> shows(lottery.findViewById(R.id.ll_lottery_numbers_info)));
        // After joining, the number section shows one number and the join button area is hidden.
        assertEquals("1", text(lottery, R.id.tvLotteryNumbersCount));
        assertEquals("已有1人参与", text(lottery, R.id.tvNumbersJoinCount));
        assertFalse(shows(lottery.findViewById(R.id.ll_join_btn_status)));
        Shop.LotteryEntry entry = shop.lotteryEntries(1).get(0);
        // The recorded entry carries the picked address, not the default one.
        assertEquals("李四 13900000000 望京街9号", entry.consigneeName + " " + entry.consigneePhone + " " + entry.consigneeAddress);
    }

    @Test
    public void addressAddedWithNothingChosenIsListedAndChosen() throws Exception {
        User user = signIn();
        LotteryUpdateAddrActivity addresses = start(LotteryUpdateAddrActivity.class);
        ListView rows = (ListView) addresses.findViewById(R.id.lv_addresses);
        // Only the signed-in user's seeded address is listed before the add.
        waitFor(() -> rows.getChildCount() == 1);
        click(addresses, R.id.btn_add_address);
        ShadowActivity.IntentForResult add = shadowOf(addresses).getNextStartedActivityForResult();
        assertEquals(AddAddrActivity.class.getName(), add.intent.getComponent().getClassName());
        // what the add-address screen does with a filled form
        CacheManager.clearAddresses();
        ApiFactory.getUserDeliverAddressApi().add(ServerRequest.create(new UserDeliverAddress(user.getUserId(), "110105",
                "望京街9号", "李四", "13900000000", false))).execute();
        // The picker reloads after the add screen returns RESULT_OK.
        shadowOf(addresses).receiveResult(add.intent, Activity.RESULT_OK, null);
        waitFor(() -> rows.getChildCount() == 2);
        // The new address is expected at the top and checked, with the seeded one below it.
        assertEquals(0, rows.getCheckedItemPosition());
    }

    @Test
    public void joinTakesTheFirstAddressWhenNoneIsDefault() throws Exception {
        User user = signIn();
        // The default flag is cleared directly on the shop's stored address, so the user has no
        // default.
        shop.addresses(user.getUserId()).get(0).isDefault = false;
        LotteryActivity lottery = open(1);
        // With no default address, the screen is expected to show the first address.
        waitFor(() -> text(lottery, R.id.tvConsigneeName).equals("王小明"));
        click(lottery, R.id.btn_join_lottery);
        waitFor(() -> "参与成功".equals(toast()));
        assertEquals("王小明", shop.lotteryEntries(1).get(0).consigneeName);
    }

    @Test
    public void joinWithoutAddressAsksForOne() throws Exception {
        // A freshly registered user has no delivery address, unlike the user from signIn.
        User user = ApiFactory.getUserApi().register(ServerRequest.create(new UserRegisterParam("13900001111", "abc123")))
                .execute().body().getData();
        UserInfoManager.setUser(user);
        LotteryActivity lottery = open(1);
        waitFor(() -> shows(lottery.findViewById(R.id.ll_no_address)));
        click(lottery, R.id.btn_join_lottery);
        assertEquals("请设置您的收货地址", toast());
        // The join is refused with a toast and no entry is recorded.
        assertTrue(shop.lotteryEntries(1).isEmpty());

        click(lottery, R.id.btn_set_addr);
        ShadowActivity.IntentForResult add = shadowOf(lottery).getNextStartedActivityForResult();
        assertEquals(AddAddrActivity.class.getName(), add.intent.getComponent().getClassName());
        // what the add-address screen does with a filled form
        CacheManager.clearAddresses();
        // The new address is marked default, so the screen shows it once it reloads.
        ApiFactory.getUserDeliverAddressApi().add(ServerRequest.create(new UserDeliverAddress(user.getUserId(), "110105",
                "望京街9号", "李四", "13900001111", true))).execute();
        shadowOf(lottery).receiveResult(add.intent, Activity.RESULT_OK, null);
        waitFor(() -> text(lottery, R.id.tvConsigneeName).equals("李四"));
        assertFalse(shows(lottery.findViewById(R.id.ll_no_address)));
        click(lottery, R.id.btn_join_lottery);
        waitFor(() -> "参与成功".equals(toast()));
        // Only one entry is recorded, even though join was clicked twice in this test.
        waitFor(() -> shop.lotteryEntries(1).size() == 1);
    }

    @Test
    public void dailyNumberOnceADayAndMyNumbers() throws Exception {
        User user = signIn();
        // Joining through the API gives one number; the daily pick must raise the count to 2.
        join(user, 1);
        LotteryActivity lottery = open(1);
        assertEquals("每日可领取一个", text(lottery, R.id.tvGetNumSucInfo));
        click(lottery, R.id.btn_get_lottery_number);
        waitFor(() -> "领取成功".equals(toast()));
        waitFor(() -> text(lottery, R.id.tvLotteryNumbersCount).equals("2"));
        // After the pick the button is disabled and the hint text switches to the next-day
        // message.
        assertFalse(lottery.findViewById(R.id.btn_get_lottery_number).isEnabled());
        assertEquals("明日再来领一个", text(lottery, R.id.tvGetNumSucInfo));
        // a second one the same day is refused
        ServerResponse<Void> again = ApiFactory.getLotteryApi().lotteryDailyPick(ServerRequest.create(
                new LotteryDailyPickParam(shop.lotteryEntries(1).get(0).lotteryOrderId, user.getUserId()))).toBlocking().first();
        // The server refuses a second pick with this message, and the entry still holds two
        // numbers.
        assertEquals("今天已经领过了，明天再来吧", again.getMessage());
        assertEquals(2, shop.lotteryEntries(1).get(0).numbers.size());

        click(lottery, R.id.btn_scan_number);
        UserLotteryNumberActivity numbers = next(UserLotteryNumberActivity.class);
        // Idling lets the number screen finish loading before its texts are read.
        idle();
        assertEquals("我的抽奖码", text(numbers, R.id.tvBarTitle));
        assertEquals("2", text(numbers, R.id.tvLotteryNumberCount));
        String shown = screenText(numbers.findViewById(R.id.gvLotteryNumbers));
        // The numbers are listed one per line, in the order they were given, starting from
        // 10000001.
        assertEquals("10000001\n10000002\n", shown);
    }

    @Test
    public void invitingBySharingGivesOneMoreNumberOnce() throws Exception {
        User user = signIn();
        join(user, 1);
        LotteryActivity lottery = open(1);
        assertEquals("邀请后再领1个码", text(lottery, R.id.tvShareSucInfo));
        // Item 0 of the sheet shares to WeChat friends.
        share(lottery, 0);
        waitFor(() -> "分享成功".equals(toast()));
        waitFor(() -> text(lottery, R.id.tvLotteryNumbersCount).equals("2"));
        // After a share, the hint text changes and the count goes from 1 to 2.
        assertEquals("邀请成功获3个码", text(lottery, R.id.tvShareSucInfo));
        ShareAction shared = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        // The title names the prize, and the target link is built from the server address plus the
        // lottery id.
        assertEquals("0元抽奖：智能手环 " + server.url() + "page/lottery/1", shared.getTitle() + " " + shared.getTargetUrl());

        // to the Moments as well: no more numbers
        int toasts = ShadowToast.shownToastCount();
        share(lottery, 1);
        // The previous toast had the same text, so the wait also requires a new toast beyond the
        // recorded count.
        waitFor(() -> ShadowToast.shownToastCount() > toasts && "分享成功".equals(toast()));
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.getLastShare().getPlatform());
        // A second share gives no further number; the entry still holds two.
        assertEquals(2, shop.lotteryEntries(1).get(0).numbers.size());
    }

    /** "邀请好友", then the sheet's item: 0 WeChat, 1 the Moments. */
    private static void share(LotteryActivity lottery, int item) {
        click(lottery, R.id.btn_share_friend);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's title and its first two items are checked before clicking, so a different
        // sheet fails here rather than later.
        assertTrue(screenText(sheet.getWindow().getDecorView()).startsWith("分享到...\n微信好友\n朋友圈\n"));
        AbsListView grid = (AbsListView) sheet.findViewById(R.id.bottom_sheet_gridview);
        View row = grid.getChildAt(item);
        // performItemClick passes the row view, its position and its id, so the grid's item
        // listener runs as it would for a tap.
        grid.performItemClick(row, item, grid.getItemIdAtPosition(item));
        // Idling lets the share callback and its toast run before the caller checks them.
        idle();
    }
}
