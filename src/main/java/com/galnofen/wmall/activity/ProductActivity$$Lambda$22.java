package com.galnofen.wmall.activity;

import com.galnofen.wmall.bean.ProductSku;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Casts each item to ProductSku before forwarding. A different type throws ClassCastException
 * here, so upstream must emit ProductSku only.
 */
final class ProductActivity$$Lambda$22 implements Action1 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$22(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static Action1 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$22(productActivity);
    }

    public static Action1 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$22(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$checkPrice$28((ProductSku) obj);
    }
}
