/*
 * List item pairing a source and a target string, shown through ExchangeViewHolder with the
 * item_exchange layout; neither field carries a serialization key annotation.
 */
package com.vn.fenrabex.model;

import android.view.ViewGroup;

import com.vn.fenrabex.R;
import com.vn.fenrabex.viewholder.ExchangeViewHolder;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.VegaMediaObject;

public class ExchangeObject extends VegaMediaObject {
	public String target;
	public String source;
	@Override
	public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
		return new ExchangeViewHolder(parent);
	}
	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.item_exchange;
	}
}
