/*
 * Holds a stream url, a subtitle url, an ad url and an ad time read from JSON. It is Serializable
 * so it can be passed with Java serialization.
 */
package com.vn.fenrabex.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import vn.com.mimenix.projectbase.adapter.ListItem;

public class StreamSource extends ListItem implements Serializable {
    @Expose
    @SerializedName("url")
    public String url = "";
    @Expose
    @SerializedName("sub_url")
    public String subUrl = "";
    @Expose
    @SerializedName("url_ads")
    public String adsUrl = "";
    @Expose
    @SerializedName("time_ads")
    public int adsTime = 0;
}
