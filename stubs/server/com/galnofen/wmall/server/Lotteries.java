// Stand-in for the shop backend, which can't be had here: compiled for the tests and the start command only.
package com.galnofen.wmall.server;

import com.galnofen.wmall.server.Shop.Fail;
import com.galnofen.wmall.server.Shop.Lottery;
import com.galnofen.wmall.server.Shop.LotteryEntry;
import com.galnofen.wmall.server.Shop.User;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import static com.galnofen.wmall.server.Shop.array;
import static com.galnofen.wmall.server.Shop.obj;

/**
 * Part of the shop server stand-in: the "0元抽奖" lotteries (Lottery). A lottery's status follows
 * from its times: 0 not started, 1 ongoing, 2 waiting for the draw, 3 drawn. Joining gives one
 * number, the daily pick one more a day, the first share one more.
 */
class Lotteries {
    private static final String[] STATUS_NAMES = {"即将开始", "正在进行中", "已结束", "已开奖"};
    private static final long STEP = 7919;
    private final Shop shop;

    Lotteries(Shop shop) {
        this.shop = shop;
    }

    void routes(Map<String, ShopServer.Endpoint> r) {
        r.put("Lottery/QueryLottery", q -> array(q.page(shop.lotteries.values().stream()
                .sorted(Comparator.comparing((Lottery l) -> new int[]{1, 0, 2, 3}[status(l)]).thenComparing(l -> -l.effectDate))
                .collect(Collectors.toList())), this::result));
        r.put("Lottery/GetLotteryForUser", this::forUser);
        r.put("Lottery/JoinLottery", this::join);
        r.put("Lottery/LotteryDailyPick", this::dailyPick);
        r.put("Lottery/ShareSuccess", this::shareSuccess);
        r.put("Lottery/QueryJoinedLottery", q -> {
            int userId = shop.user(q.integer("userId")).userId;
            return array(q.page(shop.entries.stream().filter(e -> e.userId == userId)
                    .sorted(Comparator.comparing(e -> -e.lotteryOrderId)).collect(Collectors.toList())), e -> {
                JsonObject order = order(e);
                return obj("lotteryOrderId", e.lotteryOrderId, "status", order.get("status"), "statusCName", order.get("statusCName"),
                        "lottery", result(shop.lotteries.get(e.lotteryId)));
            });
        });
    }

    /** The status from the times; the winners are drawn once the announce time has come. */
    private int status(Lottery l) {
        long now = Shop.now();
        int status = now < l.effectDate ? 0 : now < l.expireDate ? 1 : now < l.announcedDate ? 2 : 3;
        if (status == 3 && l.winners == null) draw(l);
        return status;
    }

    /**
     * The first winning number is the announce time in seconds modulo the count of numbers given
     * out (in order), each next one STEP further on, skipping numbers already drawn.
     */
    private void draw(Lottery l) {
        List<String> all = shop.lotteryEntries(l.lotteryId).stream().flatMap(e -> e.numbers.stream()).sorted().collect(Collectors.toList());
        l.winners = new ArrayList<>();
        for (int k = 0; k < l.prizeCount && l.winners.size() < all.size(); k++) {
            int i = (int) ((l.announcedDate / 1000 + k * STEP) % all.size());
            while (l.winners.contains(all.get(i))) i = (i + 1) % all.size();
            l.winners.add(all.get(i));
        }
    }

    private JsonObject result(Lottery l) {
        int status = status(l);
        return obj("lotteryId", l.lotteryId, "productName", l.productName, "productPrice", l.productPrice, "productPic", shop.pic(l.productPic),
                "effectDate", l.effectDate, "expireDate", l.expireDate, "announcedDate", l.announcedDate, "prizeCount", l.prizeCount,
                "joinCount", shop.lotteryEntries(l.lotteryId).size(), "status", status, "statusCName", STATUS_NAMES[status]);
    }

    private JsonObject order(LotteryEntry e) {
        Lottery l = shop.lotteries.get(e.lotteryId);
        int status = status(l);
        boolean won = status == 3 && e.numbers.stream().anyMatch(l.winners::contains);
        return obj("lotteryOrderId", e.lotteryOrderId, "lotteryId", e.lotteryId, "areaTreeName", e.areaTreeName,
                "consigneeAddress", e.consigneeAddress, "consigneeName", e.consigneeName, "consigneePhone", e.consigneePhone,
                "canDailyPick", status == 1 && !Shop.today().equals(e.lastPickDay), "isShared", e.shared,
                "status", won ? 1 : 0, "statusCName", won ? "中奖" : status == 3 ? "未中奖" : "等待开奖", "facedeLotteryNumbers", e.numbers);
    }

