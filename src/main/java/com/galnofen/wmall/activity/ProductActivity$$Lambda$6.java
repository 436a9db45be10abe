package com.galnofen.wmall.activity;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Click listener that forwards the clicked view to _lambda$initViewEvents$9. Each lambdaFactory$
 * call creates a separate instance.
 */
final class ProductActivity$$Lambda$6 implements View.OnClickListener {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$6(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static View.OnClickListener get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$6(productActivity);
    }

    public static View.OnClickListener lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$6(productActivity);
    }

    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$initViewEvents$9(view);
    }
}
