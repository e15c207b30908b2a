package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the YouTube Android Player API's YouTubePlayerView, which is not served. It plays
 * nothing: initialize() hands over a player at once, and the player records the video it is given
 * (videoId) and whether it was asked to play (playing).
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    public String videoId;
    public boolean playing;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void cueVideo(String id) {
                videoId = id;
                playing = false;
            }

            @Override
            public void play() {
                playing = true;
            }
        }, false);
    }
}
