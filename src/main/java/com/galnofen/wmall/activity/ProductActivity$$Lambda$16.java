package com.galnofen.wmall.activity;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Holds the activity strongly for as long as the view keeps this listener. Clicks are forwarded
 * with their view argument.
 */
final class ProductActivity$$Lambda$16 implements View.OnClickListener {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$16(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static View.OnClickListener get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$16(productActivity);
    }

    public static View.OnClickListener lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$16(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initViewEvents$20(view);
    }
}
