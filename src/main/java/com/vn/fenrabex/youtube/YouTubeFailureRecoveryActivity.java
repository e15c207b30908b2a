package com.vn.fenrabex.youtube;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.OnInitializedListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.vn.fenrabex.R;

/**
 * An abstract Activity that handles failure recovery for its {@link YouTubePlayer}. If the
 * {@link YouTubeInitializationResult} is a user recoverable error it will call
 * {@link YouTubeInitializationResult#getErrorDialog(android.app.Activity, int)} to get an error
 * dialog, and retry initialization when the dialog returns its result.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity
    implements OnInitializedListener {


  /**
   * Recoverable errors show the service's own dialog under request code 1, which onActivityResult
   * matches to retry; other errors only show a toast.
   */
  @Override
  public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
    if (errorReason.isUserRecoverableError()) {
      errorReason.getErrorDialog(this, 1).show();
    } else {
      String errorMessage = getString(R.string.error_player_youtube);
      Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }
  }

@Override
	public void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored) {
		// Playback starts on every successful initialization, including when the player was
		// restored.
		player.play();
	}

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 1, the recovery dialog, triggers a retry; this activity is again the
    // listener, so a new failure comes back here.
    if (requestCode == 1) {
      // Retry initialization if user performed a recovery action
      getYouTubePlayerProvider().initialize(DeveloperKey.DEVELOPER_KEY, this);
    }
  }

  protected abstract Provider getYouTubePlayerProvider();
}
