package com.galnofen.wmall.activity;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.ArrayList;

/**
 * Captures two list references in a fixed order. arg$2 is always passed first and arg$3 second, so
 * swapping the factory arguments swaps them. Neither list is copied.
 */
final class ProductActivity$$Lambda$31 implements Runnable {
    private final ProductActivity arg$1;
    private final ArrayList arg$2;
    private final ArrayList arg$3;

    private ProductActivity$$Lambda$31(ProductActivity productActivity, ArrayList arrayList, ArrayList arrayList2) {
        this.arg$1 = productActivity;
        this.arg$2 = arrayList;
        this.arg$3 = arrayList2;
    }

    private static Runnable get$Lambda(ProductActivity productActivity, ArrayList arrayList, ArrayList arrayList2) {
        return new ProductActivity$$Lambda$31(productActivity, arrayList, arrayList2);
    }

    public static Runnable lambdaFactory$(ProductActivity productActivity, ArrayList arrayList, ArrayList arrayList2) {
        return new ProductActivity$$Lambda$31(productActivity, arrayList, arrayList2);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$notifyDataChanged$37(this.arg$2, this.arg$3);
    }
}
