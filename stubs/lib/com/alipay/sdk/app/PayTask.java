// Stand-in for com.alipay.sdk.app.PayTask (Alipay billing); see README. No payment is made: every
// pay() answers unpaid, as a cancelled payment (resultStatus 6001) in Alipay's result format.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消了支付};result={}";
    }
}
