/*
 * Plays live TV channels in ExoPlayer from a list fetched over HTTP. onCreate builds the views and
 * a Volley queue, and loadChannels posts a find request. On success the JSON channels array is
 * parsed with Gson into channels, an adapter is set, and requestChannel plays the last saved
 * index. requestChannel posts a play request for the chosen MediaLink and passes the returned play
 * URL to playChannel, which saves the index and calls preparePlayer to build a new player and a
 * looping media source. Every API call uses CookieRequest, which saves the Set-Cookie response
 * header in the activity's preferences and sends it back on later requests. Keys, touches and
 * typed digits switch channels and show or hide the channel list, number overlay and schedule,
 * tracked by three visibility flags.
 */
package com.vn.fenrabex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.vn.fenrabex.adapter.ChannelAdapter;
import com.vn.fenrabex.player2.ChannelFragment;
import com.vn.fenrabex.model.MediaLink;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TiviActivity extends AppCompatActivity{

    /**
     * Callback for sendPlayRequest; each Volley outcome is forwarded to exactly one of these two
     * methods.
     */
    public interface ResponseCallback {
        public void onResponse(String response);
        public void onError(VolleyError error);
    }

    /**
     * Volley string request that sends its map as the form body, adds the extra headers and the
     * saved cookie on each send, and saves any Set-Cookie from the response. It is an inner class
     * because it reads preferences through the activity's getChannelPrefs.
     */
    public class CookieRequest extends com.android.volley.toolbox.StringRequest {
        /**
         * The activity's preferences, the same file that holds lastChannelNumber; the cookie is
         * kept under the key Cookie.
         */
        private SharedPreferences cookiePrefs;
        private final Map<String, String> headers = new ArrayMap<>();
        /**
         * Replaced as a whole by addHeaders and merged into the result of getHeaders on each send.
         */
        private Map<String, String> extraHeaders = new ArrayMap<>();

        /**
         * The map is copied into headers, which getParams() returns, so later changes to the caller's map
         * do not reach this request.
         */
        public CookieRequest(int type, String url, Map<String, String> map, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(type, url, listener, errorListener);
            this.headers.clear();
            this.headers.putAll(map);
            // getChannelPrefs creates the preferences on first use, so a request can be built
            // before anything else has opened them.
            cookiePrefs = getChannelPrefs();
        }

        @Override
        protected Response<String> parseNetworkResponse(com.android.volley.NetworkResponse networkResponse) {
            // Runs on Volley's network thread, so the synchronous commit in storeCookies blocks
            // there and not on the UI thread; the cookie is saved before the body reaches the
            // listener.
            this.storeCookies(networkResponse.headers);
            return super.parseNetworkResponse(networkResponse);
        }

        /**
         * Replaces rather than merges: after two calls only the second map is sent.
         */
        public void addHeaders(Map<String, String> map) {
            this.extraHeaders.clear();
            this.extraHeaders.putAll(map);
        }

        /**
         * Only the one Set-Cookie value present in Volley's header map is kept, and an empty value
         * leaves the previously saved cookie in place.
         */
        public void storeCookies(Map<String, String> headers) {
            if (headers.containsKey("Set-Cookie")) {
                String cookie = headers.get("Set-Cookie");
                if (cookie.length() > 0) {
                    SharedPreferences.Editor editor = cookiePrefs.edit();
                    editor.putString("Cookie", cookie);
                    editor.commit();
                }
            }
        }

        /**
         * Adds the saved cookie under Cookie; when none has been saved, the empty default means no
         * Cookie header is sent.
         */
        public void attachCookies(Map<String, String> headers) {
            String cookie = cookiePrefs.getString("Cookie", "");
            if (cookie.length() > 0) {
                headers.put("Cookie", cookie);
            }
        }

        // request headers with the extra headers and the stored cookie
        @Override
        public Map<String,String> getHeaders() throws com.android.volley.AuthFailureError {
            // Volley's base implementation returns an immutable empty map, so a new HashMap
            // replaces it before any put; a non-empty map from the base class is written to
            // directly.
            Map<String,String> headers = super.getHeaders();
            if (headers == null
                    || headers.equals(Collections.emptyMap())) {
                headers = new HashMap<>();
            }
            // The extra headers are applied after this line, so one with the same name overrides
            // it, and the cookie is attached last, so it overrides any Cookie among the extra
            // headers.
            headers.put("X-Requested-With", "XMLHttpRequest");
            if (extraHeaders.size()>0){
                for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
                    headers.put(header.getKey(), header.getValue());
                }
            }
            this.attachCookies(headers);
            return headers;
        }

        @Override
        protected Map<String, String> getParams() {
            // Volley form-encodes this map as the POST body: empty for loadChannels, and type, url
            // and channel for sendPlayRequest.
            return this.headers;
        }
    }
    /**
     * Set at the end of onCreate and returned by getInstance; it refers to the most recently
     * created activity.
     */
    private static TiviActivity instance;
    private static final DefaultBandwidthMeter bandwidthMeter;

    static {
        // One meter shared by all instances, built with a null context, and attached as the
        // transfer listener of each HTTP source factory made in preparePlayer.
        bandwidthMeter = new DefaultBandwidthMeter.Builder(null).build();
    }

    /**
     * Rebuilt by each preparePlayer with the channel's user agent and headers; buildMediaSource
     * reads it, so it must be set first.
     */
    protected DefaultHttpDataSource.Factory sourceFactory;
    /**
     * Kept so resumePlayer can prepare the same looping source again after onStop has stopped the
     * player.
     */
    protected LoopingMediaSource mediaSource;
    protected PlayerView playerView;
    protected SimpleExoPlayer player;
    protected RecyclerView channelList;
    protected String userAgent;
    protected TextView channelNumberText, channelNumberListen;
    protected SharedPreferences preferences;
    protected SharedPreferences.Editor preferencesEditor;
    protected ImageButton calendarButton;
    protected List<MediaLink> channels = new ArrayList<>();
    protected RelativeLayout scheduleLayout, loadingLayout;
    protected Handler eventHandler;
    /**
     * Starts true, so the first back press or touch hides the controls instead of showing them.
     */
    protected boolean controlsVisible = true;
    protected boolean scheduleVisible = false;
    protected boolean channelNumberVisible = false;
    /**
     * Digits typed so far; the scheduleChannelInput task reads it and then clears it.
     */
    protected String numberInput = "";
    protected Handler numberInputHandler;
    /**
     * Zero-based index of the playing channel, set only by playChannel once a play URL has
     * arrived; the page keys step from it.
     */
    protected int currentChannel = 0;
    protected ProgressDialog loadingDialog;
    protected RequestQueue requestQueue;
    // Static so that a test can point it at the API stand-in before the activity starts.
    public static String apiUrl = "http://streaming.example/api/";

    /**
     * Chooses the source by the type derived from uri; other values throw
     * IllegalStateException. sourceFactory must already be built, as preparePlayer does.
     */
    private com.google.android.exoplayer2.source.MediaSource buildMediaSource(Uri uri) {
        com.google.android.exoplayer2.source.MediaSource source = null;
        int type = com.google.android.exoplayer2.util.Util.inferContentType(uri);
        switch (type) {
            case C.CONTENT_TYPE_DASH:
                // Chunks load through sourceFactory, which carries the channel headers, while the
                // manifest loads through createSourceFactory(false), whose HTTP factory uses
                // userAgent but none of the channel headers.
                source = new com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(new DefaultDashChunkSource.Factory(sourceFactory), createSourceFactory(false)).createMediaSource(MediaItem.fromUri(uri));
                break;
            case C.CONTENT_TYPE_SS:
                // SmoothStreaming: DefaultMediaSourceFactory finds its source when exoplayer-smoothstreaming is served.
                source = new DefaultMediaSourceFactory(sourceFactory).createMediaSource(MediaItem.fromUri(uri));
                break;
            case C.CONTENT_TYPE_HLS:
                // DefaultLoadErrorHandlingPolicy(1) sets the minimum retry count for a failed
                // playlist or segment load to one.
                source = new HlsMediaSource.Factory(sourceFactory).setLoadErrorHandlingPolicy(new com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy(1)).createMediaSource(MediaItem.fromUri(uri));
                break;
            case C.CONTENT_TYPE_OTHER:
                // Reached when the URI matches none of the streaming formats, for example a plain
                // .mp4 URL; it is played progressively with the default extractors.
                source = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(sourceFactory, new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
                break;
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
        return source;
    }

    /**
     * True attaches the shared bandwidthMeter; false passes null, so no meter is used.
     */
    private com.google.android.exoplayer2.upstream.DataSource.Factory createSourceFactory(boolean useBandwidthMeter) {
        return createDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    /**
     * Returns null until an activity has reached the end of onCreate.
     */
    public static TiviActivity getInstance(){
        return TiviActivity.instance;
    }

    /**
     * DefaultDataSourceFactory opens non-HTTP URIs itself and HTTP ones through the inner factory,
     * which takes userAgent as it is when this is called.
     */
    public com.google.android.exoplayer2.upstream.DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter meter) {
        return new DefaultDataSourceFactory(this, meter, createHttpDataSourceFactory(meter));
    }

    /**
     * An empty URL does nothing at all. Otherwise the old player is released before preparePlayer
     * builds a new one, the calendar button is bound to this channel, the schedule is hidden, the
     * label shows the one-based number (index 4 displays 5), and the index is saved so the next
     * start resumes there.
     */
    public void playChannel(int channelNumber, final MediaLink channel, String url){
        if (!"".equals(url)) {
            if (player != null) player.release();
            currentChannel = channelNumber;
            final TiviActivity app = this;
            calendarButton.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    app.onChannelSelected(channel);
                }
            });
            hideSchedule();
            channelNumberText.setText(getString(R.string.lang_channel) + " " + Integer.toString(channelNumber + 1));
            saveIntPreference("lastChannelNumber", channelNumber);
            // A null or empty channel user agent falls back to the label exoplayer, which
            // Util.getUserAgent turns into a full agent string.
            preparePlayer(url, channel.getUserAgent() != null && !channel.getUserAgent().equals("") ? channel.getUserAgent() : "exoplayer", channel);
        }
    }

    /**
     * Does nothing in this class; the calendar button bound in playChannel calls it with that
     * channel.
     */
    public void onChannelSelected(MediaLink channel){

    }

    /**
     * Posts an empty form to apiUrl with App-Ctrl set to channel and app-action set to find;
     * Volley delivers the body or the VolleyError to callback on the main thread.
     */
    protected void loadChannels(final ChannelFragment.ChannelResponseListener callback){
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        };
        Map<String, String> params = new HashMap<>();
        CookieRequest stringRequest = new CookieRequest(Request.Method.POST, apiUrl, params, listener, errorListener);
        Map<String, String> headers = new HashMap<>();
        headers.put("App-Ctrl", "channel");
        headers.put("app-action", "find");
        stringRequest.addHeaders(headers);
        // requestQueue must already exist; onCreate creates it just before calling this method.
        requestQueue.add(stringRequest);
    }

    /**
     * Cancelable dialog whose button finishes the activity; back press uses it once no other layer
     * is open.
     */
    public void showExitDialog(final String message){
        showAlertDialog(message, true);
    }

    /**
     * Uses the cached editor from getPrefsEditor and commits synchronously, so the value is on
     * disk before the call returns.
     */
    public void saveIntPreference(String key, int value){
        getPrefsEditor();
        preferencesEditor.putInt(key, value);
        preferencesEditor.commit();
    }

    /**
     * Builds a new player on each call, so the caller releases the old one first, as playChannel
     * does. The order matters: userAgent is set before buildMediaSource because the DASH manifest
     * factory reads it, and sourceFactory gets the channel headers before the source is built.
     */
    public void preparePlayer(String videoUrl, String userAgentLabel, MediaLink channel) {
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        this.player = new SimpleExoPlayer.Builder(this).setTrackSelector(new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(this, videoTrackSelectionFactory)).setLoadControl(new com.google.android.exoplayer2.DefaultLoadControl()).build();
        this.playerView = new PlayerView(this);
        this.playerView = (PlayerView) findViewById(R.id.sepv_channel);
        this.playerView.setUseController(true);
        this.playerView.requestFocus();
        this.playerView.setPlayer(this.player);
        this.playerView.showController();
        Uri playVideoUri = Uri.parse(videoUrl);
        userAgent = com.google.android.exoplayer2.util.Util.getUserAgent(this, userAgentLabel);
        sourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent).setTransferListener(bandwidthMeter);
        // The channel headers are copied into a new map and sent on every request made through
        // sourceFactory, so HLS playlists and segments carry them; an empty header map skips this
        // step.
        if (channel.getHeaders().size() > 0){
            Map<String, String> requestHeaders = new HashMap<>();
            for (Map.Entry<String, String> entry : channel.getHeaders().entrySet()) {
                requestHeaders.put(entry.getKey(), entry.getValue());
            }
            sourceFactory.setDefaultRequestProperties(requestHeaders);
        }
        com.google.android.exoplayer2.source.MediaSource videoSource = buildMediaSource(playVideoUri);
        // Restarts the source when it ends, so a finite stream replays instead of stopping.
        this.mediaSource = new LoopingMediaSource(videoSource);
        this.player.prepare(this.mediaSource);
        this.player.addListener(new Player.Listener() {
            @Override
            public void onTracksChanged(Tracks tracks) {

            }

            @Override
            public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParameters) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onRepeatModeChanged(int playbackState) {

            }

            @Override
            public void onPlayerError(PlaybackException exception) {
                // Hides the spinner and stops the player, then shows a cancelable dialog that only
                // closes itself; the channel stays stopped until another is chosen or onResume
                // prepares the source again.
                loadingLayout.setVisibility(View.GONE);
                player.stop();

                final android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(TiviActivity.getInstance());
                alertDialog.setTitle(getString(R.string.lang_alert_title));
                alertDialog.setNegativeButton(getString(R.string.lang_alert_accept), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.setCancelable(true);
                alertDialog.setMessage(getString(R.string.lang_channel_state_buffering_error));
                alertDialog.show();
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only buffering and ready change the overlay, showing and hiding it; every other
                // state leaves it as it is.
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        loadingLayout.setVisibility(View.VISIBLE);
                        break;
                    case Player.STATE_READY:
                        loadingLayout.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // Playback starts on its own once enough has buffered, and onPlayerStateChanged then hides
        // the overlay.
        player.setPlayWhenReady(true);
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onVideoEnabled(AnalyticsListener.EventTime eventTime, com.google.android.exoplayer2.decoder.DecoderCounters counters) {

            }

            @Override
            public void onVideoDisabled(AnalyticsListener.EventTime eventTime, com.google.android.exoplayer2.decoder.DecoderCounters counters) {

            }

            @Override
            public void onVideoInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format) {

            }

            @Override
            public void onDroppedVideoFrames(AnalyticsListener.EventTime eventTime, int i, long l) {

            }

            @Override
            public void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String s, long l, long l1) {

            }

            @Override
            public void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, int i, int i1, int i2, float v) {

            }

            @Override
            public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object surface, long renderTimeMs) {

            }
        });
    }

    /**
     * Unlike showInfoDialog, its button finishes the activity; the channel-list errors pass
     * cancelable false, so back cannot dismiss it and the button is the only way out.
     */
    public void showAlertDialog(final String message, boolean cancelable){
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
        final TiviActivity main = this;
        alertDialog.setTitle(getString(R.string.lang_alert_title));
        alertDialog.setNegativeButton(getString(R.string.lang_alert_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                main.finish();
            }
        });
        alertDialog.setCancelable(cancelable);
        alertDialog.setMessage(message);
        alertDialog.show();
    }

    // player
    protected void sendPlayRequest(Map<String, String> params, final ResponseCallback callback){
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onResponse(response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        };
        CookieRequest stringRequest = new CookieRequest(Request.Method.POST, apiUrl, params, listener, errorListener);
        Map<String, String> headers = new HashMap<>();
        headers.put("App-Ctrl", "channel");
        headers.put("app-action", "play");
        stringRequest.addHeaders(headers);
        requestQueue.add(stringRequest);
    }




    /**
     * Reads the userAgent field at call time, so it uses the agent set by the most recent
     * preparePlayer.
     */
    public HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter meter) {

        return new DefaultHttpDataSource.Factory().setUserAgent(userAgent).setTransferListener(meter);
    }


    /**
     * Cancelable dialog that only dismisses itself; switchToChannel uses it for channel not found.
     */
    public void showDialog(final String message){
        showInfoDialog(message, true);
    }

    public void showInfoDialog(final String message, boolean cancelable){
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.lang_alert_title));
        alertDialog.setNegativeButton(getString(R.string.lang_alert_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setCancelable(cancelable);
        alertDialog.setMessage(message);
        alertDialog.show();
    }

    /**
     * Updates the text even while the dialog is showing and calls show only when it is hidden, so
     * a second call just changes the message.
     */
    public void showProgress(String message){
        this.loadingDialog.setMessage(message);
        if (!this.loadingDialog.isShowing())
            this.loadingDialog.show();
    }

    /**
     * An index past the end is clamped to the last channel: a saved index 12 with 10 channels
     * plays index 9. With no channels, size minus one is -1 and get throws, which the outer catch
     * only prints, as it does for any negative index.
     */
    public void requestChannel(int channelNumber){
        try {
            if (channels.size() <= channelNumber)
                channelNumber = channels.size() - 1;
            final MediaLink channel = channels.get(channelNumber);
            Map<String, String> params = new HashMap<>();
            params.put("type", channel.getType());
            params.put("url", channel.getUrl());
            params.put("channel", channel.getId());
            // The overlay stays up until the play response or error arrives, and both paths hide
            // it.
            loadingLayout.setVisibility(View.VISIBLE);
            // Captures the clamped index for the callback, because channelNumber is reassigned and
            // cannot be read inside the anonymous class.
            final int playIndex = channelNumber;
            sendPlayRequest(params, new ResponseCallback() {
                public void onError(VolleyError error) {
                    loadingLayout.setVisibility(View.GONE);
                }
                public void onResponse(String response) {
                    loadingLayout.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // A missing or empty play field leaves the current channel playing;
                        // malformed JSON is printed and otherwise ignored.
                        if (jsonObj.has("play")) {
                            String videoUrl = jsonObj.getString("play");
                            if (!"".equals(videoUrl)) {
                                playChannel(playIndex, channel, videoUrl);
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * There is no wraparound: stepping past the last channel fails the range check in
     * switchToChannel and shows the not-found dialog.
     */
    public void nextChannel(int channelNumber){
        switchToChannel(channelNumber + 1);
    }
    public void previousChannel(int channelNumber){
        switchToChannel(channelNumber - 1);
    }

    /**
     * Visibility is set only in onAnimationEnd, after the fadein animation has played; fadeOut and
     * the slide methods follow the same pattern.
     */
    public void fadeIn(View view){
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fadein);
        anim.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
    }

    public void fadeOut(View view){
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        anim.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
    }

    /**
     * With 10 channels, indexes 0 to 9 are requested, while 10 or -1 show the not-found dialog.
     */
    public void switchToChannel(int channelNumber){
        if (channelNumber >= channels.size() || channelNumber < 0) {
            showDialog(getString(R.string.lang_channel_not_found));
        }
        else {
            requestChannel(channelNumber);
        }
    }

    public void dismissLoading(){
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Called from onStop; it stops without releasing, so resumePlayer can prepare the same player
     * again. The instanceof test is also false when player is null.
     */
    protected void releasePlayer(){
        if (player instanceof SimpleExoPlayer) {
            player.stop();
        }
    }
    /**
     * Prepares the saved looping source again on each onResume; before the first channel has
     * played, player is null and nothing happens.
     */
    protected void resumePlayer(){
        if (player instanceof SimpleExoPlayer) {
            player.prepare(this.mediaSource);
            player.setPlayWhenReady(true);
        }
    }

    /**
     * The flag prevents the animations from running again when the controls are already shown.
     */
    public void showControls(){
        if (!controlsVisible) {
            controlsVisible = true;
            slideUpIn(channelList);
            fadeIn(channelNumberText);
            fadeIn(calendarButton);
        }
    }
    /**
     * Shows the overlay that echoes typed digits; hideChannelNumber hides it after the input timer
     * fires.
     */
    public void showChannelNumber(){
        if (!channelNumberVisible) {
            channelNumberVisible = true;
            channelNumberListen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes one layer per press: first the schedule, then the controls, and only then asks to
     * exit.
     */
    @Override
    public void onBackPressed() {
        if (scheduleVisible)
            hideSchedule();
        else if (controlsVisible)
            hideControls();
        else
            showExitDialog(getString(R.string.lang_alert_exitapp_message));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tivi);
        // Keeps the screen from sleeping while this activity's window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        channelNumberText = (TextView) findViewById(R.id.txt_channelNumber);
        channelNumberListen = (TextView) findViewById(R.id.txt_channelNumberListen);
        calendarButton = (ImageButton) findViewById(R.id.imb_channelCalendar);
        scheduleLayout = (RelativeLayout) findViewById(R.id.rl_schedule);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_channelLoading);
        // Hidden until a play request or buffering state shows it.
        loadingLayout.setVisibility(View.GONE);
        LinearLayoutManager mLayoutManager= new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        channelList = (RecyclerView) findViewById(R.id.rcv_channels);
        channelList.setLayoutManager(mLayoutManager);
        // There is no adapter until the channel list loads; populateChannels sets it.
        channelList.setAdapter(null);
        loadingDialog = new ProgressDialog(this, R.style.ProgressDiaLogTransparent);
        // The progress dialog ignores back and outside touches, so only dismissLoading from the
        // load callbacks closes it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        showProgress(getString(R.string.lang_loading_channelList));
        final TiviActivity app = this;
        requestQueue = Volley.newRequestQueue(this);
        loadChannels(new ChannelFragment.ChannelResponseListener() {
            @Override
            public void onSuccess(String response) {
                app.dismissLoading();
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    if (jsonObj.has("channels")) {
                        Type listType = new com.google.gson.reflect.TypeToken<List<MediaLink>>() {}.getType();
                        List<MediaLink> loadedChannels = new com.google.gson.Gson().fromJson(jsonObj.getJSONArray("channels").toString(), listType);
                        // it was added to global channels list
                        if (loadedChannels.size() > 0)
                            channels.addAll(loadedChannels);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    app.dismissLoading();
                    // After a parse error the blocking dialog is shown, but populateChannels still
                    // runs below and plays nothing if the list is empty.
                    app.showAlertDialog(app.getString(R.string.lang_loading_channelList_error), false);
                }
                populateChannels();
            }

            // Runs after every successful response. When channels exist it sets the adapter and
            // plays the saved lastChannelNumber (default 0), and requestChannel clamps a saved
            // index that is past the end of a shorter list.
            protected void populateChannels(){
                if (channels.size() > 0) {
                    ChannelAdapter rcAdapter = new ChannelAdapter(TiviActivity.getInstance(), channels);
                    channelList.setAdapter(rcAdapter);
                    // Makes sure preferences is initialised before the next line reads it.
                    app.getChannelPrefs();
                    int lastChannelNumber = preferences.getInt("lastChannelNumber", 0);
                    app.requestChannel(lastChannelNumber);
                }
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                app.dismissLoading();
                app.showAlertDialog(app.getString(R.string.lang_loading_channelList_error), false);
            }
        });
        // Set after the request is queued; Volley delivers responses in a later main-thread
        // message, so the load callbacks see getInstance return this activity.
        instance = this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("Keycode", Integer.toString(keyCode));
        // Navigation keys are ignored while the schedule shows, but digit keys below still work;
        // page up and page down step from currentChannel.
        if (!scheduleVisible) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    showControls();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    showControls();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    showControls();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    showControls();
                    break;
                case KeyEvent.KEYCODE_PAGE_UP:
                    // PAGE_UP moves to the next, higher index and PAGE_DOWN to the previous one;
                    // neither wraps around.
                    nextChannel(currentChannel);
                    break;
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    previousChannel(currentChannel);
                    break;
                case KeyEvent.KEYCODE_ESCAPE:
                    hideControls();
                    break;
            }
        }
        // digit keys 0-9 build up the channel number
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            showChannelNumber();
            // For the digit keycodes getUnicodeChar gives the digit character, so pressing 1 and
            // then 2 builds "12".
            numberInput += (char) event.getUnicodeChar();
            channelNumberListen.setText(numberInput);
            // Each digit restarts the five-second timer, so a multi-digit number switches only
            // after the typing pauses.
            scheduleChannelInput();
        }
        // Keys are never consumed here; the result is always whatever the superclass returns.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops rather than releases the player, so onResume can prepare the saved source again.
        releasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops Volley's dispatcher threads and releases the player if one was ever built.
        requestQueue.stop();
        if (player != null) player.release();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("Keycode", Integer.toString(event.getAction()));
        switch (event.getAction()){
            // Only ACTION_UP is consumed, toggling the controls and closing the schedule; other
            // actions go to the superclass.
            case MotionEvent.ACTION_UP:
                toggleControls();
                hideSchedule();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Does nothing when the controls are already hidden; otherwise it runs the same exit
     * animations as toggleControls.
     */
    public void hideControls(){
        if (controlsVisible) {
            controlsVisible = false;
            slideDownOut(channelList);
            fadeOut(channelNumberText);
            fadeOut(calendarButton);
        }
    }

    /**
     * Slides the schedule out only when it is shown; playChannel and each touch release call it.
     */
    public void hideSchedule(){
        if (scheduleVisible) {
           scheduleVisible = false;
           slideRightOut(scheduleLayout);
        }
    }

    public void hideChannelNumber(){
        if (channelNumberVisible) {
            channelNumberVisible = false;
            channelNumberListen.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the hideControls or showControls animations, chosen by controlsVisible, and flips the
     * flag before they start.
     */
    public void toggleControls(){
        if (controlsVisible) {
            controlsVisible = false;
            slideDownOut(channelList);
            fadeOut(channelNumberText);
            fadeOut(calendarButton);
        }
        else {
            controlsVisible = true;
            slideUpIn(channelList);
            fadeIn(channelNumberText);
            fadeIn(calendarButton);
        }
    }

    public void slideDownOut(View view){
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
        anim.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
    }

    /**
     * Counterpart of slideRightOut: the view becomes visible when the slide-in animation ends.
     */
    public void slideLeftIn(View view){
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        anim.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
    }

    public void slideRightOut(View view){
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        anim.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
    }

    public void slideUpIn(View view){
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
        anim.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
    }


    /**
     * removeCallbacksAndMessages(null) drops any pending task, so only the timer from the last
     * digit fires. After 5000 ms the input is read as one-based: "12" switches to index 11, and an
     * out-of-range value shows not found. A value too large for an int throws
     * NumberFormatException, which is printed; in every case the overlay hides and the input
     * clears.
     */
    public void scheduleChannelInput(){
        if (numberInputHandler==null)
            numberInputHandler = new Handler();
        final TiviActivity main = this;
        numberInputHandler.removeCallbacksAndMessages(null);
        numberInputHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
                main.numberInputHandler.removeCallbacks(null);
                try{
                    int channelNumber = Integer.parseInt(numberInput);
                    main.switchToChannel(channelNumber - 1);
                }catch(Exception e){
                    e.printStackTrace();
                }
                main.hideChannelNumber();
                numberInput="";
                channelNumberListen.setText(numberInput);
            }
        }, 5000);
    }

    /**
     * Opens this activity's private preferences on first use and caches them; the cookie, the last
     * channel number and the editor all use this one file.
     */
    public SharedPreferences getChannelPrefs(){
        if (preferences==null)
            preferences = getPreferences(Context.MODE_PRIVATE);
        return preferences;
    }

    /**
     * Caches a single editor, so each saveIntPreference commit writes everything put through it.
     */
    public SharedPreferences.Editor getPrefsEditor(){
        if (preferencesEditor==null){
            getChannelPrefs();
            preferencesEditor = preferences.edit();
        }
        return preferencesEditor;
    }
}
