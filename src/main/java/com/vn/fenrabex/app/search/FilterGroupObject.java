/*
 * Holds four lists of filter items, for category, tags, country and order, on a VegaMediaObject
 * base.
 */
package com.vn.fenrabex.app.search;

import com.vn.fenrabex.model.FilterItem;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.adapter.VegaMediaObject;

public class FilterGroupObject extends VegaMediaObject {

	public ArrayList<FilterItem> category;

	public ArrayList<FilterItem> tags;

	public ArrayList<FilterItem> country;

	public ArrayList<FilterItem> order;
}
