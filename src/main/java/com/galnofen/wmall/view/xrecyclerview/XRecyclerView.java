/*
 * Wraps the caller's adapter in a WrapAdapter with a fixed layout: a refresh row at position 0
 * whose height follows the finger, then the header views, then the caller's items, then a footer
 * row while load-more is on. While pulling at the top, touch handling grows the refresh row; on
 * release it either starts a refresh or collapses the row. When scrolling stops on the last item,
 * the footer is shown and more data is asked for. The flags mRefreshing and mLoadingMore block a
 * second request until refreshComplete() clears both flags and collapses both rows.
 */
package com.galnofen.wmall.view.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import rx.functions.Action0;

/**
 * A RecyclerView with a pull-to-refresh row at the top, header views after it, and a load-more
 * row at the end. The list's own adapter stays what getAdapter() answers; the extra rows come
 * first (the refresh row is always row 0) and last. refreshComplete() ends a refresh or a
 * load-more.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * These view types are negative. Header n (counting from 0) gets TYPE_HEADER - n, so -100,
     * -101, and so on. onCreateViewHolder tells all of these apart from the list adapter's own
     * types by value alone.
     */
    private static final int TYPE_REFRESH = -1;
    private static final int TYPE_FOOTER = -2;
    private static final int TYPE_HEADER = -100;

    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private final LinearLayout mRefreshView;
    private final TextView mRefreshText;
    private final LinearLayout mFooterView;
    /**
     * The pull height in pixels (56dp) at which releasing starts a refresh. The row also keeps
     * this height while the refresh runs.
     */
    private final int mRefreshHeight;
    /**
     * The caller's adapter. The RecyclerView itself is only ever given mWrapAdapter.
     */
    private Adapter mAdapter;
    private final WrapAdapter mWrapAdapter = new WrapAdapter();
    private Action0 mOnRefresh;
    private Action0 mOnLoadMore;
    private boolean mLoadingMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    /**
     * Raw y of the last touch event seen, so each move adds only its own distance.
     */
    private float mLastY;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeight = (int) (56 * getResources().getDisplayMetrics().density);
        mRefreshText = new TextView(context);
        mRefreshView = row(context, mRefreshText);
        // Both rows start at height 0 and take no space until a pull or a load-more opens them.
        mRefreshView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        TextView footerText = new TextView(context);
        footerText.setText("正在加载...");
        mFooterView = row(context, footerText);
        mFooterView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private static LinearLayout row(Context context, TextView text) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        row.addView(text);
        return row;
    }

    public void setLoadingListener(LoadingListener listener) {
        // Both forms of listener set the same two actions. A later setOnRefreshListener or
        // setOnLoadMoreListener replaces only one of them.
        mOnRefresh = listener::onRefresh;
        mOnLoadMore = listener::onLoadMore;
    }

    public void setOnRefreshListener(Action0 onRefresh) {
        mOnRefresh = onRefresh;
    }

    public void setOnLoadMoreListener(Action0 onLoadMore) {
        mOnLoadMore = onLoadMore;
    }

    /**
     * This list has one refresh indicator; the style is accepted and not used.
     */
    public void setRefreshProgressStyle(int style) {
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // A new header shifts every later position, so the whole wrapper is rebound.
        mWrapAdapter.notifyDataSetChanged();
    }

    public boolean isLoadingMoreEnabled() {
        return mLoadingMoreEnabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        if (mLoadingMoreEnabled != enabled) {
            mLoadingMoreEnabled = enabled;
            // Turning load-more on or off adds or removes the footer row at the end, which changes
            // the item count.
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Serves as the end of both a refresh and a load-more. It clears both flags and collapses both
     * rows, whichever one was running.
     */
    public void refreshComplete() {
        mRefreshing = false;
        mLoadingMore = false;
        setHeight(mRefreshView, 0);
        setHeight(mFooterView, 0);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Moving the observer stops the old adapter from sending its changes into the wrapper.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mWrapAdapter.mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mWrapAdapter.mObserver);
        }
        // The wrapper is set even when adapter is null. It then shows only the refresh, header and
        // footer rows.
        super.setAdapter(mWrapAdapter);
    }

    /**
     * The adapter given to setAdapter, without the extra rows.
     */
    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A down event can go to a child and never reach onTouchEvent, so the starting y is
            // recorded here.
            mLastY = e.getRawY();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // This is the height before the current event. On release it decides between starting a
        // refresh and collapsing the row.
        int height = mRefreshView.getLayoutParams().height;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                // Pulling down at the top of the list (the refresh row is in place) opens the
                // refresh row by half the distance.
                boolean atTop = mRefreshView.getParent() != null && mRefreshView.getTop() >= getPaddingTop();
                if (mOnRefresh != null && !mRefreshing && atTop && (dy > 0 || height > 0)) {
                    // The row grows by half the finger's travel. For example, a 100px move down
                    // from height 0 sets it to 50px. Moving up shrinks it, but never below 0.
                    setHeight(mRefreshView, Math.max(0, height + (int) (dy / 2)));
                    mRefreshText.setText(mRefreshView.getLayoutParams().height >= mRefreshHeight ? "释放立即刷新" : "下拉刷新");
                    // Consuming the move keeps the list from scrolling while the row is open. Once
                    // the row closes to 0, moves go to the list again.
                    if (mRefreshView.getLayoutParams().height > 0) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mRefreshing && height > 0) {
                    // A pull past the threshold starts a refresh only when no load-more is
                    // running. A shorter pull, or a blocked one, collapses the row.
                    if (height >= mRefreshHeight && !mLoadingMore) {
                        refresh();
                    } else {
                        setHeight(mRefreshView, 0);
                    }
                }
                break;
        }
        // Release events also reach the list here, so it can finish its own gesture.
        return super.onTouchEvent(e);
    }

    private void refresh() {
        mRefreshing = true;
        mRefreshText.setText("正在刷新...");
        setHeight(mRefreshView, mRefreshHeight);
        // Only reached from a pull, and a pull only opens the row when mOnRefresh is set.
        mOnRefresh.call();
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        // Setting the params again is what requests a new layout at the new height.
        view.setLayoutParams(params);
    }

    /**
     * Scrolling to the list's last item while load-more is on asks for the next page.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // For example, with 2 headers and 10 items the offset is 3, so the last item sits at
        // wrapper position 12. When scrolling stops with position 12 visible, the next page is
        // requested. GridLayoutManager extends LinearLayoutManager, so grids pass this check too.
        if (state == SCROLL_STATE_IDLE && mOnLoadMore != null && mLoadingMoreEnabled && !mLoadingMore && !mRefreshing
                && mAdapter != null && mAdapter.getItemCount() > 0
                && getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= mWrapAdapter.offset() + mAdapter.getItemCount() - 1) {
            mLoadingMore = true;
            // Opens the footer at its natural height.
            setHeight(mFooterView, LayoutParams.WRAP_CONTENT);
            mOnLoadMore.call();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        /**
         * Passes the list adapter's changes on, moved by the rows before it.
         */
        final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Every range is shifted by the rows in front of the list. For example, with one
                // header, a change at list position 0 is wrapper position 2.
                notifyItemRangeChanged(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are not shifted like the other changes; they are passed on as a full
                // reload.
                notifyDataSetChanged();
            }
        };

        private int offset() {
            // One refresh row plus one row per header.
            return 1 + mHeaderViews.size();
        }

        private int innerCount() {
            return mAdapter == null ? 0 : mAdapter.getItemCount();
        }

        private boolean isInner(int position) {
            return position >= offset() && position < offset() + innerCount();
        }

        @Override
        public int getItemCount() {
            // For example, with 2 headers, 10 items and load-more on, the count is 1 + 2 + 10 + 1
            // = 14.
            return offset() + innerCount() + (mLoadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH;
            }
            if (position < offset()) {
                // Position 1 is header 0 and gets -100; position 2 is header 1 and gets -101.
                return TYPE_HEADER - (position - 1);
            }
            if (isInner(position)) {
                // The list adapter's own types pass through unchanged.
                return mAdapter.getItemViewType(position - offset());
            }
            return TYPE_FOOTER;
        }

        @Override
        @SuppressWarnings("unchecked")
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH) {
                view = mRefreshView;
            } else if (viewType == TYPE_FOOTER) {
                view = mFooterView;
            } else if (viewType <= TYPE_HEADER && viewType > TYPE_HEADER - mHeaderViews.size()) {
                view = mHeaderViews.get(TYPE_HEADER - viewType);
            } else {
                return mAdapter.onCreateViewHolder(parent, viewType);
            }
            // The refresh, footer and header views are single objects made once. Each one is
            // wrapped in an anonymous holder, because ViewHolder is abstract.
            return new ViewHolder(view) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The extra rows carry no data to bind; their content is set directly on the views.
            if (isInner(position)) {
                mAdapter.onBindViewHolder(holder, position - offset());
            }
        }

        /**
         * In a grid the extra rows take the whole width.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // The layout manager is checked when the adapter is attached, so a grid must already
            // be set before setAdapter. Any span lookup set earlier is replaced.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // For example, with spanCount 2, list items take 1 span each, and the
                        // refresh, header and footer rows take both.
                        return isInner(position) ? 1 : grid.getSpanCount();
                    }
                });
            }
        }
    }
}
