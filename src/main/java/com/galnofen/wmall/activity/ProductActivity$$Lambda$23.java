package com.galnofen.wmall.activity;

import com.galnofen.wmall.bean.ProductSku;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

/**
 * Maps a ProductSku through the activity and returns the activity's result as is. The cast fails
 * fast on other item types.
 */
final class ProductActivity$$Lambda$23 implements Func1 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$23(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static Func1 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$23(productActivity);
    }

    public static Func1 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$23(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        return this.arg$1._lambda$checkPrice$29((ProductSku) obj);
    }
}
