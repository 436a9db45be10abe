package com.galnofen.wmall.activity;

import com.galnofen.wmall.util.UIUtils;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action0;

/**
 * Captures nothing and only dismisses the progress dialog, so the single shared instance can be
 * reused anywhere.
 */
final class ProductActivity$$Lambda$34 implements Action0 {
    private static final ProductActivity$$Lambda$34 instance = new ProductActivity$$Lambda$34();

    private ProductActivity$$Lambda$34() {
    }

    public static Action0 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void call() {
        UIUtils.dismissProgressDialog();
    }
}
