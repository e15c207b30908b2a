/*
 * Concrete player that adds nothing to VideoPlayerController and needs the same activity views.
 */
package com.vn.fenrabex.player;

import android.app.Activity;

import com.google.android.exoplayer2.ui.PlayerView;

public class VideoPlayer extends VideoPlayerController {

    public VideoPlayer(Activity context, PlayerView playerView) {
        super(context, playerView);
    }
}
