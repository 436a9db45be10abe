/*
 * A ScrollView that forwards each scroll change to one optional listener, after the platform has
 * handled it. It passes itself along, so a single listener can serve several views.
 */
package com.galnofen.wmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position to a listener.
 */
public class ObservableScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView v, int x, int y, int oldX, int oldY);
    }

    /**
     * Holds a single listener. Setting a new one replaces the old, and setting null stops the
     * reports.
     */
    private ScrollViewListener mScrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The super call comes first so the view's own scroll handling is done before the listener
        // runs.
        super.onScrollChanged(x, y, oldX, oldY);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
