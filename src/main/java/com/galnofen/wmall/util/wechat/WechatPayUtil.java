/*
 * Gets WeChat pay parameters from the server for the given order data and copies them into a
 * PayReq. It stores the order data and then sends the request through the WeChat SDK.
 */
package com.galnofen.wmall.util.wechat;

import android.app.Activity;

import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.WxPayGenerateParam;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import rx.functions.Action0;

/**
 * 微信支付
 */
public class WechatPayUtil {

    /**
     * The server makes the prepay order; WeChat answers in wxapi.WXPayEntryActivity, which reads the
     * order back from "LAST_WECHAT_PAY". The callback runs once the request is handed over, or on
     * error.
     */
    public static void pay(Activity activity, WxPayGenerateParam param, Action0 callback) {
        ApiFactory.getOtherApi().generateWxPay(ServerRequest.create(param))
                .compose(ApiUtil.genTransformer())
                .subscribe(result -> {
                    // Stored before sendReq, so the data is already there when WeChat's reply
                    // reaches the entry activity.
                    Hawk.put("LAST_WECHAT_PAY", param);
                    PayReq req = new PayReq();
                    req.appId = result.getAppId();
                    req.partnerId = result.getPartnerId();
                    req.prepayId = result.getPrepayId();
                    req.nonceStr = result.getNonceStr();
                    req.timeStamp = result.getTimeStamp();
                    req.packageValue = result.getPackageValue();
                    req.sign = result.getSign();
                    // The API is created with the app id the server returned. The callback runs as
                    // soon as the request is sent, not when the payment completes.
                    WXAPIFactory.createWXAPI(activity, result.getAppId()).sendReq(req);
                    callback.call();
                }, throwable -> {
                    // The callback runs on this path too, so the caller hears back whether the
                    // request fails or is sent.
                    ApiUtil.doOnError(throwable);
                    callback.call();
                });
    }
}
