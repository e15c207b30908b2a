/*
 * List item with no data of its own that reuses FilterItemViewHolder and the
 * item_filter_on_main_screen layout, so it is shown by the same holder and layout as FilterItem.
 */
package com.vn.fenrabex.model;

import android.view.ViewGroup;

import com.vn.fenrabex.R;
import com.vn.fenrabex.viewholder.FilterItemViewHolder;

import java.io.Serializable;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.VegaMediaObject;

public class LabelObject extends VegaMediaObject implements Serializable {
    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new FilterItemViewHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_filter_on_main_screen;
    }
}
