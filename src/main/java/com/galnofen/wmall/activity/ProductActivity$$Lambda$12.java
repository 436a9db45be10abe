package com.galnofen.wmall.activity;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Each lambdaFactory$ call returns a fresh listener. Two listeners built for the same activity are
 * distinct objects, so identity comparisons between them fail.
 */
final class ProductActivity$$Lambda$12 implements View.OnClickListener {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$12(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static View.OnClickListener get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$12(productActivity);
    }

    public static View.OnClickListener lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$12(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initViewEvents$16(view);
    }
}
