/*
 * Gives each grid cell its offsets in a RecyclerView. With includeEdge, it splits the horizontal
 * spacing by column and adds fixed top and bottom gaps. Otherwise it only puts a fixed top gap
 * above each row after the first.
 */
package com.sellenix.nfcstartapp.jpush;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;//列数
    private int spacing;//间距
    private boolean includeEdge;//是否包含边界

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        int itemCount = parent.getAdapter().getItemCount();//总个数
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: the columns get left/right offsets of
            // 30/10, 20/20 and 10/30. The outer edges and each inner gap therefore all come to 30,
            // though integer division can drop remainders for other values.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
            outRect.bottom = 20;
            if (position < spanCount) { // top edge
                outRect.top = 20;
            }
            if (isLastRow(position, spanCount, itemCount)) { // item bottom
                outRect.bottom = 30; // item bottom
            }
        } else {
            outRect.left = 0;
            outRect.right = 0;
            if (position >= spanCount) {
                outRect.top = 20; // item top

            }
            outRect.bottom = 0;// item bottom

        }
    }

    /**
     * 是否是底部
     *
     * @param pos
     * @param spanCount 列数
     * @param childCount
     * @return
     */
    private boolean isLastRow(int pos, int spanCount, int childCount) {
        // Counts rows by ceiling division. With 7 items in 3 columns there are 3 rows, so only
        // position 6 reaches row 3 and counts as last, while positions 3 to 5 are in row 2.
        int totalPage = childCount % spanCount == 0 ? childCount / spanCount : childCount / spanCount + 1;
        int pageSize = pos / spanCount + 1;
        boolean isLastRow = totalPage == pageSize;
        return isLastRow;
    }
}
