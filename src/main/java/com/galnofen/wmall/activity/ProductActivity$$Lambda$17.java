package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

/**
 * Maps each Void item through the activity and returns its result unchanged, so the result type is
 * whatever the activity method returns.
 */
final class ProductActivity$$Lambda$17 implements Func1 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$17(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static Func1 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$17(productActivity);
    }

    public static Func1 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$17(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        return this.arg$1._lambda$initViewEvents$21((Void) obj);
    }
}
