/*
 * Receives WeChat payment results. The SDK handler parses the launching intent in onCreate, or a
 * later one in onNewIntent, and calls onResp. onResp reads the payment parameters saved in Hawk
 * under the last-payment key, opens PayActivity for that order as paid or failed, and closes this
 * screen.
 */
package com.galnofen.wmall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnofen.wmall.activity.PayActivity;
import com.galnofen.wmall.bean.WxPayGenerateParam;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to a payment started by WechatPayUtil: opens the result page of that order.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the intent being handled.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WxPayGenerateParam param = Hawk.get("LAST_WECHAT_PAY");
        // Only errCode 0 counts as paid; any other code opens the failed status.
        PayActivity.start(this, param.getOrderId(), resp.errCode == 0 ? PayActivity.STATUS_PAID : PayActivity.STATUS_PAY_FAILED);
        finish();
    }
}
