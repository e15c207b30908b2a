/*
 * Describes one film parsed from JSON and shown as a list row through FilmViewHolder. Most fields
 * are public and read directly, while thumb and vip sit behind getThumbUrl and isVip. openDetail
 * puts the whole object into a Bundle with Java serialization and hands it to FilmDetailFragment
 * through MainActivity.navigateTo, so any field added here must be Serializable or transient.
 */
package com.vn.fenrabex.model;

import android.os.Bundle;
import android.view.ViewGroup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vn.fenrabex.R;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.film.FilmDetailFragment;
import com.vn.fenrabex.viewholder.FilmViewHolder;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.ListItem;

import java.io.Serializable;

public class Film extends ListItem implements Serializable {
    @Expose
    @SerializedName("id")
    public String id = "";
    @Expose
    @SerializedName("category")
    public String category = "";
    @Expose
    @SerializedName("actors")
    public String actors = "";
    @Expose
    @SerializedName("director")
    public String director = "";
    @Expose
    @SerializedName("rate")
    public String rate = "";
    /**
     * This is the numeric star rating, kept apart from the rate string above, and it stays 0 when
     * the key is absent.
     */
    @Expose
    @SerializedName("rate_star")
    public float rateStar = 0;
    @Expose
    @SerializedName("nation")
    public String nation = "";
    @Expose
    @SerializedName("view_count")
    public String viewCount = "";
    @Expose
    @SerializedName("episodes")
    public int episodes = 0;
    @Expose
    @SerializedName("server_count")
    public int serverCount = 0;
    @Expose
    @SerializedName("thumb")
    protected String thumb = "";
    @Expose
    @SerializedName("year_publish")
    public String yearPublish = "";
    @Expose
    @SerializedName("profile_name")
    public String profileName = "";
    @Expose
    @SerializedName("duration")
    public String duration = "";
    @Expose
    @SerializedName("url_share")
    public String urlShare = "";
    @Expose
    @SerializedName("is_hot")
    public int hot = 0;
    @Expose
    @SerializedName("is_hot_img")
    public String hotImage = "";
    @Expose
    @SerializedName("is_new")
    public int newFlag = 0;
    @Expose
    @SerializedName("is_new_img")
    public String newImage = "";
    /**
     * isFavourite counts only the value 1, so 0, 2 or any other number reads as not favourite.
     */
    @Expose
    @SerializedName("favourite")
    public int favourite = 0;
    @Expose
    @SerializedName("is_vip")
    private boolean vip = false;

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_film;
    }

    @Override
    public BaseViewHolder<?> createViewHolder(int viewType, ViewGroup parent) {
        return new FilmViewHolder(parent);
    }

    /**
     * Stores this film under the key film_extra, so the reading side must use the same key, then
     * navigates with the third argument set to true.
     */
    public void openDetail(MainActivity act) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("film_extra", this);
        act.navigateTo(new FilmDetailFragment(), bundle, true);
    }

    /**
     * Returns a fixed false, as isPremium does; both are public and non-final, so a subclass can
     * override them.
     */
    public boolean isComingSoon() {
        return false;
    }

    public boolean isFavourite() {
        return favourite == 1;
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * Returns the raw thumb string, which is empty when the payload omits it.
     */
    @Override
    public String getThumbUrl() {
        return thumb;
    }

    public boolean isPremium() {
        return false;
    }
}
