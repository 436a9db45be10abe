package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable bound to one activity. While queued, it keeps that activity from being garbage
 * collected until run completes.
 */
final class ProductActivity$$Lambda$30 implements Runnable {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$30(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static Runnable get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$30(productActivity);
    }

    public static Runnable lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$30(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$initViews$36();
    }
}
