/*
 * List item for one chapter, identified only by its index, rendered by ChapHolder in the item_chap
 * layout.
 */
package com.vn.fenrabex.model;

import android.view.ViewGroup;

import com.vn.fenrabex.R;
import com.vn.fenrabex.viewholder.ChapHolder;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.VegaMediaObject;

public class FilmChap extends VegaMediaObject {
	/**
	 * Set once by the constructor; the class places no range on it.
	 */
	public int chapIndex;
	
	public FilmChap(int index) {
		this.chapIndex = index;
	}

	@Override
	public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
		return new ChapHolder(parent);
	}

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.item_chap;
	}
}
