package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Keeps a strong reference to the activity, so the activity cannot be garbage collected while this
 * runnable waits in a queue.
 */
final class ProductActivity$$Lambda$1 implements Runnable {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$1(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static Runnable get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$1(productActivity);
    }

    public static Runnable lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$1(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$onCreate$0();
    }
}
