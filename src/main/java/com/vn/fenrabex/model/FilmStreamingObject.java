/*
 * Gson-mapped playback data for a film: url binds by name, while subUrl, urlAds and timeAds read
 * the snake_case keys sub_url, url_ads and time_ads.
 */
package com.vn.fenrabex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import vn.com.mimenix.projectbase.adapter.VegaMediaObject;

public class FilmStreamingObject extends VegaMediaObject implements Serializable {

    public String url;

    @SerializedName("sub_url")
    public String subUrl;

    @SerializedName("url_ads")
    public String urlAds;

    @SerializedName("time_ads")
    public int timeAds;
}
