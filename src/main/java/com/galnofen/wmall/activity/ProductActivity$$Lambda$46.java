package com.galnofen.wmall.activity;

import com.galnofen.wmall.bean.ProductDetail;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Success callback that forwards to _lambda$null$6. The cast requires ProductDetail. While this
 * object is referenced, the captured activity stays reachable.
 */
final class ProductActivity$$Lambda$46 implements rx.functions.Action1 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$46(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static rx.functions.Action1 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$46(productActivity);
    }

    public static rx.functions.Action1 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$46(productActivity);
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$null$6((ProductDetail) obj);
    }
}
