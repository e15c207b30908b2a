/*
 * Serializable holder for a search keyword and the chosen category, tags, country and order items.
 */
package com.vn.fenrabex.app.search;

import com.vn.fenrabex.model.FilterItem;

import java.io.Serializable;

public class SearchInfo implements Serializable {

	public String keyword;

	public FilterItem category;

	public FilterItem tags;

	public FilterItem coutry;

	public FilterItem order;

}
