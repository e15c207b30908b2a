/*
 * Filter entry shown as a list item with FilterItemViewHolder and the item_filter_on_main_screen
 * layout, filled either by Gson or built in code.
 */
package com.vn.fenrabex.model;

import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;
import com.vn.fenrabex.R;
import com.vn.fenrabex.viewholder.FilterItemViewHolder;

import java.io.Serializable;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.VegaMediaObject;

public class FilterItem extends VegaMediaObject implements Serializable {
    public String id;

    @SerializedName("name")
    public String labelFilter;

    @SerializedName("real_id")
    public String realId;

    /**
     * No-argument constructor that Gson can use to create the item before setting its fields.
     */
    public FilterItem() {
    }

    /**
     * Builds an item in code from an id and label; realId stays null.
     */
    public FilterItem(String id, String labelFilter) {
        this.id = id;
        this.labelFilter = labelFilter;
    }

    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new FilterItemViewHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_filter_on_main_screen;
    }
}
