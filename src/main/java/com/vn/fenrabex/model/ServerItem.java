/*
 * Supplies a list row for one server index on R.layout.item_chap, the layout chapter and page rows
 * also use, but bound by ChapterViewHolder.
 */
package com.vn.fenrabex.model;

import android.view.ViewGroup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vn.fenrabex.R;
import com.vn.fenrabex.viewholder.ChapterViewHolder;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.ListItem;

public class ServerItem extends ListItem {
    @Expose
    @SerializedName("serverIndex")
    public int serverIndex = 0;

    /**
     * The index is fixed when the row is created.
     */
    public ServerItem(int serverIndex) {
        this.serverIndex = serverIndex;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_chap;
    }

    @Override
    public BaseViewHolder<?> createViewHolder(int viewType, ViewGroup parent) {
        return new ChapterViewHolder(parent);
    }
}
