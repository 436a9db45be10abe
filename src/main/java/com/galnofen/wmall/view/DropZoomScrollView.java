/*
 * Lets the zoom view grow when the user pulls down while the scroll view is at the top. The first
 * downward move at scroll position 0 starts a zoom and records the start point and the zoom view's
 * heights. While the finger stays below the start, the zoom view's height is set to its original
 * height plus half the drag distance. On up or cancel, an animator brings it back. Without
 * setDropZoomView the view scrolls normally.
 */
package com.galnofen.wmall.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pulling down while the content is at the top makes the drop-zoom view taller; on release it
 * springs back to its own height.
 */
public class DropZoomScrollView extends ObservableScrollView {

    private View mZoomView;
    private float mLastY;
    private float mStartY;
    private boolean mZooming;
    private ValueAnimator mSpringBack;
    // The zoom view's layout height and measured height when the pull started
    private int mOriginalLayoutHeight;
    private int mOriginalHeight;

    public DropZoomScrollView(Context context) {
        super(context);
    }

    public DropZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropZoomView(View zoomView) {
        mZoomView = zoomView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A child may consume the down event before onTouchEvent sees it, so the start point
            // is also recorded here.
            mLastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mZoomView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A zoom starts only at scroll position 0 and only on a move below the
                    // previous touch point.
                    if (!mZooming && getScrollY() == 0 && ev.getY() > mLastY) {
                        mZooming = true;
                        // end() runs the last animator frame, which restores the stored layout
                        // height, so the values read next are the resting ones.
                        if (mSpringBack != null) {
                            mSpringBack.end();
                        }
                        mStartY = mLastY;
                        mOriginalLayoutHeight = mZoomView.getLayoutParams().height;
                        // The measured height is the base for growth because the layout height can
                        // be WRAP_CONTENT or MATCH_PARENT, which cannot be added to.
                        mOriginalHeight = mZoomView.getHeight();
                    }
                    mLastY = ev.getY();
                    if (mZooming) {
                        // The view grows by half the drag: a drag of 200 px makes it 100 px
                        // taller.
                        int offset = (int) ((ev.getY() - mStartY) / 2);
                        if (offset > 0) {
                            setZoomHeight(mOriginalHeight + offset);
                            // The move is consumed, so the scroll view does not scroll while
                            // zooming.
                            return true;
                        }
                        // Once the finger is back at or above the start, zooming ends at the
                        // original height and the move goes on to normal scrolling.
                        restore();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mZooming) {
                        springBack();
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setZoomHeight(int height) {
        ViewGroup.LayoutParams lp = mZoomView.getLayoutParams();
        lp.height = height;
        mZoomView.setLayoutParams(lp);
    }

    private void restore() {
        mZooming = false;
        setZoomHeight(mOriginalLayoutHeight);
    }

    private void springBack() {
        mZooming = false;
        int layoutHeight = mOriginalLayoutHeight;
        // Animates in pixels from the current height down to the measured height taken at the
        // start of the pull.
        mSpringBack = ValueAnimator.ofInt(mZoomView.getLayoutParams().height, mOriginalHeight);
        mSpringBack.setDuration(200);
        mSpringBack.addUpdateListener(a -> {
            // The last frame sets the original layout value instead of a pixel count, so a
            // WRAP_CONTENT or MATCH_PARENT view goes back to that mode.
            if (a.getAnimatedFraction() < 1f) {
                setZoomHeight((Integer) a.getAnimatedValue());
            } else {
                setZoomHeight(layoutHeight);
            }
        });
        mSpringBack.start();
    }
}
