package com.galnofen.wmall.activity;

import com.galnofen.wmall.api.ApiUtil;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Holds no state, so one shared instance is returned. Every Throwable is handed to
 * ApiUtil.doOnError.
 */
final class ProductActivity$$Lambda$44 implements rx.functions.Action1 {
    private static final ProductActivity$$Lambda$44 instance = new ProductActivity$$Lambda$44();

    private ProductActivity$$Lambda$44() {
    }

    public static rx.functions.Action1 lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        ApiUtil.doOnError((Throwable) obj);
    }
}
