package com.galnofen.wmall.activity;

import com.galnofen.wmall.bean.ProductDetail;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Forwards each emitted value to _lambda$onRefresh$43. Because of the cast, the source must emit
 * ProductDetail; any other type throws ClassCastException here.
 */
final class ProductActivity$$Lambda$38 implements rx.functions.Action1 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$38(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static rx.functions.Action1 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$38(productActivity);
    }

    public static rx.functions.Action1 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$38(productActivity);
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$onRefresh$43((ProductDetail) obj);
    }
}
