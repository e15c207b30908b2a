package com.vn.fenrabex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.Headers;
import com.vn.fenrabex.BrowseErrorActivity;
import com.vn.fenrabex.R;
import com.vn.fenrabex.StandInRule;
import com.vn.fenrabex.TiviActivity;
import com.vn.fenrabex.api.LoginManager;
import com.vn.fenrabex.app.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Live TV (issue 10): the Tivi menu button opens TiviActivity, which lists the channels of the
 * live-TV API stand-in, plays one with the channel's user agent and headers, switches channel from
 * the strip and with the channel keys, remembers the channel, and shows its error dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class LiveTvTest {
    private static final long WAIT = 20000;

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void tiviButtonListsChannelsPlaysOneAndSwitches() throws Exception {
        LoginManager.getInstance().response = null;
        standIn.addAccount("viewer@example.com", "viewer123", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue("logged in", StandInRule.idleUntil(() -> LoginManager.getInstance().response != null, WAIT));
        main.findViewById(R.id.bt_tivi).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TiviActivity.class.getName(), intent.getComponent().getClassName());
        TiviActivity tv = Robolectric.buildActivity(TiviActivity.class, intent).setup().get();

        // The channel list is asked for, then the first channel played.
        awaitPlaying(tv, 1);
        assertEquals(2, tvRequests());
        RecyclerView strip = (RecyclerView) tv.findViewById(R.id.rcv_channels);
        assertEquals(6, strip.getAdapter().getItemCount());
        assertEquals("Sport One", ((TextView) strip.getChildAt(1).findViewById(R.id.txt_channelName)).getText().toString());
        assertEquals(View.VISIBLE, strip.getChildAt(1).findViewById(R.id.iv_channelLogo).getVisibility());
        assertEquals("play", standIn.server.headersOf("tivi/").getFirst("app-action"));
        assertEquals("channel", standIn.server.headersOf("tivi/").getFirst("App-Ctrl"));
        assertTrue(streamHeaders(1).getFirst("User-Agent").startsWith("exoplayer/"));

        // Up from the player's controls into the strip, left to its start, right to the fourth channel.
        press(tv, KeyEvent.KEYCODE_DPAD_UP);
        for (int i = 0; i < 5; i++) {
            press(tv, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        for (int i = 0; i < 3; i++) {
            press(tv, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(3, strip.getChildAdapterPosition(tv.getWindow().getDecorView().findFocus()));
        press(tv, KeyEvent.KEYCODE_ENTER);
        awaitPlaying(tv, 4);
        Headers stream = streamHeaders(4);
        assertTrue(stream.getFirst("User-Agent"), stream.getFirst("User-Agent").startsWith("TvBox/"));
        assertEquals(standIn.url, stream.getFirst("Referer"));

        // Next channel.
        press(tv, KeyEvent.KEYCODE_PAGE_UP);
        awaitPlaying(tv, 5);
        assertEquals(4, tvRequests());

        // Back hides the controls, then asks to exit; OK closes the screen.
        tv.onBackPressed();
        tv.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(tv.getString(R.string.lang_alert_exitapp_message), message(exit));
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tv.isFinishing());
    }

    @Test
    public void selectHeldDownAsksForTheChannelOnce() throws Exception {
        TiviActivity tv = Robolectric.buildActivity(TiviActivity.class).setup().get();
        awaitPlaying(tv, 1);
        RecyclerView strip = (RecyclerView) tv.findViewById(R.id.rcv_channels);
        strip.getChildAt(1).requestFocus();
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // Held until the long press asks for the channel, and let go before its answer is handled
        // (one main-looper task at a time, so the answer can't come in between).
        long deadline = System.currentTimeMillis() + WAIT;
        while (tvRequests() < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        awaitPlaying(tv, 2);
        StandInRule.idleUntil(() -> false, 500);
        assertEquals("find, channel 1, channel 2", 3, tvRequests());
    }

    @Test
    public void lastChannelPlaysOnTheNextStart() throws Exception {
        ActivityController<TiviActivity> first = Robolectric.buildActivity(TiviActivity.class).setup();
        awaitPlaying(first.get(), 1);
        press(first.get(), KeyEvent.KEYCODE_PAGE_UP);
        awaitPlaying(first.get(), 2);
        press(first.get(), KeyEvent.KEYCODE_PAGE_UP);
        awaitPlaying(first.get(), 3);
        first.pause().stop().destroy();

        TiviActivity next = Robolectric.buildActivity(TiviActivity.class).setup().get();
        awaitPlaying(next, 3);
        assertEquals(6, tvRequests()); // find and three plays, then find and the remembered channel
    }

    @Test
    public void failuresShowTheirErrorDialogs() throws Exception {
        // The stream's segment is missing: once its retry is spent the player reports the error.
        TiviActivity tv = Robolectric.buildActivity(TiviActivity.class).setup().get();
        awaitPlaying(tv, 1);
        Player player = ((PlayerView) tv.findViewById(R.id.sepv_channel)).getPlayer();
        assertTrue("play error dialog", idleClockUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && tv.getString(R.string.lang_channel_state_buffering_error).equals(message((AlertDialog) ShadowDialog.getLatestDialog()))));
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertEquals(View.GONE, tv.findViewById(R.id.rl_channelLoading).getVisibility());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tv.isFinishing());

        // The channel list can't be had: its dialog's OK closes the screen.
        TiviActivity.apiUrl = standIn.url + "no-tivi/";
        TiviActivity failed = Robolectric.buildActivity(TiviActivity.class).setup().get();
        String listError = failed.getString(R.string.lang_loading_channelList_error);
        assertTrue("list error dialog", StandInRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && listError.equals(message((AlertDialog) ShadowDialog.getLatestDialog())), WAIT));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed.isFinishing());
    }

    @Test
    public void channelSwitchesLeaveNoThreadsBehind() throws Exception {
        TiviActivity tv = Robolectric.buildActivity(TiviActivity.class).setup().get();
        awaitPlaying(tv, 1);
        long before = threads();
        press(tv, KeyEvent.KEYCODE_PAGE_UP);
        awaitPlaying(tv, 2);
        press(tv, KeyEvent.KEYCODE_PAGE_UP);
        awaitPlaying(tv, 3);
        assertEquals("request and player threads", before, threads());
    }

    @Test
    public void errorScreenShowsAfterRotationAndInBackground() throws Exception {
        // Turned within the first three seconds: the restored spinner goes too.
        ActivityController<BrowseErrorActivity> turned = Robolectric.buildActivity(BrowseErrorActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, turned.get().getFragmentManager().getFragments().size());
        assertTrue(turned.get().getFragmentManager().getFragments().get(0) instanceof com.vn.fenrabex.ErrorFragment);

        // Sent to the background before the delay ends.
        ActivityController<BrowseErrorActivity> left = Robolectric.buildActivity(BrowseErrorActivity.class).setup();
        left.pause().stop().saveInstanceState(new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        left.restart().start().resume();
        assertEquals(1, left.get().getFragmentManager().getFragments().size());
    }

    /** Live Volley dispatcher and ExoPlayer playback threads. */
    private static long threads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive()
                && (t instanceof NetworkDispatcher || t.getName().equals("ExoPlayer:Playback"))).count();
    }

    /** Waits until the player holds the stream URL that the stand-in gave for the channel (id = number). */
    private void awaitPlaying(TiviActivity tv, int channel) throws InterruptedException {
        String url = standIn.url + "media/live/" + channel + ".m3u8";
        assertTrue("playing " + url, StandInRule.idleUntil(() -> url.equals(playing(tv)), WAIT));
        assertEquals(tv.getString(R.string.lang_channel) + " " + channel,
                ((TextView) tv.findViewById(R.id.txt_channelNumber)).getText().toString());
    }

    private static String playing(TiviActivity tv) {
        Player player = ((PlayerView) tv.findViewById(R.id.sepv_channel)).getPlayer();
        MediaItem item = player == null ? null : player.getCurrentMediaItem();
        return item == null ? null : item.localConfiguration.uri.toString();
    }

    /** The headers of the player's request for the channel's playlist, as the stand-in saw them. */
    private Headers streamHeaders(int channel) throws InterruptedException {
        String path = "media/live/" + channel + ".m3u8";
        assertTrue(StandInRule.idleUntil(() -> standIn.server.headersOf(path) != null, WAIT));
        return standIn.server.headersOf(path);
    }

    private int tvRequests() {
        return (int) standIn.server.requests().stream().filter("tivi/"::equals).count();
    }

    private static String message(AlertDialog dialog) {
        TextView text = (TextView) dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    /**
     * A key press as the window delivers it: down and up to the activity, and an arrow key that no
     * view takes moves the focus that way (the window's own focus step, which Robolectric lacks).
     */
    private static void press(TiviActivity tv, int keyCode) {
        boolean handled = tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                ? View.FOCUS_RIGHT : keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : 0;
        View focused = tv.getWindow().getDecorView().findFocus();
        if (!handled && direction != 0 && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
    }

    /** Like StandInRule.idleUntil, but lets the clock run too (ExoPlayer's retry waits on it). */
    private static boolean idleClockUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + WAIT;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return true;
    }
}
