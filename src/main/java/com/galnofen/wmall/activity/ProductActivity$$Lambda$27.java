package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Items must be Integer. Unboxing or casting any other type fails, so upstream has to emit Integer
 * values only.
 */
final class ProductActivity$$Lambda$27 implements Action1 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$27(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static Action1 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$27(productActivity);
    }

    public static Action1 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$27(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$initViews$33((Integer) obj);
    }
}
