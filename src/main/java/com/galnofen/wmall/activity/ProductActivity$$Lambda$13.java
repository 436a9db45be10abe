package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

/**
 * The item is cast to Void, so upstream must emit Void items only (in practice null). Anything
 * else throws ClassCastException here.
 */
final class ProductActivity$$Lambda$13 implements Func1 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$13(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static Func1 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$13(productActivity);
    }

    public static Func1 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$13(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        return this.arg$1._lambda$initViewEvents$17((Void) obj);
    }
}
