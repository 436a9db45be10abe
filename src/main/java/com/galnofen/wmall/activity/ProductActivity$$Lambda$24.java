package com.galnofen.wmall.activity;

import com.galnofen.wmall.bean.ProductSku;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Side-effect consumer for ProductSku items. It is bound to one activity, and a new instance comes
 * from each factory call.
 */
final class ProductActivity$$Lambda$24 implements Action1 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$24(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static Action1 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$24(productActivity);
    }

    public static Action1 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$24(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$checkPrice$30((ProductSku) obj);
    }
}
