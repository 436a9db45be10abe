package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Forwards to _lambda$null$13. The value is cast to Void, so in practice only null passes; any
 * real object throws ClassCastException.
 */
final class ProductActivity$$Lambda$43 implements rx.functions.Action1 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$43(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static rx.functions.Action1 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$43(productActivity);
    }

    public static rx.functions.Action1 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$43(productActivity);
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$null$13((Void) obj);
    }
}
