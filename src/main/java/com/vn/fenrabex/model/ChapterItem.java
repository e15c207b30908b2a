/*
 * Supplies a list row for one chapter index, with R.layout.item_chap as its layout and
 * PageNumberViewHolder as its holder. PageItem and ServerItem use the same layout and differ only
 * in the holder they create.
 */
package com.vn.fenrabex.model;

import android.view.ViewGroup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vn.fenrabex.R;
import com.vn.fenrabex.viewholder.PageNumberViewHolder;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.ListItem;

public class ChapterItem extends ListItem {
    @Expose
    @SerializedName("chapIndex")
    public int chapIndex = 0;

    /**
     * There is no no-argument constructor, so code that builds a row must pass the index.
     */
    public ChapterItem(int chapIndex) {
        this.chapIndex = chapIndex;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_chap;
    }

    @Override
    public BaseViewHolder<?> createViewHolder(int viewType, ViewGroup parent) {
        return new PageNumberViewHolder(parent);
    }
}
