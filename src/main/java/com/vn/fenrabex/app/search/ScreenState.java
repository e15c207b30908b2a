/*
 * Selected spinner index per filter, which SearchFragment restores on return; each starts at 0,
 * the first list entry.
 */
package com.vn.fenrabex.app.search;

import java.io.Serializable;

/**
 * Store current selection state of filter
 */
public class ScreenState implements Serializable {
    public int category;
    public int country;
    public int tag;
    public int order;

    public ScreenState() {
        category = 0;
        country = 0;
        tag = 0;
        order = 0;
    }
}
