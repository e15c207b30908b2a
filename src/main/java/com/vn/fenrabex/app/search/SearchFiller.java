/*
 * Filter options for the search screen as parsed by Gson from the search/getFiller response, one
 * MainFilter list per spinner.
 */
package com.vn.fenrabex.app.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vn.fenrabex.model.MainFilter;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.adapter.ListItem;

/**
 * Filler data for SearchFragment
 */
public class SearchFiller extends ListItem {
    @Expose
    @SerializedName("category")
    public ArrayList<MainFilter> categories;
    @Expose
    @SerializedName("country")
    public ArrayList<MainFilter> countries;
    @Expose
    @SerializedName("tags")
    public ArrayList<MainFilter> tags;
    @Expose
    @SerializedName("order")
    public ArrayList<MainFilter> order;

    /**
     * Lists start empty, so an order key missing from the response leaves an empty list, which
     * hides the order spinner.
     */
    public SearchFiller() {
        categories = new ArrayList<>();
        countries = new ArrayList<>();
        tags = new ArrayList<>();
        order = new ArrayList<>();
    }
}
