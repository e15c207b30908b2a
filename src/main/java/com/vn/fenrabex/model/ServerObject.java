/*
 * List item for one server, identified by its index and rendered by ServerHolder in the same
 * item_chap layout that FilmChap and PageObject use.
 */
package com.vn.fenrabex.model;

import android.view.ViewGroup;

import com.vn.fenrabex.R;
import com.vn.fenrabex.viewholder.ServerHolder;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.VegaMediaObject;

public class ServerObject extends VegaMediaObject {
	public int serverIndex;
	
	public ServerObject(int index) {
		this.serverIndex = index;
	}
	
	@Override
	public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
		return new ServerHolder(parent);
	}
	
	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.item_chap;
	}
}
