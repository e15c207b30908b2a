/*
 * Holds a source and target string pair read from JSON keys of the same names. It is shown as a
 * list row on R.layout.item_exchange through SourceTargetViewHolder.
 */
package com.vn.fenrabex.model;

import android.view.ViewGroup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vn.fenrabex.R;
import com.vn.fenrabex.viewholder.SourceTargetViewHolder;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.ListItem;

public class ExchangeItem extends ListItem {
    /**
     * Both strings start empty rather than null.
     */
    @Expose
    @SerializedName("source")
    public String source = "";
    @Expose
    @SerializedName("target")
    public String target = "";

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_exchange;
    }

    @Override
    public BaseViewHolder<?> createViewHolder(int viewType, ViewGroup parent) {
        return new SourceTargetViewHolder(parent);
    }
}
