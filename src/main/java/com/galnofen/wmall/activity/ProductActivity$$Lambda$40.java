package com.galnofen.wmall.activity;

import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.ServerResponse;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

/**
 * Holds no state, so one shared instance serves every caller. The input must be a ServerResponse,
 * and ApiUtil.unpack's result is returned unchanged.
 */
final class ProductActivity$$Lambda$40 implements rx.functions.Func1 {
    private static final ProductActivity$$Lambda$40 instance = new ProductActivity$$Lambda$40();

    private ProductActivity$$Lambda$40() {
    }

    public static rx.functions.Func1 lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public Object call(Object obj) {
        return ApiUtil.unpack((ServerResponse) obj);
    }
}
