package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Stateless, so one shared instance is reused. Each error item is cast to Throwable.
 */
final class ProductActivity$$Lambda$36 implements Action1 {
    private static final ProductActivity$$Lambda$36 instance = new ProductActivity$$Lambda$36();

    private ProductActivity$$Lambda$36() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        ProductActivity._lambda$share$41((Throwable) obj);
    }
}
