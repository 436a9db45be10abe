/*
 * A TextView shown as a rounded red count that stays hidden until a positive count is set.
 * setTargetView places it in a FrameLayout together with the target, so it draws over the target's
 * top-end corner. If the target's parent is not a FrameLayout, it wraps the target in a new one.
 */
package com.galnofen.wmall.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count shown over the top right corner of a target view; a count of 0 hides it.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    /**
     * The badge is at least 16 dp high and has corners of radius 8 dp, so a single digit shows as
     * a circle and longer counts as a pill. It starts GONE until setBadgeCount gets a positive
     * count.
     */
    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padding = dp(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        setBackground(8, Color.RED);
        setVisibility(GONE);
    }

    public void setBackground(int radiusDp, int color) {
        float r = dp(radiusDp);
        // RoundRectShape takes two radii per corner, so eight equal values round all four corners
        // alike.
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null));
        drawable.getPaint().setColor(color);
        setBackground(drawable);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        // The text is always updated, and a zero or negative count hides the badge.
        setVisibility(count > 0 ? VISIBLE : GONE);
    }

    /**
     * Puts the badge over the target: into the target's FrameLayout parent, or into a new
     * FrameLayout that takes the target's place.
     */
    public void setTargetView(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        // Stops when the target is not attached or the badge already shares its parent, so calling
        // it again for the same target, even after it was wrapped, does nothing.
        if (parent == null || getParent() == parent) {
            return;
        }
        // Removes the badge from its previous host, which lets one badge move to another target.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        // Added as the last child, so it draws above the target. Its gravity uses the parent's
        // bounds, not the target's.
        if (parent instanceof FrameLayout) {
            parent.addView(this, lp);
            return;
        }
        // The index and layout params are taken before removal, so the new container takes the
        // target's exact slot and size, and the target fills the container.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetLp = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, lp);
        parent.addView(container, index, targetLp);
    }

    private int dp(float dp) {
        // Converts with the view's own display metrics and truncates toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
