package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that calls _lambda$null$2 on the captured activity. It runs on whichever thread
 * executes it; no thread switch happens here.
 */
final class ProductActivity$$Lambda$48 implements Runnable {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$48(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static Runnable get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$48(productActivity);
    }

    public static Runnable lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$48(productActivity);
    }

    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$2();
    }
}
