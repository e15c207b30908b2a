package vn.com.mimenix.projectbase.adapter;

import android.view.View;

/**
 * Interface common for create viewholder
 * - Get view holder base with view
 * */

public interface BaseViewHolderFactory<HD extends BaseViewHolder<T>, T extends VegaMediaObject> {
    /**
     * Builds the concrete holder around the given item view.
     */
    public HD getViewHolder(View view);
}
