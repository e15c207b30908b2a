/*
 * Tells whether an adapter position sits at the first or last visible edge of a RecyclerView,
 * picking the check by the type of its layout manager. Both methods test the types in the same
 * order, and a manager of none of these types, or no manager at all, yields false.
 */
package com.vn.fenrabex.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class RecycleviewUtils {

  public static boolean isFirstVisible(RecyclerView recyclerView, int position) {
    final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    boolean isFirst = false;
    // In a staggered grid each span reports its own first visible position, so a match in any one
    // span is enough to return true.
    if (layoutManager instanceof StaggeredGridLayoutManager) {
      final int[] firstVisibleItemPositions =
          new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
      ((StaggeredGridLayoutManager) layoutManager)
          .findFirstVisibleItemPositions(firstVisibleItemPositions);
      for (int i = 0; i < firstVisibleItemPositions.length; i++) {
        if (firstVisibleItemPositions[i] == position) {
          isFirst = true;
          return isFirst;
        }
      }
    } else if (layoutManager instanceof LinearLayoutManager) {
      // For linear managers the item must be fully on screen, so a partly shown edge item does not
      // count.
      isFirst = (position ==
          ((LinearLayoutManager)layoutManager).findFirstCompletelyVisibleItemPosition());
    } else if (layoutManager instanceof GridLayoutManager) {
      isFirst = (position == ((GridLayoutManager)layoutManager).findFirstVisibleItemPosition());
    }
    return isFirst;
  }

  public static boolean isLastVisible(RecyclerView recyclerView, int position) {
    final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    boolean isLast = false;

    // This mirrors isFirstVisible but uses each span's last visible position, and for linear
    // managers the last completely visible item.
    if (layoutManager instanceof StaggeredGridLayoutManager) {
      final int[] lastVisibleItemPositions =
          new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
      ((StaggeredGridLayoutManager) layoutManager)
          .findLastVisibleItemPositions(lastVisibleItemPositions);
      for (int i = 0; i < lastVisibleItemPositions.length; i++) {
        if (lastVisibleItemPositions[i] == position) {
          isLast = true;
          return isLast;
        }
      }
    } else if (layoutManager instanceof LinearLayoutManager) {
      isLast = (position ==
          ((LinearLayoutManager)layoutManager).findLastCompletelyVisibleItemPosition());
    } else if (layoutManager instanceof GridLayoutManager) {
      isLast = (position == ((GridLayoutManager)layoutManager).findLastVisibleItemPosition());
    }
    return isLast;
  }
}
