package com.galnofen.wmall.activity;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Click listener that passes the clicked view to _lambda$onCreate$8. It keeps a strong reference
 * to the activity while registered on a view.
 */
final class ProductActivity$$Lambda$5 implements View.OnClickListener {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$5(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static View.OnClickListener get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$5(productActivity);
    }

    public static View.OnClickListener lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$5(productActivity);
    }

    @LambdaForm$Hidden
    public void onClick(View view) {
        this.arg$1._lambda$onCreate$8(view);
    }
}
