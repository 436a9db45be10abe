/*
 * Gives each grid cell below the header rows offsets that make every gap between columns equal to
 * spacing. getItemOffsets moves the adapter position past the headers and takes the column from
 * it. It then splits spacing between the cell's left and right sides by column, so that one cell's
 * right side plus its neighbour's left side always adds up to spacing.
 */
package com.galnofen.wmall.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between the cells of a grid whose first headerCount rows are full-width headers
 * (left without spacing).
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int headerCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int headerCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.headerCount = headerCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Header rows come out negative here and keep all four offsets at zero.
        int position = parent.getChildAdapterPosition(view) - headerCount;
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // With edges, for spanCount 3 and spacing 30, the columns get left/right of 30/10,
            // 20/20 and 10/30. Each inner gap is 10+20=30, and each outer edge is 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // With edges, only the first row gets a top offset, and every row gets a bottom one.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without edges, the same example gives 0/20, 10/10 and 20/0. The inner gaps stay at
            // 30 and the outer edges are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Without edges, every row but the first is pushed down. The first row sits flush with
            // the top.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
