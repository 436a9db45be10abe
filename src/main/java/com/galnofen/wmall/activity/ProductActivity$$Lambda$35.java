package com.galnofen.wmall.activity;

import com.galnofen.wmall.bean.ShareArticleResult;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Casts each result to ShareArticleResult before forwarding to the activity. Other types throw
 * ClassCastException; a null passes through as null.
 */
final class ProductActivity$$Lambda$35 implements Action1 {
    private final ProductActivity arg$1;

    private ProductActivity$$Lambda$35(ProductActivity productActivity) {
        this.arg$1 = productActivity;
    }

    private static Action1 get$Lambda(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$35(productActivity);
    }

    public static Action1 lambdaFactory$(ProductActivity productActivity) {
        return new ProductActivity$$Lambda$35(productActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$share$40((ShareArticleResult) obj);
    }
}
