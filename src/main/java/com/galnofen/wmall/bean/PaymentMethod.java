package com.galnofen.wmall.bean;

import com.galnofen.wmall.R;

/**
 * The pay choices in list order (list row = ordinal, also stored as the last choice). code is
 * the server's payType.
 */
public enum PaymentMethod {
    alipay(2, "支付宝", R.drawable.ic_pay_alipay),
    wechat(1, "微信支付", R.drawable.ic_pay_wechat);

    private final int code;
    private final String name;
    private final int icon;

    PaymentMethod(int code, String name, int icon) {
        this.code = code;
        this.name = name;
        this.icon = icon;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
