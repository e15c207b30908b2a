/*
 * Holds an account record parsed from JSON by Gson, each field bound to a snake_case key; when a
 * key is absent the field keeps its default of zero, null or false.
 */
package com.vn.fenrabex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountInfo {
    @Expose
    @SerializedName("id")
    public int id = 0;
    @Expose
    @SerializedName("update_status")
    public int updateStatus = 0;
    @Expose
    @SerializedName("update_msg")
    public String updateMsg = null;
    @Expose
    @SerializedName("update_direct_url")
    public String updateDirectUrl = null;
    @Expose
    @SerializedName("name")
    public String name = null;
    @Expose
    @SerializedName("device_id")
    public String deviceId = null;
    @Expose
    @SerializedName("is_vip")
    public boolean vip = false;
    /**
     * Both times are kept as the raw strings from the payload, and nothing here parses them.
     */
    @Expose
    @SerializedName("time_active")
    public String timeActive = null;
    @Expose
    @SerializedName("time_expired")
    public String timeExpired = null;
}
