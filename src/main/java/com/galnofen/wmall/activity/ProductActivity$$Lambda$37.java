package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action0;

/**
 * Action0 that runs _lambda$onRefresh$42 on the activity it was built with. It receives no value
 * from the stream.
 */
final class ProductActivity$$Lambda$37 implements rx.functions.Action0 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$37(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static rx.functions.Action0 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$37(productActivity);
    }

    /**
     * Every call builds a new instance bound to the given activity. Instances are never shared.
     */
    public static rx.functions.Action0 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$37(productActivity);
    }

    @LambdaForm$Hidden
    public void call() {
        this.arg$1._lambda$onRefresh$42();
    }
}
