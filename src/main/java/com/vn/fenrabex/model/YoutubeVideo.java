/*
 * Shows a video as a list row on R.layout.item_video through VideoViewHolder, with id and name
 * read from JSON. It uses the inherited description field as its YouTube reference: getThumbUrl
 * turns that field into a thumbnail address through AppUtils, and playVideo passes it to
 * ActivityYoutubePlayerView.
 */
package com.vn.fenrabex.model;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vn.fenrabex.R;
import com.vn.fenrabex.utils.AppUtils;
import com.vn.fenrabex.viewholder.VideoViewHolder;
import com.vn.fenrabex.youtube.ActivityYoutubePlayerView;
import vn.com.mimenix.projectbase.BaseActivity;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.ListItem;

import java.io.Serializable;

public class YoutubeVideo extends ListItem implements Serializable {
    @Expose
    @SerializedName("id")
    public int id = 0;
    @Expose
    @SerializedName("name")
    public String name = "";

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_video;
    }

    @Override
    public BaseViewHolder<?> createViewHolder(int viewType, ViewGroup parent) {
        return new VideoViewHolder(parent);
    }

    public void playVideo(BaseActivity act) {
        Intent intent = new Intent(act, ActivityYoutubePlayerView.class);
        // With FLAG_ACTIVITY_SINGLE_TOP, a player already at the top of the task gets this intent
        // instead of a second player being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // the inherited description field carries the video reference
        intent.putExtra("Video extra", description);
        act.startActivity(intent);
    }

    @Override
    public String getThumbUrl() {
        return AppUtils.getYoutubeThumbUrl(description);
    }
}
