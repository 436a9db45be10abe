// Stand-in for the shop backend, which can't be had here: compiled for the tests and the start command only.
package com.galnofen.wmall.server;

import com.galnofen.wmall.server.Shop.Address;
import com.galnofen.wmall.server.Shop.AfterSale;
import com.galnofen.wmall.server.Shop.CartLine;
import com.galnofen.wmall.server.Shop.Fail;
import com.galnofen.wmall.server.Shop.Order;
import com.galnofen.wmall.server.Shop.OrderLine;
import com.galnofen.wmall.server.Shop.Product;
import com.galnofen.wmall.server.Shop.Sku;
import com.galnofen.wmall.server.Shop.StoreOrder;
import com.galnofen.wmall.server.Shop.Totals;
import com.galnofen.wmall.server.Shop.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static com.galnofen.wmall.server.Shop.array;
import static com.galnofen.wmall.server.Shop.money;
import static com.galnofen.wmall.server.Shop.obj;

/**
 * Part of the shop server stand-in: orders (UserOrder), after-sales (AfterSale), parcel tracking
 * and the payment requests for Alipay and WeChat pay (Other).
 */
class Orders {
    private static final String[] STATUS_NAMES = {"待付款", "待发货", "备货中", "已发货", "交易成功", "已关闭", "已结算"};
    private static final String[] CLOSE_TYPE_NAMES = {"", "买家取消", "买家取消，款项退回", "超时未支付", "售后完成", "超时未发货"};
    private static final String[] PAY_TYPE_NAMES = {"", "微信支付", "支付宝"};
    private static final String[] AFTER_SALE_NAMES = {"待卖家处理", "待退货", "待卖家收货", "退款中", "售后关闭", "客服介入中"};
    private final Shop shop;

    Orders(Shop shop) {
        this.shop = shop;
    }

    void routes(Map<String, ShopServer.Endpoint> r) {
        r.put("UserOrder/Add", this::add);
        r.put("UserOrder/Query", this::query);
        r.put("UserOrder/Get", q -> json(order(q)));
        r.put("UserOrder/Cancel", this::cancel);
        r.put("UserOrder/ConfirmReceipt", this::confirmReceipt);
        r.put("UserOrder/Delete", this::delete);
        r.put("UserOrder/GetOrderStatusNum", this::statusNum);
        r.put("AfterSale/RefundApply", this::refundApply);
        r.put("AfterSale/Query", this::queryAfterSales);
        r.put("AfterSale/GetAfterSale", q -> json(afterSale(q)));
        r.put("AfterSale/QueryAfterSaleLogs", q -> afterSale(q).logs);
        r.put("AfterSale/CloseAfterSale", this::closeAfterSale);
        r.put("AfterSale/ApplyRights", this::applyRights);
        r.put("AfterSale/Shipped", this::shipped);
        r.put("Other/QueryCourier", this::courier);
        r.put("Other/SignAlipay", this::signAlipay);
        r.put("Other/GenerateWxPay", this::wxPay);
    }

