/*
 * Search text plus the chosen MainFilter per filter, filled by SearchFragment; a null field means
 * that filter was never chosen.
 */
package com.vn.fenrabex.app.search;

import com.vn.fenrabex.model.MainFilter;

import java.io.Serializable;

/**
 * Store filter selected form user
 */
public class FilterSelection implements Serializable {
    public String query;
    public MainFilter category;
    public MainFilter tag;
    public MainFilter country;
    public MainFilter order;
}
