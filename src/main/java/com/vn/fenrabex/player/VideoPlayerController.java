package com.vn.fenrabex.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.d_2;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.h.i;
import com.google.android.exoplayer2.j.g;
import com.google.android.exoplayer2.k.k;
import com.google.android.exoplayer2.q;
import com.google.android.exoplayer2.r;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.w;
import com.google.android.exoplayer2.x;
import com.vn.fenrabex.R;

public class VideoPlayerController {
    protected Activity activity;
    protected i mediaSource;
    protected MediaSourceFactory mediaSourceFactory;
    protected SimpleExoPlayerView playerView;
    protected w player;

    protected String resumeKey = "";

    protected SharedPreferences preferences;
    protected SharedPreferences.Editor preferencesEditor;

    // 0: fit, 3: fill
    protected int resizeMode = 0;
    protected FrameLayout fullscreenButton;
    protected ImageView fullscreenIcon;
    protected RelativeLayout loadingView;

    protected boolean shouldAutoPlay = true;

    public VideoPlayerController(Activity activity, SimpleExoPlayerView playerView) {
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
        if (player != null) {
            getPreferencesEditor();
            preferencesEditor.putLong(getResumeKey(), player.h());
            preferencesEditor.commit();
        }
    }

    protected long loadPosition() {
        getPreferencesEditor();
        long position = preferences.getLong(getResumeKey(), 0);
        return position;
    }

    protected void clearPosition() {
        getPreferencesEditor();
        preferencesEditor.remove(getResumeKey());
        preferencesEditor.commit();
    }

    public void onStart() {
        if (com.google.android.exoplayer2.l.w.a > 23) {
            initializePlayer();
        }
    }

    public void onResume() {
        if (com.google.android.exoplayer2.l.w.a <= 23) {
            initializePlayer();
        }
    }

    public void onPause() {
        savePosition();

        if (com.google.android.exoplayer2.l.w.a <= 23) {
            releasePlayer();
        }
    }

    public void onStop() {
        savePosition();

        if (com.google.android.exoplayer2.l.w.a > 23) {
            releasePlayer();
        }
    }

    protected void releasePlayer() {
        if (player != null) {
            player.e();
            player = null;
        }
    }

    protected void initializePlayer() {
        if (player != null) {
            player.e();
        }
        prepareMedia();
        playerView.setPlayer(player);
    }

    protected void prepareMedia() {
        com.google.android.exoplayer2.j.a_2.a_3 videoTrackSelectionFactory =
                new com.google.android.exoplayer2.j.a_2.a_3(new k());

        com.google.android.exoplayer2.j.c_2 trackSelector =
                new com.google.android.exoplayer2.j.c_2(videoTrackSelectionFactory);

        com.google.android.exoplayer2.c_2 loadControl = new com.google.android.exoplayer2.c_2();

        player = g_2.a(new d_2(playerView.getContext()), trackSelector, loadControl);
        com.google.android.exoplayer2.h.k source = mediaSourceFactory.buildMediaSource(false);
        mediaSource = new i(source);
        player.a(mediaSource);
        player.a(false);

        player.a(new r.a_2() {
            @Override
            public void a(com.google.android.exoplayer2.h.r trackGroups, g trackSelections) {

            }

            @Override
            public void a(boolean isLoading) {

            }

            @Override
            public void a(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    // ended
                    case 4:
                        clearPosition();
                        break;
                    // buffering
                    case 2:
                        if (loadingView.getVisibility() != View.VISIBLE) {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                        break;
                    // ready
                    case 3:
                        if (loadingView.getVisibility() != View.GONE) {
                            loadingView.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void a(e_2 error) {
                loadingView.setVisibility(View.GONE);
                player.d();

                final android.support.v7.app.b_2.a_2 builder = new android.support.v7.app.b_2.a_2(activity);
                builder.a(activity.getString(R.string.lang_alert_title));
                builder.b(activity.getString(R.string.lang_alert_accept), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.a(true);
                builder.b(activity.getString(R.string.lang_video_state_buffering_error));
                builder.c();
            }

            @Override
            public void a(x timeline, Object manifest) {

            }

            @Override
            public void a() {

            }

            @Override
            public void a(q playbackParameters) {

            }

            @Override
            public void a(int repeatMode) {

            }
        });

        final long savedPosition = loadPosition();
        if (savedPosition > 0) {
            final android.support.v7.app.b_2.a_2 builder = new android.support.v7.app.b_2.a_2(activity);
            builder.a(false);
            builder.b(activity.getString(R.string.lang_video_resume_play_msg));
            builder.b(activity.getString(R.string.lang_video_btn_resume), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    player.a(savedPosition);
                    startPlayback();
                }
            });
            builder.a(activity.getString(R.string.lang_video_btn_restart), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    clearPosition();
                    startPlayback();
                }
            });
            builder.c();
        } else {
            startPlayback();
        }
    }

    protected void startPlayback() {
        shouldAutoPlay = false;
        player.a(true);
    }

    protected void toggleFullscreen() {
        if (resizeMode == 0) {
            fullscreenIcon.setImageResource(R.drawable.ic_fullscreen_skrink);
            resizeMode = 3;
        } else {
            resizeMode = 0;
            fullscreenIcon.setImageResource(R.drawable.ic_fullscreen_expand);
        }

        playerView.setResizeMode(resizeMode);
    }

    public SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = activity.getPreferences(Activity.MODE_PRIVATE);
        }

        return preferences;
    }

    public SharedPreferences.Editor getPreferencesEditor() {
        if (preferencesEditor == null) {
            getPreferences();
            preferencesEditor = preferences.edit();
        }

        return preferencesEditor;
    }
}
