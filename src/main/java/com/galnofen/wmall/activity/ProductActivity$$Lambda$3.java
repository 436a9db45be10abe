package com.galnofen.wmall.activity;

import com.galnofen.wmall.bean.ProductDetail;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Each item is cast to ProductDetail before reaching the activity. Emitting another type upstream
 * throws ClassCastException in this call.
 */
final class ProductActivity$$Lambda$3 implements Action1 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$3(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static Action1 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$3(productActivity);
    }

    public static Action1 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$3(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$onCreate$3((ProductDetail) obj);
    }
}