    private Lottery lottery(int lotteryId) {
        Lottery l = shop.lotteries.get(lotteryId);
        if (l == null) throw new Fail("活动不存在");
        return l;
    }

    private LotteryEntry entry(Integer userId, int lotteryId) {
        return shop.entries.stream().filter(e -> userId != null && e.userId == userId && e.lotteryId == lotteryId).findFirst().orElse(null);
    }

    /** The lottery with the user's entry, numbers and daily-pick state once joined. */
    private Object forUser(Req q) {
        Lottery l = lottery(q.i("lotteryId"));
        JsonObject o = result(l);
        String share = shop.url("page/lottery/" + l.lotteryId);
        String basis = l.winners == null ? "开奖时，以开奖时间的秒数对全部抽奖码的个数取余，得出第一个中奖码的序号，其后每个中奖码的序号依次加" + STEP
                : "开奖时间" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(l.announcedDate)) + "的秒数"
                + l.announcedDate / 1000 + "对全部" + shop.lotteryEntries(l.lotteryId).stream().mapToInt(e -> e.numbers.size()).sum()
                + "个抽奖码取余，得出第一个中奖码的序号，其后每个中奖码的序号依次加" + STEP;
        o.addProperty("shareUrl", share);
        o.addProperty("detailUrl", share);
        o.addProperty("shareTitle", "0元抽奖：" + l.productName);
        o.addProperty("shareContent", "我正在参加" + l.productName + "0元抽奖，快来一起领抽奖码吧！");
        o.addProperty("notice", l.notice);
        o.addProperty("lotteryBasisDesc", basis);
        o.add("facadeProductPics", Shop.GSON.toJsonTree(shop.pics(l.pics)));
        o.add("facadeLotteryUserData", array(l.winners == null ? new ArrayList<String>() : l.winners, n -> obj("lotteryNumber", n,
                "userName", Shop.hidePhone(shop.users.get(shop.lotteryEntries(l.lotteryId).stream()
                        .filter(e -> e.numbers.contains(n)).findFirst().get().userId).userName))));
        LotteryEntry e = entry(q.integer("userId"), l.lotteryId);
        return obj("lottery", o, "order", e == null ? null : order(e));
    }

    private void ongoing(Lottery l) {
        int status = status(l);
        if (status != 1) throw new Fail(status == 0 ? "活动还未开始" : "活动已结束");
    }

    private Object join(Req q) {
        Lottery l = lottery(q.i("lotteryId"));
        User u = shop.user(q.integer("userId"));
        ongoing(l);
        if (entry(u.userId, l.lotteryId) != null) throw new Fail("您已参与过该活动");
        LotteryEntry e = new LotteryEntry();
        e.consigneeName = q.text("consigneeName", "请设置您的收货地址");
        e.consigneePhone = q.text("consigneePhone", "请设置您的收货地址");
        e.consigneeAddress = q.text("consigneeAddress", "请设置您的收货地址");
        e.areaTreeName = q.s("areaTreeName");
        e.lotteryOrderId = shop.nextLotteryOrderId++;
        e.lotteryId = l.lotteryId;
        e.userId = u.userId;
        e.numbers.add(String.valueOf(l.nextNumber++));
        shop.entries.add(e);
        return null;
    }

    private LotteryEntry ownEntry(Req q) {
        int userId = shop.user(q.integer("userId")).userId;
        int id = q.i("lotteryOrderId");
        LotteryEntry e = shop.entries.stream().filter(x -> x.lotteryOrderId == id && x.userId == userId).findFirst()
                .orElseThrow(() -> new Fail("您还没有参与该活动"));
        ongoing(shop.lotteries.get(e.lotteryId));
        return e;
    }

    private Object dailyPick(Req q) {
        LotteryEntry e = ownEntry(q);
        if (Shop.today().equals(e.lastPickDay)) throw new Fail("今天已经领过了，明天再来吧");
        e.lastPickDay = Shop.today();
        e.numbers.add(String.valueOf(shop.lotteries.get(e.lotteryId).nextNumber++));
        return null;
    }

    /** The first share gives one more number; later shares give none. */
    private Object shareSuccess(Req q) {
        LotteryEntry e = ownEntry(q);
        if (!e.shared) {
            e.shared = true;
            e.numbers.add(String.valueOf(shop.lotteries.get(e.lotteryId).nextNumber++));
        }
        return null;
    }
}
