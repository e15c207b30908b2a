/*
 * Holds a name and code pair read from JSON, both empty strings when the keys are missing.
 */
package com.vn.fenrabex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import vn.com.mimenix.projectbase.adapter.ListItem;

public class NamedCode extends ListItem {
    @Expose
    @SerializedName("name")
    public String name = "";
    @Expose
    @SerializedName("code")
    public String code = "";
}
