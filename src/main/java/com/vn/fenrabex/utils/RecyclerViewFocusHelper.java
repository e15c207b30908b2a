/*
 * Tells whether an adapter position is at the leading or trailing visible edge of a RecyclerView.
 * View holders' focus listeners use this to scroll the list before focus reaches the border. Both
 * methods check the layout manager type in the same order and return false for any other manager.
 */
package com.vn.fenrabex.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class RecyclerViewFocusHelper {

    /**
     * For a staggered grid, a match in any span counts; if the spans' first visible positions are
     * {4, 5}, then 5 is true and 6 is false. A GridLayoutManager is a LinearLayoutManager, so
     * grids are also compared against the first completely visible item, and a partly clipped edge
     * item does not count.
     */
    public static boolean isFirstVisible(RecyclerView view, int position) {
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            //is first col
            int firstVisiblePositions[] = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(firstVisiblePositions);
            for (int i = 0; i < firstVisiblePositions.length; i++) {
                if (firstVisiblePositions[i] == position) {
                    return true;
                }
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            return position == ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            return position == (((GridLayoutManager) layoutManager).findFirstVisibleItemPosition());
        }
        return false;
    }

    /**
     * Mirrors isFirstVisible using last positions. With no layout manager set, no instanceof test
     * matches and the result is false.
     */
    public static boolean isLastVisible(RecyclerView view, int position) {
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            //is last col
            int lastVisiblePositions[] = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastVisiblePositions);
            for (int i = 0; i < lastVisiblePositions.length; i++) {
                if (lastVisiblePositions[i] == position) {
                    return true;
                }
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            return position == ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            return position == (((GridLayoutManager) layoutManager).findLastVisibleItemPosition());
        }
        return false;
    }
}
