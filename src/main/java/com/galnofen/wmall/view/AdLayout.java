package com.galnofen.wmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the ad text lines; update runs the change and slides the new lines in from below.
 */
public class AdLayout extends LinearLayout {

    private static final long DURATION = 400;

    public AdLayout(Context context) {
        super(context);
    }

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(Runnable change) {
        change.run();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.animate().cancel();
            child.setTranslationY(getHeight());
            child.setAlpha(0f);
            child.animate().translationY(0).alpha(1f).setDuration(DURATION).start();
        }
    }
}
