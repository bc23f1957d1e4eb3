/*
 * Sets per-item spacing for a RecyclerView from a unit of 3dp. Single-column grids and linear
 * lists get double side padding and single top and bottom padding. Multi-column grids give every
 * cell single spacing and double the outer side of the first and last columns. With includeEdge,
 * adapter position 0 gets no offsets at all, and the column arithmetic for the other items shifts
 * by one to account for it.
 */
package cn.valratia.main.homepage.tabcontent;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Spacing unit in pixels, converted from 3dp in the constructor; side gaps use one or two of
     * these units.
     */
    private int spacing = 0;

    /**
     * When true, the item at position 0 is laid out edge to edge, and column indexes count from
     * position 1.
     */
    private final boolean includeEdge;


    public RecyclerViewSpacesItemDecoration(Context context, boolean includeEdge) {

        this.spacing = ZhiboUIUtils.dip2px(context, 3);
        this.includeEdge = includeEdge;

    }

    @Override
    public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
        // 获取view在recycleView中的位置
        int position = parent.getChildAdapterPosition(itemView);
        // 得到RecyclerView使用的布局管理器
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        // The grid check must come before the linear check, because GridLayoutManager extends
        // LinearLayoutManager and would otherwise take the linear branch. Other layout managers
        // get no offsets.
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            if (spanCount == 1) {

                if (includeEdge && position == 0) {
                    outRect.bottom = 0;
                    outRect.top = 0;
                    outRect.right = 0;
                    outRect.left = 0;
                } else {
                    outRect.left = spacing * 2;
                    outRect.right = spacing * 2;
                    outRect.top = spacing;
                    outRect.bottom = spacing;
                }


            } else if (spanCount > 1) {
                if (includeEdge) {
                    if (position == 0) {
                        // 第1个Item四周无间距
                        outRect.left = 0;
                        outRect.right = 0;
                        outRect.top = 0;
                        outRect.bottom = 0;
                        return;
                    } else {
                        int left = spacing;
                        int right = spacing;

                        // 第1个Item占位后，首列加宽左侧间隔，末列加宽右侧间隔
                        if (position % spanCount == 1) {
                            left = 2 * spacing;
                            right = spacing;

                        } else if (position % spanCount == 0) {
                            right = 2 * spacing;
                            left = spacing;
                        }
                        outRect.left = left;
                        outRect.right = right;
                        outRect.top = spacing;
                        outRect.bottom = spacing;
                    }
                } else {

                    int left = spacing;
                    int right = spacing;

                    // 首列加宽左侧间隔，末列加宽右侧间隔
                    if (position % spanCount == 0) {
                        left = 2 * spacing;
                        right = spacing;

                    } else if (position % spanCount == (spanCount - 1)) {
                        right = 2 * spacing;
                        left = spacing;
                    }
                    outRect.left = left;
                    outRect.right = right;

                    outRect.top = spacing;
                    outRect.bottom = spacing;

                }
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            if (includeEdge && position == 0) {
                outRect.bottom = 0;
                outRect.top = 0;
                outRect.right = 0;
                outRect.left = 0;
            } else {
                outRect.left = spacing * 2;
                outRect.right = spacing * 2;
                outRect.top = spacing;
                outRect.bottom = spacing;

            }
        }
    }

}
