package com.galnofen.wmall.activity;

import android.view.View;

/**
 * Back-button listener: any click finishes the activity through onBackClick. The view
 * argument is forwarded but not used there.
 */
final class RefundApplyBackListener implements View.OnClickListener {
    private final RefundApplyActivity activity;

    private RefundApplyBackListener(RefundApplyActivity refundApplyActivity) {
        this.activity = refundApplyActivity;
    }

    private static View.OnClickListener get(RefundApplyActivity refundApplyActivity) {
        return new RefundApplyBackListener(refundApplyActivity);
    }

    public static View.OnClickListener create(RefundApplyActivity refundApplyActivity) {
        return new RefundApplyBackListener(refundApplyActivity);
    }

    public void onClick(View view) {
        this.activity.onBackClick(view);
    }
}
