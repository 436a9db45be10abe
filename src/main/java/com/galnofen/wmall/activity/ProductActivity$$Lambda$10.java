package com.galnofen.wmall.activity;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Forwards every click, with the clicked view, to the activity. Each factory call builds a new
 * listener bound to that activity.
 */
final class ProductActivity$$Lambda$10 implements View.OnClickListener {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$10(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static View.OnClickListener get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$10(productActivity);
    }

    public static View.OnClickListener lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$10(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initViewEvents$14(view);
    }
}
