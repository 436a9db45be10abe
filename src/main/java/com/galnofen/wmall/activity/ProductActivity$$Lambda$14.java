package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Action1 whose input is cast to Void before forwarding. A non-Void item would fail with
 * ClassCastException before the activity is reached.
 */
final class ProductActivity$$Lambda$14 implements Action1 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$14(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static Action1 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$14(productActivity);
    }

    public static Action1 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$14(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$initViewEvents$18((Void) obj);
    }
}
