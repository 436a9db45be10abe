// Stand-in for the shop backend, which can't be had here: compiled for the tests and the start command only.
package com.galnofen.wmall.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * The state of the shop server stand-in (see ShopServer), seeded from stubs/server/seed.json and
 * kept in memory: users, SMS codes, carts, addresses, orders, after-sales and lotteries. Tests read
 * it as a person would see it, and move orders, after-sales and lotteries as the shop's staff do.
 */
public class Shop {
    static final Gson GSON = new Gson();
    static final long HOUR = 3600_000L;
    static final long ORDER_PAY_MS = 15 * 60_000L;
    static final long SMS_VALID_MS = 10 * 60_000L;
    static final SecureRandom RANDOM = new SecureRandom();

    final Seed seed;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<Integer, Store> stores = new LinkedHashMap<>();
    final Map<Integer, List<Area>> areaPaths = new HashMap<>();
    final Map<Integer, Address> addresses = new LinkedHashMap<>();
    final Map<Integer, LinkedHashSet<Integer>> collections = new HashMap<>();
    final List<CartLine> cart = new ArrayList<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final Map<Long, AfterSale> afterSales = new LinkedHashMap<>();
    final Map<Integer, Lottery> lotteries = new LinkedHashMap<>();
    final List<LotteryEntry> entries = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    /** The server's own keys: the WeChat signing key and the RSA pair that signs Alipay orders. */
    final String wxKey = randomHex(32);
    final KeyPair rsa;
    String base;
    int nextUserId = 1000, nextAddressId = 100, nextItemId = 1, nextLotteryOrderId = 1, nextUpload = 1;
    long nextOrderId = 1001001, nextDetailId = 5001, nextAfterSaleId = 3001, nextLogId = 1;

