package com.galnofen.wmall.activity;

import android.view.View;

/**
 * Help-button listener: a click opens BrowserActivity through onHelpClick. It is registered
 * only when btn_right exists in the layout.
 */
final class RefundApplyHelpListener implements View.OnClickListener {
    private final RefundApplyActivity activity;

    private RefundApplyHelpListener(RefundApplyActivity refundApplyActivity) {
        this.activity = refundApplyActivity;
    }

    private static View.OnClickListener get(RefundApplyActivity refundApplyActivity) {
        return new RefundApplyHelpListener(refundApplyActivity);
    }

    public static View.OnClickListener create(RefundApplyActivity refundApplyActivity) {
        return new RefundApplyHelpListener(refundApplyActivity);
    }

    public void onClick(View view) {
        this.activity.onHelpClick(view);
    }
}
