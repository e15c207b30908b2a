/*
 * Holds one playable media entry parsed from JSON: an id, name, image, the url and its type, plus
 * a user agent and extra headers for the request. Callers read the fields through getters.
 */
package com.vn.fenrabex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class MediaLink {
    /**
     * id, image and name have no default and stay null when absent, unlike the empty-string fields
     * below.
     */
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("link_play")
    private List<Object> linkPlay = null;

    @Expose
    @SerializedName("user_agent")
    private String userAgent = "";
    @Expose
    @SerializedName("url")
    private String url = "";
    @Expose
    @SerializedName("type")
    private String type = "";
    @Expose
    @SerializedName("headers")
    private HashMap<String, String> headers = new HashMap<>();

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Returns this same map object, so a caller that adds entries changes this instance.
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
