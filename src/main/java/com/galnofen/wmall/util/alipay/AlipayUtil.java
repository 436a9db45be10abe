/*
 * Runs an Alipay payment for one order by building a quoted key=value order string, having the
 * server sign it, appending the URL-encoded signature and sign type, and handing the result to the
 * Alipay SDK's PayTask. SignChecker parses the SDK reply. The payment succeeds only when its
 * status is 9000, its RSA signature verifies against RSA_PUBLIC, and its trade number and amount
 * match the order. Network and SDK work run on the io scheduler, and callbacks run on the Android
 * main thread.
 */
package com.galnofen.wmall.util.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.orhanobut.logger.Logger;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.ServerRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 支付宝
 */
public class AlipayUtil {


    /**
     * Sent as both the partner and seller_id fields of every order string built here.
     */
    public static final String PARTNER = "YOUR_PARTNER_ID";
    public static final String SELLER = "YOUR_PARTNER_ID";
    /**
     * 支付宝 RSA公钥
     */
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

    /**
     * Starts the payment asynchronously and returns at once; exactly one callback then runs on the
     * main thread, because first emits a single item or an error.
     */
    @SuppressWarnings("unused")
    public static void pay(final Activity activity, final String orderSn, final double payPrice,
                           final Action0 successCallback,
                           final Action0 errorCallback) {
        final String orderInfo = getOrderInfo("示例商城订单", orderSn, payPrice);


        // The server's signature is URL-encoded and appended as sign="..." plus sign_type="RSA";
        // PayTask.pay blocks, which is why the chain subscribes on Schedulers.io().
        ApiFactory.getOtherApi().signAlipay(ServerRequest.create(orderInfo))
                .flatMap(ApiUtil::unpack)
                .map(AlipayUtil::encode)
                .map(s -> orderInfo + "&sign=\"" + s + "\"&" + getSignType())
                .map(data -> new PayTask(activity).pay(data, true))
                .doOnNext(Logger::v)
                .map(SignChecker::new)
                .first(signChecker ->
                        signChecker.getState() == 9000

                                && signChecker.verify(RSA_PUBLIC)
                                && matchesOrder(signChecker, orderSn, payPrice))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(signChecker -> {
                    if (signChecker.getState() == 9000) {
                        successCallback.call();
                    } else {
                        errorCallback.call();
                    }
                }, throwable -> {
                    // Also reached when no reply satisfies the predicate in first, since first
                    // then errors with NoSuchElementException instead of completing empty.
                    errorCallback.call();
                });
    }

    /**
     * Must run after signChecker.verify, which fills the sign content and paid amount read here;
     * the && order in pay guarantees this. Wrapping the content in '&' makes the trade number
     * match as a whole field even at either end, so orderSn "12" does not match
     * out_trade_no="123". The amount is compared as text, so payPrice 12.5 formats to "12.50" and
     * must equal the unquoted total_fee.
     */
    private static boolean matchesOrder(final SignChecker signChecker, final String orderSn,
                                        final double payPrice) {
        final String content = signChecker.getSignContent();
        return content != null
                && ("&" + content + "&").contains("&out_trade_no=\"" + orderSn + "\"&")
                && String.format(Locale.CHINA, "%.2f", payPrice).equals(signChecker.getPaid());
    }

    /**
     * URL-encodes the signature as UTF-8 so characters such as '+', '/' and '=' survive inside the
     * order string; on an unsupported encoding the input is returned unchanged.
     */
    static String encode(final String data) {
        String ret = data;
        try {
            ret = URLEncoder.encode(ret, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
        }
        return ret;
    }

    /**
     * create the order info. 创建订单信息
     *
     */
    public static String getOrderInfo(String subject, String orderSn, double price) {
        // Locale.CHINA keeps '.' as the decimal separator, so price 12.5 gives total_fee="12.50",
        // the same text matchesOrder recomputes.
        return String.format(Locale.CHINA,
                "partner=\"%s\"&" +
                        "seller_id=\"%s\"&" +
                        "out_trade_no=\"%s\"&" +
                        "subject=\"%s\"&" +//商品标题
                        "body=\"测试的商品描述\"&" +//商品描述
                        "total_fee=\"%.2f\"&" +//总金额
                        "notify_url=\"%s\"&" +//通知地址,我们的服务器地址
                        "service=\"mobile.securitypay.pay\"&" +
                        "payment_type=\"1\"&" +
                        "_input_charset=\"utf-8\"&" +
                        "it_b_pay=\"30m\"",
                PARTNER, SELLER, orderSn,
                subject, price, "http://m.shop.example/Alipay/AndroidNotify");
    }

    /**
     * Builds the same quoted fields by concatenation, but with a different notify_url and an extra
     * return_url.
     */
    public static String getOrderInfoSlow(String subject, String orderSn, double price) {
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderSn + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + "测试的商品描述" + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\""
                + String.format(Locale.CHINA, "%.2f", price) + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm"
                + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * create the order info. 创建订单信息
     *
     */
    public static String getOrderInfoBak(String subject, String body, String price) {

        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm"
                + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 获取外部订单号
     */
    private static String getOutTradeNo() {
        // The key is a 10-digit month-to-second stamp followed by a random int, which may start
        // with a minus sign, cut to 15 characters so only five of the random characters remain.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        java.util.Random r = new java.util.Random();
        key += r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    private static String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
