package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Captures no activity and calls a static method, so a single shared instance is reused for every
 * caller.
 */
final class ProductActivity$$Lambda$42 implements rx.functions.Action1 {
    private static final ProductActivity$$Lambda$42 instance = new ProductActivity$$Lambda$42();

    private ProductActivity$$Lambda$42() {
    }

    public static rx.functions.Action1 lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        ProductActivity._lambda$null$24((Throwable) obj);
    }
}
