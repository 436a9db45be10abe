package com.galnofen.wmall.activity;

import com.galnofen.wmall.bean.ProductSku;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.ArrayList;

import rx.functions.Func1;

/**
 * Stores the list reference passed in, not a copy. Changes the caller makes to that list after
 * creation are seen when call runs later.
 */
final class ProductActivity$$Lambda$20 implements Func1 {
    private final ProductActivity arg$1;
    private final ArrayList arg$2;

    private ProductActivity$$Lambda$20(ProductActivity productActivity, ArrayList arrayList) {
        this.arg$1 = productActivity;
        this.arg$2 = arrayList;
    }

    private static Func1 get$Lambda(ProductActivity productActivity, ArrayList arrayList) {
        return new ProductActivity$$Lambda$20(productActivity, arrayList);
    }

    public static Func1 lambdaFactory$(ProductActivity productActivity, ArrayList arrayList) {
        return new ProductActivity$$Lambda$20(productActivity, arrayList);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        return this.arg$1._lambda$checkPrice$26(this.arg$2, (ProductSku) obj);
    }
}
