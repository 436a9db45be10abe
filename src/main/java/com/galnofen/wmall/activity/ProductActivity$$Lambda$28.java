package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Holds no state, so a single shared instance is reused. Each error is cast to Throwable.
 */
final class ProductActivity$$Lambda$28 implements Action1 {
    private static final ProductActivity$$Lambda$28 instance = new ProductActivity$$Lambda$28();

    private ProductActivity$$Lambda$28() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        ProductActivity._lambda$initViews$34((Throwable) obj);
    }
}
