/*
 * Checks film playback with Robolectric. A film's detail screen is opened through
 * FilmDetailTest.openFilm, and an episode chip is clicked through chooseEpisode. The PlayActivity
 * intent that the detail screen starts is then checked against the request log of the standIn
 * rule's server. The activity is built from that intent and its ExoPlayer inspected. The second
 * test checks that a failed streaming request shows a toast and starts nothing.
 */
package com.vn.fenrabex.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.vn.fenrabex.R;
import com.vn.fenrabex.StandInRule;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.app.PlayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Film playback: an episode chosen on the detail asks film/GetStreaming and plays the stream in
 * PlayActivity. Under Robolectric the player fetches the playlist; its segments are not decoded.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /** Clicks the episode's chip and gives the PlayActivity intent the detail then starts. */
    private Intent chooseEpisode(MainActivity activity, int position) throws Exception {
        RecyclerView episodes = (RecyclerView) activity.findViewById(R.id.list_chap);
        episodes.scrollToPosition(position);
        // scrollToPosition only asks for a layout, so the view holder exists only once the looper
        // has run; clicking before then would dereference null.
        StandInRule.idleUntil(() -> episodes.findViewHolderForAdapterPosition(position) != null, 20000);
        episodes.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The one-slot array lets the lambda keep the intent it polled, because
        // getNextStartedActivity removes the intent it returns from Robolectric's queue and a
        // second call would not see it again.
        Intent[] started = new Intent[1];
        assertTrue(StandInRule.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 20000));
        return started[0];
    }

    /**
     * The player is read from the PlayerView with id sepv_video, so each call returns whatever
     * player that view holds at that moment.
     */
    private static Player player(Activity activity) {
        return ((PlayerView) activity.findViewById(R.id.sepv_video)).getPlayer();
    }

    @Test
    public void episodePlaysItsStreamAndResumesWhereItWasLeft() throws Exception {
        MainActivity main = FilmDetailTest.openFilm(standIn, "111", "Seasons of Hanoi");
        // Adapter position 2 is the third chip, so the request is expected to carry episode=3 and
        // the stream path to end in 111/3.
        Intent play = chooseEpisode(main, 2);
        assertTrue(standIn.server.requests().contains("film/GetStreaming?id=111&episode=3"));
        String stream = standIn.url + "media/film/111/3/1.m3u8";
        assertEquals(stream, play.getData().toString());
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());

        // setup() drives the activity through create, start and resume, so the player has been set
        // up when it is read here.
        ActivityController<PlayActivity> first = Robolectric.buildActivity(PlayActivity.class, play).setup();
        Player player = player(first.get());
        assertEquals(stream, player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(StandInRule.idleUntil(() -> standIn.server.requests().contains("media/film/111/3/1.m3u8"), 20000));
        assertTrue(player.getPlayWhenReady());
        assertFalse("a film plays once, so its end can come", player.hasNextMediaItem());

        // The viewer moves to 6 s and leaves with back: the position is kept under the film's key.
        player.seekTo(6000);
        // Back is sent before the teardown, and the preference is read only after destroy, so the
        // test accepts the position being saved at any point up to destroy.
        first.get().onBackPressed();
        assertTrue("back leaves the player", first.get().isFinishing());
        first.pause().stop().destroy();
        // The key combines film id 111 and episode 3. getPreferences is per activity class, so the
        // next PlayActivity reads the same file.
        assertEquals(6000, first.get().getPreferences(Activity.MODE_PRIVATE).getLong("video_111-3", 0));

        // The same episode again: it asks, and resumes at 6 s.
        ActivityController<PlayActivity> again = Robolectric.buildActivity(PlayActivity.class, chooseEpisode(main, 2)).setup();
        // The latest dialog is the one shown while the second activity was set up, which is the
        // resume question.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        Button resume = ask.getButton(DialogInterface.BUTTON_NEGATIVE);
        // The label is checked so that the negative button is known to be the resume choice before
        // it is clicked.
        assertEquals(again.get().getString(R.string.lang_video_btn_resume), resume.getText().toString());
        resume.performClick();
        // Waiting for the dialog to close lets the seek that the click starts run before the
        // position is read.
        assertTrue(StandInRule.idleUntil(() -> !ask.isShowing(), 20000));
        assertEquals(6000, player(again.get()).getCurrentPosition());
        assertTrue(player(again.get()).getPlayWhenReady());
        again.pause().stop().destroy();
    }

    @Test
    public void failedStreamingRequestShowsItsMessage() throws Exception {
        MainActivity main = FilmDetailTest.openFilm(standIn, "104", "Iron Monsoon");
        main.findViewById(R.id.bt_watch_film).performClick();
        // The watch button asks for the film without an episode parameter, unlike a chip click.
        assertTrue(StandInRule.idleUntil(() -> standIn.server.requests().contains("film/GetStreaming?id=104"), 20000));
        assertTrue(StandInRule.idleUntil(() -> "This film is for VIP accounts".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

