/*
 * A header view for PtrFrameLayout that shows a small spinner and a label centered in one row,
 * both driven through the PtrUIHandler callbacks. Reset and prepare hide the spinner and show the
 * pull prompt. Refresh begin shows the spinner with the in-progress text, and complete hides it
 * again with the done text. While the finger is down, position changes swap the prompt depending
 * on whether the pull has reached the frame's refresh offset.
 */
package com.galnofen.wmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header: a line of text, with a spinner while refreshing.
 */
public class MyPtrHeader extends LinearLayout implements PtrUIHandler {

    private final ProgressBar mProgress;
    private final TextView mText;

    public MyPtrHeader(Context context) {
        this(context, null);
    }

    public MyPtrHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Converts 12dp to pixels for this screen. The value is used for the top and bottom
        // padding and for the gap between the spinner and the label.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        addView(mProgress);
        mText = new TextView(context);
        mText.setPadding(padding, 0, 0, 0);
        addView(mText);
        // Sets the first label. onUIReset does not use its frame argument, so passing null is fine
        // here.
        onUIReset(null);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mProgress.setVisibility(GONE);
        mText.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mProgress.setVisibility(GONE);
        mText.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mProgress.setVisibility(VISIBLE);
        mText.setText("正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mProgress.setVisibility(GONE);
        mText.setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // Runs only in the prepare state while the finger is down. After release, the begin and
        // complete callbacks take over the label.
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE && isUnderTouch) {
            boolean past = indicator.getCurrentPosY() >= frame.getOffsetToRefresh();
            mText.setText(past ? "释放立即刷新" : "下拉刷新");
        }
    }
}
