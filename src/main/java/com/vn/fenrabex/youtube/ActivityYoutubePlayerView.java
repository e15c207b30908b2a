/*
 * Shows a YouTube player for one video. onCreate reads the video id from the launching intent and
 * starts initializing the player view with the key from DeveloperKey. Once initialization
 * succeeds, the video is cued. The parent YouTubeFailureRecoveryActivity reaches the player view
 * through getYouTubePlayerProvider.
 */
package com.vn.fenrabex.youtube;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.vn.fenrabex.R;

/**
 * Plays the YouTube video whose id comes in the extra "Video extra".
 */
public class ActivityYoutubePlayerView extends YouTubeFailureRecoveryActivity {
  private YouTubePlayerView playerView;
  private String videoId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_youtube_player);
    videoId = getIntent().getStringExtra("Video extra");
    playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
    playerView.initialize(DeveloperKey.DEVELOPER_KEY, this);
  }

  @Override
  public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
    // A restored player keeps the video it already had, so the cue runs only on a fresh start.
    if (!wasRestored) {
      player.cueVideo(videoId);
    }
    super.onInitializationSuccess(provider, player, wasRestored);
  }

  @Override
  protected YouTubePlayer.Provider getYouTubePlayerProvider() {
    return playerView;
  }
}
