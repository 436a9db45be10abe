package com.galnofen.wmall.activity;

import android.view.View;
import android.widget.AdapterView;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Item-click listener that forwards to _lambda$initViewEvents$10. The AdapterView, clicked row
 * view, position and row id are passed on unchanged, in that order.
 */
final class ProductActivity$$Lambda$7 implements AdapterView.OnItemClickListener {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$7(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static AdapterView.OnItemClickListener get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$7(productActivity);
    }

    public static AdapterView.OnItemClickListener lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$7(productActivity);
    }

    @LambdaForm$Hidden
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        this.arg$1._lambda$initViewEvents$10(adapterView, view, i, j);
    }
}
