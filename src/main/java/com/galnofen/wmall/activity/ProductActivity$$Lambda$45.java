package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action0;

/**
 * Action0 bound to one activity that runs _lambda$null$5 on each call. lambdaFactory$ builds a
 * fresh instance each time and never returns a cached one.
 */
final class ProductActivity$$Lambda$45 implements rx.functions.Action0 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$45(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static rx.functions.Action0 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$45(productActivity);
    }

    public static rx.functions.Action0 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$45(productActivity);
    }

    @LambdaForm$Hidden
    public void call() {
        this.arg$1._lambda$null$5();
    }
}
