/*
 * Keeps four serializable selection positions, each starting at 0.
 */
package com.vn.fenrabex.app.search;

import java.io.Serializable;

public class LastSearchInfo implements Serializable {

	public int indexCategory = 0;
	public int indexCountry = 0;
	public int indexTag = 0;
	public int indexSort = 0;
}
