/*
 * Supplies a list row for one page index, with R.layout.item_chap as its layout and
 * PageIndexViewHolder as its holder.
 */
package com.vn.fenrabex.model;

import android.view.ViewGroup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vn.fenrabex.R;
import com.vn.fenrabex.viewholder.PageIndexViewHolder;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.ListItem;

public class PageItem extends ListItem {
    @Expose
    @SerializedName("pageIndex")
    public int pageIndex = 0;

    /**
     * There is no no-argument constructor, so the index is set when the row is built.
     */
    public PageItem(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_chap;
    }

    @Override
    public BaseViewHolder<?> createViewHolder(int viewType, ViewGroup parent) {
        return new PageIndexViewHolder(parent);
    }
}
