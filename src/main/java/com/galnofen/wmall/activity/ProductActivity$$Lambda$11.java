package com.galnofen.wmall.activity;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Click listener bound to one activity instance. The view passed to onClick is handed on
 * unchanged, so the target sees the view actually clicked.
 */
final class ProductActivity$$Lambda$11 implements View.OnClickListener {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$11(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static View.OnClickListener get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$11(productActivity);
    }

    public static View.OnClickListener lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$11(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initViewEvents$15(view);
    }
}
