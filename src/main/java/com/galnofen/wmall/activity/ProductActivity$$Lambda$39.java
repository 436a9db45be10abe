package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Error callback that forwards to _lambda$onRefresh$44. A value that is not a Throwable fails the
 * cast, so attach it only where a Throwable is delivered.
 */
final class ProductActivity$$Lambda$39 implements rx.functions.Action1 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$39(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static rx.functions.Action1 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$39(productActivity);
    }

    public static rx.functions.Action1 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$39(productActivity);
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$onRefresh$44((Throwable) obj);
    }
}