    /** An order from the named cart items, which leave the cart; unpaid until its time to pay is over. */
    private Object add(Req q) {
        User u = shop.user(q.integer("userId"));
        Address address;
        try {
            address = shop.address(u.userId, q.integer("deliveryAddressId"));
        } catch (Fail e) {
            throw new Fail("请选择收货地址");
        }
        int payType = q.i("payType");
        if (payType != 1 && payType != 2) throw new Fail("请选择支付方式");
        JsonArray items = q.o().has("orderItems") && q.o().get("orderItems").isJsonArray() ? q.o().getAsJsonArray("orderItems") : new JsonArray();
        if (items.size() == 0) throw new Fail("请选择要购买的商品");
        Order o = new Order();
        Map<Integer, StoreOrder> stores = new LinkedHashMap<>();
        List<CartLine> taken = new ArrayList<>();
        List<String> remarks = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            int itemId = item.has("itemId") && !item.get("itemId").isJsonNull() ? item.get("itemId").getAsInt() : -1;
            CartLine l = shop.cart(u.userId).stream().filter(c -> c.itemId == itemId).findFirst()
                    .orElseThrow(() -> new Fail("购物车中没有该商品，请刷新后重试"));
            Product p = shop.products.get(l.productApplyId);
            Sku sku = Shop.sku(p, l.color, l.size);
            if (Shop.status(p) != 92) throw new Fail("「" + p.name + "」不在抢购时间内");
            if (l.num > Shop.stock(p, sku)) throw new Fail("「" + p.name + "」库存不足");
            StoreOrder s = stores.computeIfAbsent(p.storeId, id -> new StoreOrder());
            s.storeId = p.storeId;
            s.storeName = shop.stores.get(p.storeId).storeName;
            OrderLine line = new OrderLine();
            line.orderDetailId = shop.nextDetailId++;
            line.storeId = p.storeId;
            line.productApplyId = p.productApplyId;
            line.name = p.name;
            line.pic = Catalog.colourPic(p, l.color);
            line.color = l.color;
            line.size = l.size;
            line.num = l.num;
            line.price = sku == null ? p.price : sku.price;
            line.originalPrice = sku == null ? p.originalPrice : sku.originalPrice;
            s.lines.add(line);
            s.price += line.price * line.num;
            s.original += line.originalPrice * line.num;
            taken.add(l);
            if (item.has("remark") && !item.get("remark").isJsonNull() && !item.get("remark").getAsString().isEmpty()) {
                remarks.add(p.name + "：" + item.get("remark").getAsString());
            }
        }
        for (StoreOrder s : stores.values()) {
            Totals t = shop.totals(shop.stores.get(s.storeId), s.price, s.original, address);
            s.price = t.price;
            s.discount = t.discount;
            s.express = t.express;
            s.lines.forEach(l -> l.discount = money(t.discount * l.price * l.num / t.price));
            o.stores.add(s);
        }
        o.lines().forEach(l -> shop.take(l.productApplyId, l.color, l.size, l.num));
        shop.cart.removeAll(taken);
        o.orderId = shop.nextOrderId++;
        o.userId = u.userId;
        o.payType = payType;
        o.addDate = Shop.now();
        o.expiredTime = o.addDate + Shop.ORDER_PAY_MS;
        o.deliverContact = address.consigneeName;
        o.deliverPhone = address.consigneePhone;
        o.deliverAddress = address.areaTreeName + " " + address.consigneeAddress;
        o.remark = String.join("；", remarks);
        shop.orders.put(o.orderId, o);
        return obj("orderId", o.orderId, "totalProductAmount", productAmount(o), "totalActualAmount", actualAmount(o));
    }

    private static double productAmount(Order o) {
        return money(o.stores.stream().mapToDouble(s -> s.price).sum());
    }

    private static double actualAmount(Order o) {
        return money(o.stores.stream().mapToDouble(s -> s.price - s.discount + s.express).sum());
    }

    private Order order(Req q) {
        int userId = shop.user(q.integer("userId")).userId;
        Order o = shop.order(q.l("orderId"));
        if (o == null || o.userId != userId || o.deleted) throw new Fail("订单不存在");
        return o;
    }

    private AfterSale latest(OrderLine l) {
        return shop.afterSales.values().stream().filter(a -> a.orderDetailId == l.orderDetailId)
                .max(Comparator.comparing(a -> a.aftersaleId)).orElse(null);
    }

    private JsonObject json(Order o) {
        List<JsonObject> stores = new ArrayList<>();
        for (StoreOrder s : o.stores) {
            stores.add(obj("storeName", s.storeName, "orderDetail", array(s.lines, l -> {
                AfterSale a = latest(l);
                return obj("orderDetailId", l.orderDetailId, "orderId", o.orderId, "productApplyId", l.productApplyId,
                        "productName", l.name, "productPic", shop.pic(l.pic), "num", l.num,
                        "sku", l.color == null && l.size == null ? null : obj("color", l.color, "size", l.size),
                        "price", l.price, "originalPrice", l.originalPrice, "productAmount", money(l.price * l.num),
                        "eventDiscountAmount", l.discount, "actualAmount", shop.lineActual(l),
                        "aftersaleId", a == null ? 0 : a.aftersaleId, "aftersaleStatus", a == null ? -1 : a.status,
                        "aftersaleStatusName", a == null ? null : afterSaleName(a),
                        "canApplyReturn", o.status == 4 && (a == null || a.status == 4));
            })));
        }
        double express = o.stores.stream().mapToDouble(s -> s.express).sum(), discount = o.stores.stream().mapToDouble(s -> s.discount).sum();
        return obj("orderId", o.orderId, "pOrderId", o.orderId, "userId", o.userId, "userName", shop.users.get(o.userId).userName,
                "addDate", o.addDate, "status", o.status, "statusName", STATUS_NAMES[o.status],
                "countDown", o.status == 0 ? (o.expiredTime - Shop.now()) / 1000 : 0, "expiredTime", o.expiredTime,
                "totalProductAmount", productAmount(o), "totalOriginalAmount", productAmount(o), "totalExpressAmount", money(express),
                "totalEventDiscountAmount", money(discount), "totalCouponDiscountAmount", 0, "totalActualAmount", actualAmount(o),
                "payType", o.payType, "payTypeName", PAY_TYPE_NAMES[o.payType], "tradeNo", o.tradeNo, "remark", o.remark,
                "closeType", o.closeType, "closeTypeName", CLOSE_TYPE_NAMES[o.closeType], "extentMessage", o.extentMessage,
                "deliverContact", o.deliverContact, "deliverPhone", o.deliverPhone, "deliverAddress", o.deliverAddress,
                "courierName", o.courierName, "courierNo", o.courierNo, "courierNews", o.tracks.isEmpty() ? null : o.tracks.get(0).context,
                "signDate", o.signDate == 0 ? null : o.signDate,
                "isHasAfterSale", o.lines().stream().anyMatch(l -> latest(l) != null),
                "storeId", o.stores.get(0).storeId, "storeName", o.stores.get(0).storeName, "storeOrderDetail", stores);
    }

    /** status -1 all, 1 to be shipped (with those being prepared), else that status; newest first. */
    private Object query(Req q) {
        int status = q.i("status");
        Long from = q.date("sDate"), to = q.date("eDate");
        String keyword = q.s("keyword");
        return array(q.page(shop.orders(shop.user(q.integer("userId")).userId).stream()
                .filter(o -> !o.deleted && (status == -1 || o.status == status || status == 1 && o.status == 2))
                .filter(o -> (from == null || o.addDate >= from) && (to == null || o.addDate <= to))
                .filter(o -> keyword == null || o.lines().stream().anyMatch(l -> l.name.contains(keyword)))
                .collect(Collectors.toList())), this::json);
    }

    private Object cancel(Req q) {
        Order o = order(q);
        String reason = q.s("cancelReason");
        if (o.status == 0) shop.close(o, 1, reason);
        else if (o.status == 1) shop.close(o, 2, "取消原因：" + reason + "，支付款项将原路退回");
        else throw new Fail("订单已发货，不能取消");
        return null;
    }

    private Object confirmReceipt(Req q) {
        Order o = order(q);
        if (o.status != 3) throw new Fail("订单当前状态不能确认收货");
        o.status = 4;
        o.signDate = Shop.now();
        shop.addTracking(o.orderId, "已签收，感谢使用" + o.courierName);
        return null;
    }

    private Object delete(Req q) {
        Order o = order(q);
        if (o.status < 4) throw new Fail("订单当前状态不能删除");
        o.deleted = true;
        return null;
    }

    private Object statusNum(Req q) {
        int[] n = new int[4];
        if (!q.data.isJsonNull()) {
            int userId = q.data.getAsInt();
            for (Order o : shop.orders(userId)) {
                if (o.deleted) continue;
                if (o.status == 0) n[0]++;
                if (o.status == 1 || o.status == 2) n[1]++;
                if (o.status == 3) n[2]++;
            }
            n[3] = (int) shop.afterSales(userId).stream().filter(a -> a.status != 4 && !(a.status == 3 && a.refundStatus == 2)).count();
        }
        return obj("waitPay", n[0], "waitDelivery", n[1], "shipped", n[2], "afterSale", n[3]);
    }

    // ---- after-sales: 0 applied, 1 agreed (buyer returns the goods), 2 goods returned, 3 refunding/refunded, 4 closed, 5 customer service ----

    private static String afterSaleName(AfterSale a) {
        return a.status == 3 && a.refundStatus == 2 ? "退款成功" : AFTER_SALE_NAMES[a.status];
    }

    private AfterSale afterSale(Req q) {
        int userId = shop.user(q.integer("userId")).userId;
        AfterSale a = shop.afterSales.get(q.l("afterSaleId"));
        if (a == null || a.userId != userId) throw new Fail("售后记录不存在");
        return a;
    }

    private String buyer(int userId) {
        User u = shop.users.get(userId);
        return u.nickName != null ? u.nickName : Shop.hidePhone(u.userName);
    }

    private Object refundApply(Req q) {
        User u = shop.user(q.integer("userId"));
        long detailId = q.l("orderDetailId");
        Order o = shop.orders(u.userId).stream().filter(x -> x.lines().stream().anyMatch(l -> l.orderDetailId == detailId))
                .findFirst().orElseThrow(() -> new Fail("订单商品不存在"));
        OrderLine line = o.lines().stream().filter(l -> l.orderDetailId == detailId).findFirst().get();
        if (o.status != 4) throw new Fail("订单完成后才能申请售后");
        AfterSale last = latest(line);
        if (last != null && last.status != 4) throw new Fail("该商品已申请售后");
        int num = q.i("num");
        if (num < 1 || num > line.num) throw new Fail("退货数量有误");
        AfterSale a = new AfterSale();
        a.aftersaleId = shop.nextAfterSaleId++;
        a.userId = u.userId;
        a.orderId = o.orderId;
        a.orderDetailId = detailId;
        a.num = num;
        a.reason = q.text("reason", "请选择退货原因");
        a.remark = q.s("remark");
        a.pics = q.o().has("pics") && q.o().get("pics").isJsonArray() ? Shop.GSON.fromJson(q.o().get("pics"), List.class) : null;
        a.amount = money(shop.lineActual(line) * num / line.num);
        a.addDate = Shop.now();
        shop.afterSales.put(a.aftersaleId, a);
        shop.log(a, 1, buyer(u.userId), "买家发起了退款申请", "退款原因：" + a.reason + "，退款金额：￥" + a.amount
                + (a.remark == null || a.remark.isEmpty() ? "" : "，说明：" + a.remark), a.pics);
        return a.aftersaleId;
    }

    private JsonObject json(AfterSale a) {
        OrderLine line = shop.line(a);
        Order o = shop.orders.get(a.orderId);
        String title, subTitle;
        switch (a.status) {
            case 0: title = "等待卖家处理"; subTitle = "卖家将在48小时内处理您的申请"; break;
            case 1: title = "卖家已同意，请退回商品"; subTitle = "请在7天内寄回商品并填写物流单号"; break;
            case 2: title = "等待卖家收货"; subTitle = "卖家确认收货后将为您退款"; break;
            case 3: title = a.refundStatus == 2 ? "退款成功" : "退款中"; subTitle = a.refundStatus == 2 ? "退款已原路退回" : "款项将在1-3个工作日内退回"; break;
            case 5: title = "客服介入中"; subTitle = "客服将在3个工作日内处理"; break;
            default:
                title = a.closeType == 2 ? "卖家拒绝了您的申请" : "售后已关闭";
                subTitle = a.closeType == 1 ? "您已撤销售后申请" : a.closeType == 2 ? "您可以申请客服介入" : a.closeType == 3 ? "您未在规定时间内寄回商品" : "客服已关闭此售后";
        }
        return obj("aftersaleId", a.aftersaleId, "orderId", a.orderId, "orderDetailId", a.orderDetailId, "userId", a.userId,
                "storeId", line.storeId, "storeName", shop.stores.get(line.storeId).storeName, "productName", line.name,
                "productPic", shop.pic(line.pic), "num", a.num, "price", line.price, "totalReturnAmount", a.amount,
                "status", a.status, "statusName", afterSaleName(a), "refundStatus", a.refundStatus,
                "refundStatusName", new String[]{"未退款", "退款中", "已退款"}[a.refundStatus], "closeType", a.closeType,
                "title", title, "subTitle", subTitle, "reason", a.reason, "buyerRemark", a.remark, "addDate", a.addDate,
                "updateDateTime", a.updateDate, "payType", o.payType, "payTypeName", PAY_TYPE_NAMES[o.payType], "tradeNo", o.tradeNo,
                "canApply", a.status == 4 && latest(line) == a);
    }

    private Object queryAfterSales(Req q) {
        int status = q.i("status");
        Long from = q.date("sDate"), to = q.date("eDate");
        return array(q.page(shop.afterSales(shop.user(q.integer("userId")).userId).stream()
                .filter(a -> (status == -1 || a.status == status) && (from == null || a.addDate >= from) && (to == null || a.addDate <= to))
                .collect(Collectors.toList())), this::json);
    }

    private Object closeAfterSale(Req q) {
        AfterSale a = afterSale(q);
        if (a.status != 0 && a.status != 1 && a.status != 5) throw new Fail("当前状态不能撤销申请");
        a.status = 4;
        a.closeType = 1;
        shop.log(a, 1, buyer(a.userId), "买家撤销了售后申请", q.s("remark"), null);
        return null;
    }

    private Object shipped(Req q) {
        AfterSale a = afterSale(q);
        if (a.status != 1) throw new Fail("当前状态不能填写退货物流");
        a.couriers = q.text("couriers", "请填写物流公司");
        a.trackNo = q.text("trackNo", "请填写运单号");
        a.status = 2;
        shop.log(a, 1, buyer(a.userId), "买家已退货", "物流公司：" + a.couriers + "，运单号：" + a.trackNo, null);
        return null;
    }

    private Object applyRights(Req q) {
        AfterSale a = afterSale(q);
        if (a.status != 4 || a.closeType != 2 || a.rightsApplied) throw new Fail("当前状态不能申请维权");
        a.status = 5;
        a.closeType = 0;
        a.rightsApplied = true;
        List<String> pics = q.o().has("pics") && q.o().get("pics").isJsonArray() ? Shop.GSON.fromJson(q.o().get("pics"), List.class) : null;
        shop.log(a, 1, buyer(a.userId), "买家申请客服介入", q.text("remark", "请填写维权说明"), pics);
        return null;
    }

    // ---- tracking and payment ----

    /** Tracking for a shipped order, newest line first; nothing before it ships. */
    private Object courier(Req q) {
        Order o = q.data.isJsonNull() ? null : shop.order(q.data.getAsLong());
        if (o == null || o.courierNo == null) return null;
        return obj("courireNo", o.courierNo, "courierName", o.courierName, "courierEName", shop.seed.courier.courierEName,
                "courierPhone", shop.seed.courier.courierPhone, "updateTime", o.tracks.isEmpty() ? null : o.tracks.get(0).time,
                "itemList", o.tracks);
    }

    /** The order a payment is for, which must be unpaid and cost exactly the amount asked. */
    private Order payable(long orderId, String amount) {
        Order o = shop.order(orderId);
        if (o == null) throw new Fail("订单不存在");
        if (o.status == 5) throw new Fail("订单已关闭");
        if (o.status != 0) throw new Fail("订单已支付");
        if (!String.format(Locale.CHINA, "%.2f", actualAmount(o)).equals(amount)) throw new Fail("支付金额与订单不符");
        return o;
    }

    /** SHA1withRSA signature (Base64) of the Alipay order string, with the server's own key. */
    private Object signAlipay(Req q) {
        String info = q.data.isJsonNull() ? "" : q.data.getAsString();
        Matcher no = Pattern.compile("out_trade_no=\"(\\d+)\"").matcher(info), fee = Pattern.compile("total_fee=\"([\\d.]+)\"").matcher(info);
        if (!no.find() || !fee.find()) throw new Fail("订单信息有误");
        payable(Long.parseLong(no.group(1)), fee.group(1));
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(shop.rsa.getPrivate());
            signature.update(info.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A WeChat prepay order: the fields of a PayReq, signed (MD5, upper case) with the server's key. */
    private Object wxPay(Req q) {
        payable(q.l("orderId"), String.format(Locale.CHINA, "%.2f", q.d("totalActualAmount")));
        // In WeChat Pay, a real prepay id is issued by WeChat's servers for each order, but this
        // stub makes one up from the clock and random hex and signs it with its own key, so the
        // app gets a well-formed payment request that WeChat itself would not recognise.
        String prepayId = "wx" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + Shop.randomHex(18);
        String nonce = Shop.randomHex(32), timeStamp = String.valueOf(Shop.now() / 1000);
        String signed = "appid=" + shop.seed.wechatAppId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + shop.seed.wechatPartnerId
                + "&prepayid=" + prepayId + "&timestamp=" + timeStamp + "&key=" + shop.wxKey;
        StringBuilder sign = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))) sign.append(String.format("%02X", b));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return obj("appId", shop.seed.wechatAppId, "partnerId", shop.seed.wechatPartnerId, "prepayId", prepayId, "nonceStr", nonce,
                "timeStamp", timeStamp, "packageValue", "Sign=WXPay", "sign", sign.toString());
    }
}
