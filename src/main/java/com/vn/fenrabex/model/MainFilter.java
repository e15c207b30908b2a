/*
 * Holds a filter entry with an id, a name and a separate realId, which is either read from JSON or
 * built in code. It is shown on R.layout.item_filter_on_main_screen through TextItemViewHolder and
 * is Serializable so it can be written with Java serialization.
 */
package com.vn.fenrabex.model;

import android.view.ViewGroup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vn.fenrabex.R;
import com.vn.fenrabex.viewholder.TextItemViewHolder;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.ListItem;

import java.io.Serializable;

public class MainFilter extends ListItem implements Serializable {
    @Expose
    @SerializedName("id")
    public String id = "";
    @Expose
    @SerializedName("name")
    public String name = "";

    @Expose
    @SerializedName("real_id")
    public String realId = "";

    /**
     * Keeps the empty-string defaults, and Gson uses this constructor when it creates an instance.
     */
    public MainFilter() {
    }

    /**
     * realId is left empty when an entry is built with this constructor.
     */
    public MainFilter(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_filter_on_main_screen;
    }

    @Override
    public BaseViewHolder<?> createViewHolder(int viewType, ViewGroup parent) {
        return new TextItemViewHolder(parent);
    }
}
