/*
 * Owns one ExoPlayer tied to an activity's lifecycle and a PlayerView. The host calls setVideoUri
 * and setResumeKey, then forwards onStart, onResume, onPause and onStop. Above API 23 the player
 * is created at start and released at stop; at 23 and below, at resume and pause. Each creation
 * builds the source through MediaSourceFactory, shows a loading overlay while buffering, and asks
 * whether to resume when a position is saved under the resume key. Position is saved to the
 * activity's private preferences on pause and stop and removed when playback ends.
 */
package com.vn.fenrabex.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.vn.fenrabex.R;

public class VideoPlayerController {
    protected Activity activity;
    protected LoopingMediaSource mediaSource;
    protected MediaSourceFactory mediaSourceFactory;
    protected PlayerView playerView;
    protected SimpleExoPlayer player;

    /**
     * Key under which the position is stored; different videos keep separate positions only if
     * each gets its own key.
     */
    protected String resumeKey = "";

    /**
     * Both are created lazily by getPreferencesEditor, which each position method calls first.
     */
    protected SharedPreferences preferences;
    protected SharedPreferences.Editor preferencesEditor;

    protected int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    protected FrameLayout fullscreenButton;
    protected ImageView fullscreenIcon;
    protected RelativeLayout loadingView;

    protected boolean shouldAutoPlay = true;

    /**
     * The activity's layout must contain rl_videoLoading, exo_fullscreen_button and its
     * exo_fullscreen_icon child, since they are looked up and used here without checks.
     */
    public VideoPlayerController(Activity activity, PlayerView playerView) {
        this.playerView = playerView;
        this.mediaSourceFactory = new MediaSourceFactory(playerView.getContext());

        this.activity = activity;
        this.loadingView = (RelativeLayout) this.activity.findViewById(R.id.rl_videoLoading);
        this.loadingView.setVisibility(View.GONE);

        this.fullscreenButton = (FrameLayout) this.activity.findViewById(R.id.exo_fullscreen_button);
        this.fullscreenIcon = (ImageView) this.fullscreenButton.findViewById(R.id.exo_fullscreen_icon);
        this.fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullscreen();
            }
        });
    }

    protected String getResumeKey() {
        return this.resumeKey;
    }

    public void setVideoUri(Uri uri) {
        mediaSourceFactory.setUri(uri);
    }

    public void setResumeKey(String resumeKey) {
        this.resumeKey = resumeKey;
    }

    protected void savePosition() {
        // Skipped once playback has ended so the clearPosition done at STATE_ENDED is not
        // overwritten, and skipped after release when player is null.
        if (player != null && player.getPlaybackState() != Player.STATE_ENDED) {
            getPreferencesEditor();
            preferencesEditor.putLong(getResumeKey(), player.getCurrentPosition());
            preferencesEditor.commit();
        }
    }

    protected long loadPosition() {
        // Called for its side effect of initializing preferences; the default 0 means play from
        // the start.
        getPreferencesEditor();
        return preferences.getLong(getResumeKey(), 0);
    }

    /**
     * After this, loadPosition returns 0 until a new position is saved.
     */
    protected void clearPosition() {
        getPreferencesEditor();
        preferencesEditor.remove(getResumeKey());
        preferencesEditor.commit();
    }

    public void onStart() {
        // Util.SDK_INT matches the device API level, so exactly one of onStart and onResume
        // creates the player.
        if (com.google.android.exoplayer2.util.Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    public void onResume() {
        if (com.google.android.exoplayer2.util.Util.SDK_INT <= 23) {
            initializePlayer();
        }
    }

    public void onPause() {
        // Saving here and in onStop is harmless: at API 23 and below the player is already
        // released by onStop, so the second save does nothing.
        savePosition();

        if (com.google.android.exoplayer2.util.Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    public void onStop() {
        savePosition();

        if (com.google.android.exoplayer2.util.Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    protected void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    protected void initializePlayer() {
        // The field is not cleared here because prepareMedia immediately replaces it with a new
        // player.
        if (player != null) {
            player.release();
        }
        prepareMedia();
        playerView.setPlayer(player);
    }

    protected void prepareMedia() {
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();

        com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector =
                new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(playerView.getContext(), videoTrackSelectionFactory);

        DefaultLoadControl loadControl = new DefaultLoadControl();

        player = new SimpleExoPlayer.Builder(playerView.getContext(), new DefaultRenderersFactory(playerView.getContext())).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        // No bandwidth meter is attached to the source.
        com.google.android.exoplayer2.source.MediaSource source = mediaSourceFactory.buildMediaSource(false);
        // A loop count of 1 plays the source once.
        mediaSource = new LoopingMediaSource(source, 1);
        player.prepare(mediaSource);
        // Playback stays held until startPlayback, so the resume dialog can seek before anything
        // plays.
        player.setPlayWhenReady(false);

        player.addListener(new Player.Listener() {
            @Override
            public void onTracksChanged(Tracks tracks) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The overlay shows while buffering and hides once ready; the end of playback
                // clears the saved position so the next open starts at 0.
                switch (playbackState) {
                    case Player.STATE_ENDED:
                        clearPosition();
                        break;
                    case Player.STATE_BUFFERING:
                        if (loadingView.getVisibility() != View.VISIBLE) {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case Player.STATE_READY:
                        if (loadingView.getVisibility() != View.GONE) {
                            loadingView.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // The player is stopped but not released; release still happens through the
                // lifecycle methods.
                loadingView.setVisibility(View.GONE);
                player.stop();

                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.lang_alert_title));
                builder.setNegativeButton(activity.getString(R.string.lang_alert_accept), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(true);
                builder.setMessage(activity.getString(R.string.lang_video_state_buffering_error));
                builder.show();
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }
        });

        final long savedPosition = loadPosition();
        // 0 covers both no saved value and a cleared one, so only a positive position triggers the
        // question.
        if (savedPosition > 0) {
            final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
            // Not cancelable, so playback starts only through one of the two buttons.
            builder.setCancelable(false);
            builder.setMessage(activity.getString(R.string.lang_video_resume_play_msg));
            builder.setNegativeButton(activity.getString(R.string.lang_video_btn_resume), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Seeks before playing so playback starts at the saved point.
                    player.seekTo(savedPosition);
                    startPlayback();
                }
            });
            builder.setPositiveButton(activity.getString(R.string.lang_video_btn_restart), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The new player is already at the start, so restarting only needs the saved
                    // position removed.
                    clearPosition();
                    startPlayback();
                }
            });
            builder.show();
        } else {
            startPlayback();
        }
    }

    protected void startPlayback() {
        shouldAutoPlay = false;
        player.setPlayWhenReady(true);
    }

    protected void toggleFullscreen() {
        // Toggles between FIT and FILL, and the icon shows the next action: the first tap from FIT
        // switches to FILL and shows the shrink icon.
        if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
            fullscreenIcon.setImageResource(R.drawable.ic_fullscreen_skrink);
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
        } else {
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
            fullscreenIcon.setImageResource(R.drawable.ic_fullscreen_expand);
        }

        playerView.setResizeMode(resizeMode);
    }

    public SharedPreferences getPreferences() {
        if (preferences == null) {
            // Activity.getPreferences uses a file named after the activity class, so saved
            // positions are kept per activity class.
            preferences = activity.getPreferences(Activity.MODE_PRIVATE);
        }

        return preferences;
    }

    public SharedPreferences.Editor getPreferencesEditor() {
        // One editor is created and reused; commit writes synchronously on the calling thread.
        if (preferencesEditor == null) {
            getPreferences();
            preferencesEditor = preferences.edit();
        }

        return preferencesEditor;
    }
}
