/*
 * Video list item whose inherited description field holds the value used both for its thumbnail
 * and for playback. getThumb derives the thumbnail from description through
 * Utils.getThumbYoutubeById, and showDetail passes description to ActivityYoutubePlayerView.
 */
package com.vn.fenrabex.model;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;
import com.vn.fenrabex.R;
import com.vn.fenrabex.utils.Utils;
import com.vn.fenrabex.viewholder.VideoHolder;
import com.vn.fenrabex.youtube.ActivityYoutubePlayerView;

import java.io.Serializable;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.VegaMediaObject;

public class VideoObject extends VegaMediaObject implements Serializable {

    public int id;

    @SerializedName("name")
    public String title;

    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new VideoHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_video;
    }

    @Override
    public String getThumb() {
        return Utils.getThumbYoutubeById(description);
    }

    public void showDetail(ActivitiBase mainActivity) {
        Intent intent = new Intent(mainActivity, ActivityYoutubePlayerView.class);
        // SINGLE_TOP reuses the player if it already sits at the top of the task, delivering the
        // new intent to it instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The extra key "Video extra" contains a space and must be read back with exactly that
        // spelling.
        intent.putExtra("Video extra", description);
        mainActivity.startActivity(intent);
    }
}
