/*
 * Plays one video with ExoPlayer's PlayerView and hands playback to a VideoPlayer helper. onCreate
 * reads the URI and the content_type, content_id, sub_url and title extras from the intent.
 * initPlayer then wires the view and gives the helper a resume key built from the content id.
 * Start, resume, pause and stop are each forwarded to the helper. D-pad keys and back are handled
 * so a remote can show or dismiss the on-screen controller.
 */
package com.vn.fenrabex.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ui.PlayerView;
import com.vn.fenrabex.R;
import com.vn.fenrabex.player.VideoPlayer;

import analytics.AnalyticsManager;

public class PlayActivity extends android.support.v7.app.AppCompatActivity {
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(null).build();
    PlayerView playerView;
    protected RelativeLayout loadingLayout;
    protected com.google.android.exoplayer2.ui.DefaultTimeBar timeBar;
    protected Uri videoUri;
    protected VideoPlayer playerHelper;
    protected int savedPosition = 0;
    /**
     * Mirrors the controller's visibility through the listener in initPlayer; onBackPressed reads
     * it to choose between hiding the controller and leaving.
     */
    protected boolean controllerVisible = false;
    protected int contentType;
    protected String contentId;
    protected String title;
    protected String subUrl;
    private static PlayActivity instance;

    protected void initPlayer() {
        playerView = (PlayerView) findViewById(R.id.sepv_video);
        timeBar = (com.google.android.exoplayer2.ui.DefaultTimeBar) playerView.findViewById(R.id.exo_progress);
        playerView.setControllerVisibilityListener(new com.google.android.exoplayer2.ui.PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE) {
                    controllerVisible = true;
                }
                else {
                    controllerVisible = false;
                }
            }
        });
        playerHelper = new VideoPlayer(this, playerView);
        // The key is "video_" plus the content id, e.g. "video_42"; with no content_id extra the
        // concatenation gives "video_null".
        playerHelper.setResumeKey("video_" + contentId);
        playerHelper.setVideoUri(videoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 with RESULT_OK and non-null data replaces the video URI with the returned
        // one; any other result is ignored.
        if (requestCode == 2) {
            if(resultCode == RESULT_OK){
                if (data != null) {
                    playerHelper.setVideoUri(data.getData());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the controller is visible, back calls playerView.hideController(). When it is hidden, back
        // releases the player and finishes.
        if (controllerVisible) {
            playerView.hideController();
        }
        else {
            playerHelper.onStop();
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play2);
        instance = this;
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_videoLoading);
        // The loading overlay starts hidden.
        loadingLayout.setVisibility(View.GONE);
        Intent intent = getIntent();
        videoUri = intent.getData();
        // When the intent has no content_type extra, the value falls back to the type inferred from the video URI.
        contentType = intent.getIntExtra("content_type", Util.inferContentType(videoUri));
        contentId = intent.getStringExtra("content_id");
        subUrl = intent.getStringExtra("sub_url");
        title = intent.getStringExtra("title");
        initPlayer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // All four D-pad keys call playerView.showController() and are still passed to super afterwards.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                playerView.showController();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                playerView.showController();
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                playerView.showController();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                playerView.showController();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        playerHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        playerHelper.onResume();
        // Every resume, including a return from the background, sends one stream event labelled
        // with the title.
        AnalyticsManager.getInstance().sendEvent("Film Stream: " + title, "film", "stream");
    }

    @Override
    public void onStart() {
        super.onStart();
        playerHelper.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onBackPressed also stops the player before finish, so this can run twice for one exit.
        playerHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points to this activity, so a newer instance created before
        // this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
