package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Items are cast to Boolean. A null item passes the cast and reaches the activity as null rather
 * than false.
 */
final class ProductActivity$$Lambda$32 implements Action1 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$32(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static Action1 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$32(productActivity);
    }

    public static Action1 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$32(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$notifyDataChanged$38((Boolean) obj);
    }
}
