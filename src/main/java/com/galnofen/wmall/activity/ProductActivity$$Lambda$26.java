package com.galnofen.wmall.activity;

import com.galnofen.wmall.bean.ProductSku;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Consumes ProductSku items and returns nothing. A non-ProductSku item throws ClassCastException
 * before the activity method is entered.
 */
final class ProductActivity$$Lambda$26 implements Action1 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$26(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static Action1 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$26(productActivity);
    }

    public static Action1 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$26(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$checkPrice$32((ProductSku) obj);
    }
}
