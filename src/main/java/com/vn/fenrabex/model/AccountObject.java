/*
 * Gson-mapped account record: each field fills from the JSON key in its SerializedName annotation,
 * while id binds by its own field name.
 */
package com.vn.fenrabex.model;

import com.google.gson.annotations.SerializedName;

public class AccountObject {
    public int id;

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("time_active")
    public String timeActive;

    /**
     * Read from the JSON key time_expired.
     */
    @SerializedName("time_expired")
    public String timeExpried;

    @SerializedName("is_vip")
    public boolean isVip;

    @SerializedName("update_status")
    public int updateStatus;

    @SerializedName("update_msg")
    public String messageUpdate;

    @SerializedName("name")
    public String name;
}
