package com.galnofen.wmall.activity;

import android.view.View;

/**
 * Back-button listener: any click finishes the activity through _lambda$onCreate$0. The view
 * argument is forwarded but not used there.
 */
final class RefundApplyActivity$$Lambda$1 implements View.OnClickListener {
    private final RefundApplyActivity arg$1;

    private RefundApplyActivity$$Lambda$1(RefundApplyActivity refundApplyActivity) {
        this.arg$1 = refundApplyActivity;
    }

    private static View.OnClickListener get$Lambda(RefundApplyActivity refundApplyActivity) {
        return new RefundApplyActivity$$Lambda$1(refundApplyActivity);
    }

    public static View.OnClickListener lambdaFactory$(RefundApplyActivity refundApplyActivity) {
        return new RefundApplyActivity$$Lambda$1(refundApplyActivity);
    }

    public void onClick(View view) {
        this.arg$1._lambda$onCreate$0(view);
    }
}
