/*
 * Serializable per-screen settings: a screen type plus an optional search filter, with the paging
 * and layout values FilmListFragment reads. In this class films per page and grid height come from
 * resources through MainActivity.instance, the grid is a horizontal two-row staggered layout,
 * paging is on, no data load is required and setCallback discards the callback.
 */
package com.vn.fenrabex.app;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.vn.fenrabex.R;
import com.vn.fenrabex.app.search.FilterSelection;

import java.io.Serializable;

public class ScreenInfo implements Serializable {
    public FilterSelection filter;
    private int type;

    public ScreenInfo() {
    }

    public ScreenInfo(int type) {
        this.type = type;
    }

    public ScreenInfo(int type, FilterSelection filter) {
        this(type);
        this.filter = filter;
    }

    public int getFilmsPerPage() {
        return MainActivity.instance.getResources().getInteger(R.integer.numer_film_one_page);
    }

    public void setCallback(DataLoadedCallback callback) {
    }

    public boolean requiresDataLoad() {
        return false;
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        return manager;
    }

    public boolean hasPaging() {
        return true;
    }

    /**
     * The grid is two thumbnails high plus one standard padding, matching the two spans of the
     * layout manager.
     */
    public int getGridHeight() {
        return MainActivity.instance.getResources().getDimensionPixelSize(R.dimen.film_thumb_height) * 2
                + MainActivity.instance.getResources().getDimensionPixelSize(R.dimen.padding_standart);
    }

    public int getType() {
        return type;
    }

    interface DataLoadedCallback {
        void onLoaded();
    }
}
