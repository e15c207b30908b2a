/*
 * Gson-mapped film record used as a list item through FilmHolder and item_film, and handed whole
 * to the detail screen. showDetail puts the object itself into a Bundle under film_extra and
 * navigates MainActivity to FragmentFilmDetail. Because of that, any field added here must be
 * Serializable-compatible. Several fields bind to JSON keys that differ from their names.
 */
package com.vn.fenrabex.model;

import android.os.Bundle;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;
import com.vn.fenrabex.R;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.filmdetail.FragmentFilmDetail;
import com.vn.fenrabex.viewholder.FilmHolder;

import java.io.Serializable;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.VegaMediaObject;

public class FilmObject extends VegaMediaObject implements Serializable {
    /**
     * Values of the favourite field; isFavourite is true only when it equals FAVOURITED, so any
     * other number, not just 0, counts as not favourite.
     */
    public static final int FAVOURITED = 1;
    public static final int UN_FAVOURITE = 0;

    public String category;
    public String id;
    public String rate;
    public String actors;
    public String nation;
    public String director;
    public int episodes;
    public String duration;
    public int favourite;

    @SerializedName("rate_star")
    public float rateStar;

    @SerializedName("year_publish")
    public String yearPublish;

    @SerializedName("profile_name")
    public String profileName;

    @SerializedName("is_new")
    public int isHorizon;

    @SerializedName("is_hot")
    public int isVertical;

    @SerializedName("view_count")
    public String viewCount;

    @SerializedName("url_share")
    public String urlShare;

    /**
     * Protected and unannotated, so Gson fills it from a JSON key named thumb; exposed through
     * getThumb.
     */
    protected String thumb;// link image

    @SerializedName("is_new_img")
    public String horizonImage;

    @SerializedName("is_hot_img")
    public String verticalImage;

    @SerializedName("server_count")
    public int serverCount;

    /**
     * Private; read only through isVip.
     */
    @SerializedName("is_vip")
    private boolean vip;

    public boolean isFavourite() {
        return favourite == FAVOURITED;
    }

    @Override
    public String getThumb() {
        return thumb;
    }

    public boolean isVipVertical() {
        return false;
    }

    public boolean isVipHorizon() {
        return false;
    }

    public boolean isVip() {
        return vip;
    }

    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new FilmHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_film;
    }

    public void showDetail(MainActivity activity) {
        Bundle bundle = new Bundle();
        // film_extra is the key under which this film is stored in the fragment's arguments.
        bundle.putSerializable("film_extra", this);
        activity.navigateTo(new FragmentFilmDetail(), bundle, true);
    }
}
