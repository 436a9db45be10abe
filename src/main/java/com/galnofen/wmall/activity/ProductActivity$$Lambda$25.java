package com.galnofen.wmall.activity;

import com.galnofen.wmall.bean.ProductSku;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

/**
 * Function over ProductSku items. Its return value comes straight from the activity, so nulls or
 * other types pass through unchanged.
 */
final class ProductActivity$$Lambda$25 implements Func1 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$25(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static Func1 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$25(productActivity);
    }

    public static Func1 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$25(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        return this.arg$1._lambda$checkPrice$31((ProductSku) obj);
    }
}
