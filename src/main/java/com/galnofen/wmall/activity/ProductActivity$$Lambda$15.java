package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Captures nothing, so one shared instance serves every caller. The item is cast to Throwable
 * first.
 */
final class ProductActivity$$Lambda$15 implements Action1 {
    private static final ProductActivity$$Lambda$15 instance = new ProductActivity$$Lambda$15();

    private ProductActivity$$Lambda$15() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        ProductActivity._lambda$initViewEvents$19((Throwable) obj);
    }
}
