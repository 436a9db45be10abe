package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Consumes Void items only. The cast fails with ClassCastException on any other type, before the
 * activity method runs.
 */
final class ProductActivity$$Lambda$19 implements Action1 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$19(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static Action1 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$19(productActivity);
    }

    public static Action1 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$19(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$initViewEvents$25((Void) obj);
    }
}
