/*
 * List item for one page number, rendered by PageObjectViewholder but inflating the item_chap
 * layout that FilmChap and ServerObject also use.
 */
package com.vn.fenrabex.model;

import android.view.ViewGroup;

import com.vn.fenrabex.R;
import com.vn.fenrabex.viewholder.PageObjectViewholder;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.VegaMediaObject;

public class PageObject extends VegaMediaObject {
    /**
     * Stored as given by the constructor, with no range check.
     */
    public int pageIndex;

    public PageObject(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new PageObjectViewholder(parent);

    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_chap  ;
    }
}
