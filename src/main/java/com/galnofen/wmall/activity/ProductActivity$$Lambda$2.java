package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action0;

/**
 * Action0 takes no argument. It only calls back into the activity it was created for, holding that
 * activity strongly.
 */
final class ProductActivity$$Lambda$2 implements Action0 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$2(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static Action0 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$2(productActivity);
    }

    public static Action0 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$2(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call() {
        this.arg$1._lambda$onCreate$1();
    }
}
