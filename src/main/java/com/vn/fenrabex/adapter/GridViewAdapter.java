/*
 * Forwards both constructors unchanged to RecyleViewAdapterLoadMoreReBuild, extended as a raw
 * type; T only types the list argument.
 */
package com.vn.fenrabex.adapter;

import android.content.Context;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;

public class GridViewAdapter<T> extends RecyleViewAdapterLoadMoreReBuild{
	public GridViewAdapter(Context context, ArrayList<T> list) {
		super(context, list);
	}
	public GridViewAdapter(Context context) {
		super(context);
	}
}
