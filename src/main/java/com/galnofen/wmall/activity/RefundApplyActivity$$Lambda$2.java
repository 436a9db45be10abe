package com.galnofen.wmall.activity;

import android.view.View;

/**
 * Help-button listener: a click opens BrowserActivity through _lambda$onCreate$1. It is registered
 * only when btn_right exists in the layout.
 */
final class RefundApplyActivity$$Lambda$2 implements View.OnClickListener {
    private final RefundApplyActivity arg$1;

    private RefundApplyActivity$$Lambda$2(RefundApplyActivity refundApplyActivity) {
        this.arg$1 = refundApplyActivity;
    }

    private static View.OnClickListener get$Lambda(RefundApplyActivity refundApplyActivity) {
        return new RefundApplyActivity$$Lambda$2(refundApplyActivity);
    }

    public static View.OnClickListener lambdaFactory$(RefundApplyActivity refundApplyActivity) {
        return new RefundApplyActivity$$Lambda$2(refundApplyActivity);
    }

    public void onClick(View view) {
        this.arg$1._lambda$onCreate$1(view);
    }
}