    Shop(String seedFile) throws IOException {
        seed = GSON.fromJson(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8), Seed.class);
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            rsa = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        long now = now();
        seed.stores.forEach(s -> stores.put(s.storeId, s));
        for (Product p : seed.products) {
            p.sDate = now + (long) (p.startInHours * HOUR);
            p.eDate = now + (long) (p.endInHours * HOUR);
            products.put(p.productApplyId, p);
        }
        indexAreas(seed.areas, new ArrayList<>());
        seed.users.forEach(u -> users.put(u.userId, u));
        for (Address a : seed.addresses) {
            nameArea(a);
            addresses.put(a.addressId, a);
        }
        for (Lottery l : seed.lotteries) {
            l.effectDate = now + (long) (l.effectInHours * HOUR);
            l.expireDate = now + (long) (l.expireInHours * HOUR);
            l.announcedDate = now + (long) (l.announceInHours * HOUR);
            lotteries.put(l.lotteryId, l);
            for (int userId : l.joins == null ? new ArrayList<Integer>() : l.joins) {
                Address a = addresses(userId).get(0);
                LotteryEntry e = new LotteryEntry();
                e.lotteryOrderId = nextLotteryOrderId++;
                e.lotteryId = l.lotteryId;
                e.userId = userId;
                e.areaTreeName = a.areaTreeName;
                e.consigneeAddress = a.consigneeAddress;
                e.consigneeName = a.consigneeName;
                e.consigneePhone = a.consigneePhone;
                e.numbers.add(String.valueOf(l.nextNumber++));
                entries.add(e);
            }
        }
    }

    // ---- what a person or the shop's staff can see and do, for the tests ----

    /** The last SMS code sent to the phone, as its owner reads it. */
    public synchronized String lastSms(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    public synchronized User userByPhone(String phone) {
        return users.values().stream().filter(u -> u.userName.equals(phone)).findFirst().orElse(null);
    }

    public synchronized Product product(int productApplyId) {
        return products.get(productApplyId);
    }

    public synchronized List<CartLine> cart(int userId) {
        return cart.stream().filter(l -> l.userId == userId).collect(Collectors.toList());
    }

    public synchronized List<Address> addresses(int userId) {
        return addresses.values().stream().filter(a -> a.userId == userId)
                .sorted(Comparator.comparing((Address a) -> !a.isDefault).thenComparing(a -> -a.addressId))
                .collect(Collectors.toList());
    }

    public synchronized List<Integer> collection(int userId) {
        return new ArrayList<>(collections.getOrDefault(userId, new LinkedHashSet<>()));
    }

    /** The user's orders, newest first, deleted ones included. */
    public synchronized List<Order> orders(int userId) {
        List<Order> list = orders.values().stream().filter(o -> o.userId == userId)
                .sorted(Comparator.comparing((Order o) -> -o.orderId)).collect(Collectors.toList());
        list.forEach(this::expire);
        return list;
    }

    public synchronized Order order(long orderId) {
        Order o = orders.get(orderId);
        if (o != null) expire(o);
        return o;
    }

    public synchronized List<AfterSale> afterSales(int userId) {
        return afterSales.values().stream().filter(a -> a.userId == userId)
                .sorted(Comparator.comparing((AfterSale a) -> -a.aftersaleId)).collect(Collectors.toList());
    }

    public synchronized AfterSale afterSale(long afterSaleId) {
        return afterSales.get(afterSaleId);
    }

    public synchronized Lottery lottery(int lotteryId) {
        return lotteries.get(lotteryId);
    }

    public synchronized List<LotteryEntry> lotteryEntries(int lotteryId) {
        return entries.stream().filter(e -> e.lotteryId == lotteryId).collect(Collectors.toList());
    }

    /**
     * The shop's staff move an order on: 1 paid, 2 preparing, 3 shipped (with a courier number and
     * the first tracking line), 4 received, 5 closed for no delivery in time, 6 settled.
     */
    public synchronized void moveOrder(long orderId, int status) {
        Order o = order(orderId);
        o.status = status;
        if (status == 1 && o.tradeNo == null) {
            o.tradeNo = String.valueOf(System.currentTimeMillis());
        } else if (status == 3 && o.courierNo == null) {
            o.courierName = seed.courier.courierName;
            o.courierNo = seed.courier.courierEName + (1000000000L + RANDOM.nextInt(900000000));
            addTracking(orderId, "卖家已发货，" + o.courierName + "已揽件");
        } else if (status == 4) {
            o.signDate = now();
        } else if (status == 5) {
            close(o, 5, "商家超时未发货，支付款项将原路退回");
        }
    }

    /** A new tracking line from the courier for a shipped order. */
    public synchronized void addTracking(long orderId, String context) {
        Track t = new Track();
        t.time = now();
        t.context = context;
        orders.get(orderId).tracks.add(0, t);
    }

    /**
     * The seller (or customer service, for close type 4) moves an after-sale on, with a log:
     * 1 agreed, 2 goods on their way, 3 received and refunding (refundStatus 1) or refunded (2),
     * 4 closed with the close type (2 refused, 3 not returned in time, 4 closed by service).
     */
    public synchronized void moveAfterSale(long afterSaleId, int status, int closeType, int refundStatus, String remark) {
        AfterSale a = afterSales.get(afterSaleId);
        a.status = status;
        a.closeType = status == 4 ? closeType : 0;
        a.refundStatus = refundStatus;
        int logType = status == 4 && closeType == 4 ? 4 : status == 4 && closeType == 3 ? 3 : 2;
        String[] titles = {"", "卖家同意退货", "买家已退货", refundStatus == 2 ? "退款成功" : "卖家已收货，退款中",
                closeType == 2 ? "卖家拒绝了退款申请" : closeType == 3 ? "买家超时未退货，售后关闭" : "客服关闭了售后", "客服介入处理"};
        log(a, logType, logType == 4 ? "客服" : logType == 3 ? "系统" : stores.get(line(a).storeId).storeName, titles[status], remark, null);
        Order o = orders.get(a.orderId);
        boolean allRefunded = o.lines().stream().allMatch(l -> afterSales.values().stream()
                .anyMatch(s -> s.orderDetailId == l.orderDetailId && s.status == 3 && s.refundStatus == 2 && s.num == l.num));
        if (allRefunded) {
            close(o, 4, "退款金额：￥" + money(o.lines().stream().mapToDouble(this::lineActual).sum()));
        }
    }

    /** Moves a lottery's times; its status follows from them. */
    public synchronized void setLotteryTimes(int lotteryId, long effectDate, long expireDate, long announcedDate) {
        Lottery l = lotteries.get(lotteryId);
        l.effectDate = effectDate;
        l.expireDate = expireDate;
        l.announcedDate = announcedDate;
        l.winners = null;
    }

    /** Publishes a newer app version. */
    public synchronized void setLatestVersion(int versionNum, String version, String upgradeContent, boolean force) {
        seed.app.versionNum = versionNum;
        seed.app.version = version;
        seed.app.upgradeContent = upgradeContent;
        seed.app.isForceUpdate = force;
    }

    // ---- rules shared by the endpoints ----

    static long now() {
        return System.currentTimeMillis();
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String randomHex(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        return sb.toString();
    }

    static String hidePhone(String phone) {
        return phone == null || phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static <T> JsonArray array(List<T> items, java.util.function.Function<T, Object> map) {
        JsonArray a = new JsonArray();
        for (T t : items) a.add(GSON.toJsonTree(map.apply(t)));
        return a;
    }

    /** A URL on this server for a path or a seed colour; uploaded and outside URLs stay. */
    String url(String path) {
        return path == null || path.startsWith("http") ? path : base + path;
    }

    String pic(String colourOrUrl) {
        return colourOrUrl == null || colourOrUrl.startsWith("http") ? colourOrUrl : base + "pic/" + colourOrUrl + ".png";
    }

    List<String> pics(List<String> colours) {
        return colours == null ? new ArrayList<>() : colours.stream().map(this::pic).collect(Collectors.toList());
    }

    User user(Integer userId) {
        User u = userId == null ? null : users.get(userId);
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    Product existing(int productApplyId) {
        Product p = products.get(productApplyId);
        if (p == null) throw new Fail("商品不存在");
        return p;
    }

    /** 91 not started yet, 92 on sale (Enums.ProductStatus.normal), 93 ended. */
    static int status(Product p) {
        long now = now();
        return now < p.sDate ? 91 : now < p.eDate ? 92 : 93;
    }

    static Sku sku(Product p, String color, String size) {
        if (p.skus == null) return null;
        return p.skus.stream().filter(s -> Objects.equals(s.color, color) && Objects.equals(s.size, size)).findFirst().orElse(null);
    }

    static int stock(Product p, Sku s) {
        return s != null ? s.num - s.saleCount : p.skus == null ? p.productNum - p.saleCount : 0;
    }

    /** Takes (or, with a negative num, gives back) stock for an order line. */
    void take(int productApplyId, String color, String size, int num) {
        Product p = products.get(productApplyId);
        Sku s = sku(p, color, size);
        if (s != null) s.saleCount += num;
        else p.saleCount += num;
    }

    Address address(int userId, Integer addressId) {
        Address a = addressId == null ? null : addresses.get(addressId);
        if (a == null || a.userId != userId) throw new Fail("收货地址不存在");
        return a;
    }

    private void indexAreas(List<Area> areas, List<Area> parents) {
        for (Area a : areas) {
            List<Area> path = new ArrayList<>(parents);
            path.add(a);
            areaPaths.put(a.areaCode, path);
            if (a.children != null) indexAreas(a.children, path);
        }
    }

    /** Derives areaTree ("110000,110100,110105") and areaTreeName ("北京市 北京市 朝阳区") from areaCode. */
    void nameArea(Address a) {
        List<Area> path;
        try {
            path = areaPaths.get(Integer.parseInt(a.areaCode));
        } catch (RuntimeException e) {
            path = null;
        }
        if (path == null) throw new Fail("请选择地区");
        a.areaTree = path.stream().map(x -> String.valueOf(x.areaCode)).collect(Collectors.joining(","));
        a.areaTreeName = path.stream().map(x -> x.areaName).collect(Collectors.joining(" "));
    }

    /**
     * A store's totals for goods worth price (original: at original prices): the store's full-cut
     * discount, and its express fee unless the goods reach its free-express amount; a province
     * with its own fee (a remote area) always pays that fee instead.
     */
    Totals totals(Store s, double price, double original, Address address) {
        Totals t = new Totals();
        t.price = money(price);
        t.discount = s.fullCut > 0 && price >= s.fullCutOver ? s.fullCut : 0;
        Double provinceFee = address == null ? null : areaPaths.get(Integer.parseInt(address.areaCode)).get(0).express;
        t.express = provinceFee != null ? provinceFee : price >= s.freeExpressOver ? 0 : s.expressFee;
        t.amount = money(price - t.discount + t.express);
        t.original = money(original + t.express);
        return t;
    }

    /** Closes an order (Enums.OrderCloseStatus) and puts its goods back in stock. */
    void close(Order o, int closeType, String message) {
        o.status = 5;
        o.closeType = closeType;
        o.extentMessage = message;
        if (closeType != 4) o.lines().forEach(l -> take(l.productApplyId, l.color, l.size, -l.num));
    }

    /** An unpaid order closes by itself when its time to pay is over. */
    void expire(Order o) {
        if (o.status == 0 && now() >= o.expiredTime) close(o, 3, "订单超时未支付，已自动关闭");
    }

    double lineActual(OrderLine l) {
        return money(l.price * l.num - l.discount);
    }

    OrderLine line(AfterSale a) {
        return orders.get(a.orderId).lines().stream().filter(l -> l.orderDetailId == a.orderDetailId).findFirst().orElse(null);
    }

    AfterSaleLog log(AfterSale a, int logType, String sendName, String title, String remark, List<String> pics) {
        AfterSaleLog log = new AfterSaleLog();
        log.afterSaleLogId = nextLogId++;
        log.afterSaleId = a.aftersaleId;
        log.logType = logType;
        log.sendName = sendName;
        log.title = title;
        log.remark = remark;
        log.pics = pics;
        log.addDate = now();
        a.logs.add(log);
        a.updateDate = log.addDate;
        return log;
    }

    // ---- the data ----

    public static class Seed {
        public int areaVersion, categoryVersion;
        public App app;
        public String wechatAppId, wechatPartnerId;
        public CourierCompany courier;
        public List<Store> stores;
        public List<Category> categories;
        public List<Product> products;
        public List<Area> areas;
        public List<User> users;
        public List<Address> addresses;
        public List<Ad> topScrollAdv, recommendAdv;
        public List<String> headlines;
        public List<ArticleCategory> articleCategories;
        public List<Article> articles;
        public List<Lottery> lotteries;
    }

    public static class App {
        public int versionNum;
        public String version, upgradeContent;
        public boolean isForceUpdate;
    }

    public static class CourierCompany {
        public String courierName, courierEName, courierPhone;
    }

    public static class Store {
        public int storeId;
        public String storeName;
        public double expressFee, freeExpressOver, fullCutOver, fullCut;
    }

    public static class Category {
        public int id;
        public String name, icon;
        public List<Category> childs;
    }

    public static class Product {
        public int productApplyId, storeId, categoryId, categoryIdII, productNum, saleCount;
        public String name, description, pic;
        public List<String> pics, sizes;
        public List<Color> colors;
        public List<Sku> skus;
        public double price, originalPrice, startInHours, endInHours;
        public long sDate, eDate;
    }

    public static class Color {
        public String color, pic;
    }

    public static class Sku {
        public String color, size;
        public double price, originalPrice;
        public int num, saleCount;
    }

    public static class Area {
        public int areaCode;
        public String areaName;
        public Double lat, lng, express;
        public List<Area> children;
    }

    public static class Ad {
        public String pic, content;
        public int adLinkType, adType;
    }

    public static class ArticleCategory {
        public int copywritingCategoryId, orderBy;
        public String name;
    }

    public static class Article {
        public int id, copywritingCategoryId;
        public Integer productApplyId;
        public String title, description, pic, body;
        public double hoursAgo;
    }

    public static class User {
        public int userId, sex;
        public String userName, password, token, nickName, trueName, headImgUrl;
        public Long birthday;
    }

    static class Sms {
        String code;
        long expires;
    }

    public static class Address {
        public int addressId, userId;
        public String areaCode, areaTree, areaTreeName, consigneeAddress, consigneeName, consigneePhone;
        public boolean isDefault;
    }

    public static class CartLine {
        public int itemId, userId, productApplyId, num;
        public String color, size;
    }

    static class Totals {
        double price, original, discount, express, amount;
    }

    public static class Order {
        public long orderId, addDate, expiredTime, signDate;
        public int userId, payType, status, closeType;
        public String remark, extentMessage, tradeNo, deliverContact, deliverPhone, deliverAddress, courierName, courierNo;
        public boolean deleted;
        public List<StoreOrder> stores = new ArrayList<>();
        /** Newest first. */
        public List<Track> tracks = new ArrayList<>();

        public List<OrderLine> lines() {
            return stores.stream().flatMap(s -> s.lines.stream()).collect(Collectors.toList());
        }
    }

    public static class StoreOrder {
        public int storeId;
        public String storeName;
        public double price, original, discount, express;
        public List<OrderLine> lines = new ArrayList<>();
    }

    public static class OrderLine {
        public long orderDetailId;
        public int storeId, productApplyId, num;
        public String name, pic, color, size;
        /** discount is this line's share of its store's discount. */
        public double price, originalPrice, discount;
    }

    public static class Track {
        public long time;
        public String context;
    }

    public static class AfterSale {
        public long aftersaleId, orderId, orderDetailId, addDate, updateDate;
        public int userId, num, status, refundStatus, closeType;
        public String reason, remark, couriers, trackNo;
        public double amount;
        public boolean rightsApplied;
        public List<String> pics;
        public List<AfterSaleLog> logs = new ArrayList<>();
    }

    public static class AfterSaleLog {
        public long afterSaleLogId, afterSaleId, addDate;
        public int logType;
        public String title, remark, sendName;
        public List<String> pics;
    }

    public static class Lottery {
        public int lotteryId, prizeCount, nextNumber = 10000001;
        public String productName, productPic, notice;
        public List<String> pics;
        public double productPrice, effectInHours, expireInHours, announceInHours;
        public long effectDate, expireDate, announcedDate;
        public List<Integer> joins;
        /** The winning numbers, drawn once the announce time has come. */
        public List<String> winners;
    }

    public static class LotteryEntry {
        public int lotteryOrderId, lotteryId, userId;
        public String areaTreeName, consigneeAddress, consigneeName, consigneePhone, lastPickDay;
        public boolean shared;
        public List<String> numbers = new ArrayList<>();
    }

    /** A failure answered to the app with its message. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }
}
