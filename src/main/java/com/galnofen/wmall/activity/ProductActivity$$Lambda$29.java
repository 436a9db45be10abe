package com.galnofen.wmall.activity;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Click listener that keeps the activity reachable while registered on a view. The clicked view is
 * forwarded with each event.
 */
final class ProductActivity$$Lambda$29 implements View.OnClickListener {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$29(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static View.OnClickListener get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$29(productActivity);
    }

    public static View.OnClickListener lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$29(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initViews$35(view);
    }
}
