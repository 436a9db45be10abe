package com.galnofen.wmall.activity;

import com.galnofen.wmall.view.ObservableScrollView;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Scroll listener that forwards to _lambda$initViewEvents$12. The four ints are passed in the
 * order received, with no conversion, so the callee's parameter order must match.
 */
final class ProductActivity$$Lambda$9 implements ObservableScrollView.ScrollViewListener {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$9(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static ObservableScrollView.ScrollViewListener get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$9(productActivity);
    }

    public static ObservableScrollView.ScrollViewListener lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$9(productActivity);
    }

    @LambdaForm$Hidden
    public void onScrollChanged(ObservableScrollView observableScrollView, int i, int i2, int i3, int i4) {
        this.arg$1._lambda$initViewEvents$12(observableScrollView, i, i2, i3, i4);
    }
}
