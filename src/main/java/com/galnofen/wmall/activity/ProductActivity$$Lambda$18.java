package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

/**
 * Same shape as the other Void mappers but bound to a different activity method. Keep the factory
 * and its target paired when renumbering.
 */
final class ProductActivity$$Lambda$18 implements Func1 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$18(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static Func1 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$18(productActivity);
    }

    public static Func1 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$18(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        return this.arg$1._lambda$initViewEvents$22((Void) obj);
    }
}
