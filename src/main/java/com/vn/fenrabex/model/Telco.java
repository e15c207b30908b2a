/*
 * Plain name and code pair with no view holder or layout.
 */
package com.vn.fenrabex.model;

import vn.com.mimenix.projectbase.adapter.VegaMediaObject;

public class Telco extends VegaMediaObject {
    public String name;
    public String code;
}
