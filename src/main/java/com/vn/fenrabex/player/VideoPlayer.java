package com.vn.fenrabex.player;

import android.app.Activity;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

public class VideoPlayer extends VideoPlayerController {

    public VideoPlayer(Activity context, SimpleExoPlayerView playerView) {
        super(context, playerView);
    }
}
