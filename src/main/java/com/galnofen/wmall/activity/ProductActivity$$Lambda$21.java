package com.galnofen.wmall.activity;

import com.galnofen.wmall.bean.ProductSku;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.ArrayList;

import rx.functions.Func1;

/**
 * The captured list is shared with the creator, not copied. Each item is cast to ProductSku and
 * passed after the list.
 */
final class ProductActivity$$Lambda$21 implements Func1 {
    private final ProductActivity arg$1;
    private final ArrayList arg$2;

    private ProductActivity$$Lambda$21(ProductActivity productActivity, ArrayList arrayList) {
        this.arg$1 = productActivity;
        this.arg$2 = arrayList;
    }

    private static Func1 get$Lambda(ProductActivity productActivity, ArrayList arrayList) {
        return new ProductActivity$$Lambda$21(productActivity, arrayList);
    }

    public static Func1 lambdaFactory$(ProductActivity productActivity, ArrayList arrayList) {
        return new ProductActivity$$Lambda$21(productActivity, arrayList);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        return this.arg$1._lambda$checkPrice$27(this.arg$2, (ProductSku) obj);
    }
}
