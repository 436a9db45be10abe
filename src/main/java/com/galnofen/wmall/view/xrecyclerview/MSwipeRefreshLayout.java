/*
 * A PtrFrameLayout that reports the start of a refresh through a one-method listener instead of a
 * full PtrHandler.
 */
package com.galnofen.wmall.view.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A pull-to-refresh layout with a plain refresh listener; refreshComplete() ends the refresh.
 */
public class MSwipeRefreshLayout extends PtrFrameLayout {

    public MSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        // PtrDefaultHandler keeps its default check of whether the content may be pulled; only the
        // refresh start is passed on. Each call installs a new handler, so only the latest
        // listener hears it.
        setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                listener.onRefresh();
            }
        });
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
