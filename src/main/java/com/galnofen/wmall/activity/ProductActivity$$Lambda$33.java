package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Stateless error handler, so one shared instance is enough. Items are cast to Throwable.
 */
final class ProductActivity$$Lambda$33 implements Action1 {
    private static final ProductActivity$$Lambda$33 instance = new ProductActivity$$Lambda$33();

    private ProductActivity$$Lambda$33() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        ProductActivity._lambda$notifyDataChanged$39((Throwable) obj);
    }
}
