package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Passes each emitted Integer to _lambda$null$23. A null emission reaches the callee as null,
 * because casting null never fails.
 */
final class ProductActivity$$Lambda$41 implements rx.functions.Action1 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$41(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static rx.functions.Action1 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$41(productActivity);
    }

    public static rx.functions.Action1 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$41(productActivity);
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$null$23((Integer) obj);
    }
}
