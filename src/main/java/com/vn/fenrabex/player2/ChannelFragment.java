/*
 * Fetches a channel list from a server, shows it in a horizontal strip and plays the chosen
 * channel with ExoPlayer. Both server calls go through ChannelRequest, a Volley form POST to the
 * url field that adds control headers and sends back a cookie kept in the default shared
 * preferences. The list call fills channels. loadChannel then asks the server for a stream address
 * for one entry, and selectChannel hands that address to startPlayback, which builds a fresh
 * player and a media source picked by the address's inferred content type. The last played index
 * is saved in the activity's private preferences and reloaded at startup, and taps toggle an
 * animated overlay of the strip, number label, calendar button and app header.
 */
package com.vn.fenrabex.player2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.android.exoplayer2.C;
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

import com.vn.fenrabex.R;
import com.vn.fenrabex.adapter.ChannelAdapter;
import com.vn.fenrabex.model.MediaLink;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import vn.com.mimenix.projectbase.BaseFragment;

/**
 * Views, preferences and the request queue are set in initViews, and the player in startPlayback;
 * the methods below use these fields directly, so initViews must have run before any of them.
 */
public class ChannelFragment extends BaseFragment {
    /**
     * Endpoint for both the list and the play requests, read when each request is built.
     */
    protected String url;
    /**
     * Full user-agent string built by startPlayback; createHttpDataSourceFactory reads it, so it
     * must be set before a DASH source is created.
     */
    protected String userAgent;

    /**
     * Callback pair that the request helpers forward Volley's outcome to; onSuccess receives the
     * raw response body.
     */
    public interface ChannelResponseListener{
        void onError(VolleyError error);
        void onSuccess(String response);
    }

    /**
     * Filled from the list response; an index into this list is the position saved as
     * lastChannelNumber and shown plus one on screen.
     */
    protected List<MediaLink> channels = new ArrayList<>();

    protected RecyclerView channelRecycler;
    protected TextView channelNumberText;
    protected TextView channelNumberListenText;
    protected ImageButton calendarButton;

    /**
     * Replaced on every selectChannel, which releases the previous instance before startPlayback
     * builds the next.
     */
    protected SimpleExoPlayer player;
    protected DefaultHttpDataSource.Factory dataSourceFactory;
    protected LoopingMediaSource mediaSource;

    protected PlayerView playerView;
    /**
     * Zero-based index of the channel now playing.
     */
    protected int currentChannelNumber;
    protected Handler handler;
    /**
     * Shared by every instance and attached as transfer listener to the HTTP data source
     * factories, while each player gets its own meter in startPlayback.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(null).build();

    protected ProgressDialog progressDialog;
    /**
     * Starts false, so the first toggle slides the overlay in.
     */
    protected boolean overlayVisible;
    protected boolean scheduleVisible;

    protected RelativeLayout scheduleLayout;
    protected RelativeLayout loadingLayout;
    protected LinearLayout headerLayout;
    protected ChannelFragment fragment;
    /**
     * Activity-private preferences holding lastChannelNumber, filled lazily by getPreferences and
     * kept apart from the default preferences in cookiePreferences.
     */
    protected SharedPreferences preferences;
    protected SharedPreferences.Editor preferencesEditor;
    protected SharedPreferences cookiePreferences;
    protected Activity activity;
    protected RequestQueue requestQueue;

    /**
     * String request whose body is the given form fields; a response's Set-Cookie value is saved
     * and sent back as Cookie on later requests. setCookiePrefs must be called before the request
     * is queued, since storeCookies and addCookies both read cookiePrefs.
     */
    public class ChannelRequest extends com.android.volley.toolbox.StringRequest {
        private SharedPreferences cookiePrefs;
        private final Map<String, String> params = new ArrayMap<String, String>();
        private Map<String, String> extraHeaders = new ArrayMap<String, String>();

        public ChannelRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            // The caller's map is copied, so later changes to it do not reach the body; a null map
            // fails in putAll.
            this.params.clear();
            this.params.putAll(params);
        }

        @Override
        protected Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
            // Runs before the body is decoded, so the cookie is saved for every response that
            // reaches parsing, whatever the listener later does with the body.
            storeCookies(response.headers);
            return super.parseNetworkResponse(response);
        }

        public ChannelRequest setCookiePrefs(SharedPreferences prefs) {
            cookiePrefs = prefs;

            // Returns this so the call can be chained after the constructor.
            return this;
        }

        public void setExtraHeaders(Map<String, String> headers){
            // Replaces any earlier extras rather than merging with them.
            extraHeaders.clear();
            extraHeaders.putAll(headers);
        }

        public void storeCookies(Map<String, String> headers) {
            // The whole Set-Cookie value replaces any stored cookie; an empty value leaves the
            // stored one in place, and commit writes synchronously.
            if (headers.containsKey("Set-Cookie")) {
                String cookie = headers.get("Set-Cookie");
                if (cookie.length() > 0) {
                    SharedPreferences.Editor prefsEditor = cookiePrefs.edit();
                    prefsEditor.putString("Cookie", cookie);
                    prefsEditor.commit();
                }

            }
        }

        public void addCookies(Map<String, String> headers) {
            // The empty default means no Cookie header is sent until some response has set one.
            String cookie = cookiePrefs.getString("Cookie", "");
            if (cookie.length() > 0) headers.put("Cookie", cookie);
        }

        @Override
        public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
            Map<String, String> headers = super.getHeaders();
            // Volley's base getHeaders returns an empty immutable map, so an empty or null result
            // is swapped for a HashMap before any put.
            if (headers == null
                    || headers.equals(Collections.emptyMap())) {
                headers = new HashMap<String, String>();
            }
            // Put order decides clashes: extras can override X-Requested-With, and a stored cookie
            // overrides any Cookie in the extras. For example, the list request with a stored
            // cookie sends X-Requested-With, App-Ctrl, app-action and Cookie.
            headers.put("X-Requested-With", "XMLHttpRequest");
            if(extraHeaders.size() > 0){
                for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
                    headers.put(header.getKey(), header.getValue());
                }
            }
            this.addCookies(headers);
            return headers;
        }

        @Override
        protected Map<String, String> getParams() {
            return this.params;
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tivi;
    }

    @Override
    protected void initViews() {
        fragment = this;
        activity = getActivity();

        cookiePreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        requestQueue = Volley.newRequestQueue(getContext());

        // Keeps the display awake while this activity's window is shown.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        headerLayout = (LinearLayout) getActivity().findViewById(R.id.ll_appHeader);

        channelNumberText = (TextView)rootView.findViewById(R.id.txt_channelNumber);
        channelNumberListenText = (TextView)rootView.findViewById(R.id.txt_channelNumberListen);

        calendarButton = (ImageButton)rootView.findViewById(R.id.imb_channelCalendar);
        scheduleLayout = (RelativeLayout)rootView.findViewById(R.id.rl_schedule);
        loadingLayout = (RelativeLayout)rootView.findViewById(R.id.rl_channelLoading);
        // Stays hidden until a play request is pending or the player is buffering.
        loadingLayout.setVisibility(View.GONE);

        LinearLayoutManager channelLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        channelRecycler = (RecyclerView) rootView.findViewById(R.id.rcv_channels);
        channelRecycler.setLayoutManager(channelLayoutManager);
        // No adapter until the list arrives, so the strip starts empty.
        channelRecycler.setAdapter(null);

        progressDialog = new ProgressDialog(activity, R.style.ProgressDiaLogTransparent);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        showProgress(getString(R.string.lang_loading_channelList));
        requestChannelList(new ChannelResponseListener() {
            // Runs after every list response, even after a parse failure; with no channels it does
            // nothing. loadChannel clamps a saved index beyond the list, e.g. a saved 7 with five
            // channels plays index 4.
            protected void showChannels()
            {
                if(channels.size() > 0) {
                    ChannelAdapter adapter = new ChannelAdapter(fragment, channels);
                    channelRecycler.setAdapter(adapter);
                    getPreferences();
                    int lastChannelNumber = preferences.getInt("lastChannelNumber", 0);
                    loadChannel(lastChannelNumber);
                }
            }
            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                hideProgress();
                // The alert cannot be cancelled and its button exits the process, so a failed list
                // load ends the app.
                showAlert(getString(R.string.lang_loading_channelList_error), false);
            }

            @Override
            public void onSuccess(String response) {
                // The dialog is hidden before parsing, so the catch block's second hideProgress
                // does nothing.
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("channels")) {
                        Gson gson = new Gson();
                        String channelJs = jsonObject.getJSONArray("channels").toString();

                        // Gson maps each element of the channels array onto a MediaLink.
                        List<MediaLink> loadedChannels = gson.fromJson(channelJs, new com.google.gson.reflect.TypeToken<List<MediaLink>>() {}.getType());
                        if (loadedChannels.size() > 0) {
                            // Entries are appended to any already present rather than replacing
                            // them.
                            channels.addAll(loadedChannels);
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    hideProgress();
                    showAlert(getString(R.string.lang_loading_channelList_error), false);
                }
                // Outside the try, so it runs after both a good parse and a caught failure.
                showChannels();
            }
        });

        // handleTouch returns true for every event, so the touch listener keeps receiving the
        // whole gesture, including its ACTION_UP.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return fragment.handleTouch(motionEvent);
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOverlay();
                fragment.hideSchedule();
            }
        });
    }

    /**
     * Posts an empty form with the find action headers; Volley calls the listener on the main
     * thread with the raw body or the error.
     */
    protected void requestChannelList(final ChannelResponseListener listener)
    {
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccess(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        };

        Map<String, String> attrs = new HashMap<>();
        ChannelRequest request = new ChannelRequest(Request.Method.POST, url, attrs, successListener, errorListener);
        request.setCookiePrefs(cookiePreferences);
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("App-Ctrl", "channel");
        extraHeaders.put("app-action", "find");
        request.setExtraHeaders(extraHeaders);
        requestQueue.add(request);
    }

    /**
     * Same as the list call, but the given fields form the body and the action header is play.
     */
    protected void requestChannelPlay(Map<String, String> attrs, final ChannelResponseListener listener)
    {
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccess(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        };
        ChannelRequest request = new ChannelRequest(Request.Method.POST, url, attrs, successListener, errorListener);
        request.setCookiePrefs(cookiePreferences);
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("App-Ctrl", "channel");
        extraHeaders.put("app-action", "play");
        request.setExtraHeaders(extraHeaders);
        requestQueue.add(request);
    }

    /**
     * Empty in this class; the calendar button listener set in selectChannel calls it with the
     * playing channel.
     */
    public void onChannelSelected(MediaLink channel) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so queued requests are no longer processed once the
        // fragment is destroyed.
        if (requestQueue != null) requestQueue.stop();
    }

    protected void releasePlayer() {
        // instanceof is false for null, so this only releases a player that exists.
        if (player instanceof SimpleExoPlayer) {
            player.release();
        }
    }

    public void hideSchedule() {
        // Acts only while the schedule is shown, so repeated calls do not replay the slide-out.
        if (scheduleVisible) {
            scheduleVisible = false;
            slideOutRight(scheduleLayout);
        }
    }

    /**
     * Asks the server for a playable address for one channel, then plays it through selectChannel;
     * the loading overlay covers the wait either way.
     */
    public void loadChannel(int channelIndex)
    {
        try
        {
            // An index at or past the end is clamped to the last entry; a negative index makes get
            // throw, which the outer catch only prints, so nothing plays.
            if (channels.size() <= channelIndex){
                channelIndex = channels.size() - 1;
            }

            final MediaLink channel = channels.get(channelIndex);

            Map<String, String> data = new HashMap<>();

            // Sent as form fields of the play request: the channel's type, its listed url and its
            // id.
            data.put("type", channel.getType());
            data.put("url", channel.getUrl());
            data.put("channel", channel.getId());

            // Copied into a final local so the anonymous listener below can use the clamped index.
            final int position = channelIndex;

            loadingLayout.setVisibility(View.VISIBLE);

            requestChannelPlay(data, new ChannelResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    loadingLayout.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(String response) {
                    loadingLayout.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing or empty play value leaves the current player untouched.
                        if(jsonObject.has("play")) {
                            String channelUrl = jsonObject.getString("play");
                            if (!"".equals(channelUrl)) {
                                // selectChannel runs inside this try, so an exception from player
                                // setup, such as an unsupported content type, is only printed.
                                selectChannel(position, channel, channelUrl);
                            }
                        }
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Switches playback to a channel once a stream address is known: it updates the label, button
     * binding and saved index, then builds a new player.
     */
    public void selectChannel(int position, final MediaLink channel, String streamUrl)
    {
        if (!"".equals(streamUrl)) {
            // The old player is released before startPlayback replaces the field, so only one
            // player holds decoders at a time.
            releasePlayer();
            currentChannelNumber = position;
            // Rebound on each switch so the calendar button always refers to the channel now
            // playing.
            calendarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onChannelSelected(channel);
                }
            });

            hideSchedule();

            // Shows the label followed by the one-based number, e.g. position 4 shows the label
            // then 5.
            channelNumberText.setText(getString(R.string.lang_channel) + " " + Integer.toString(position + 1));

            // Saved before playback starts, so the next launch reloads this index even if the
            // stream then fails.
            saveIntPreference("lastChannelNumber", position);

            String userAgent = "exoplayer";

            // Falls back to exoplayer when the channel gives no agent or an empty one.
            if(channel.getUserAgent() != null && !channel.getUserAgent().equals("")){
                userAgent = channel.getUserAgent();
            }

            startPlayback(streamUrl, userAgent, channel);
        }
    }

    /**
     * Only ACTION_UP acts, so one tap toggles the overlay once rather than on both press and
     * release.
     */
    public boolean handleTouch(MotionEvent event) {
        Log.d("Keycode", Integer.toString(event.getAction()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                toggleOverlay();
                hideSchedule();
                break;
        }
        // Consumes every event so later events of the same gesture keep arriving here.
        return true;
    }

    public void toggleOverlay() {
        // Each call flips the flag and animates all four views the opposite way; their visibility
        // only changes when each animation ends.
        if (overlayVisible) {
            overlayVisible = false;
            slideOutDown(channelRecycler);
            fadeOut(channelNumberText);
            fadeOut(calendarButton);
            fadeOut(headerLayout);

        } else {
            overlayVisible = true;
            slideInUp(channelRecycler);
            fadeIn(channelNumberText);
            fadeIn(calendarButton);
            fadeIn(headerLayout);
        }
    }

    public SharedPreferences getPreferences()
    {
        // Created on first use from the activity, so the activity must be attached by then.
        if(preferences == null){
            preferences = activity.getPreferences(Context.MODE_PRIVATE);
        }

        return preferences;
    }

    public SharedPreferences.Editor getPreferencesEditor()
    {
        // The editor is created once and reused by every later save.
        if(preferencesEditor == null){
            getPreferences();
            preferencesEditor = preferences.edit();
        }

        return preferencesEditor;
    }

    public void saveIntPreference(String key, int value)
    {
        getPreferencesEditor();
        preferencesEditor.putInt(key, value);
        // commit writes synchronously on the calling thread, here the main thread.
        preferencesEditor.commit();
    }

    /**
     * Builds a new player for each call, so the caller must release the previous one first, as
     * selectChannel does.
     */
    public void startPlayback(String channelUrl, String userAgent, MediaLink channel)
    {
        // This per-player meter drives the player's bandwidth estimate, while the static
        // bandwidthMeter listens to the HTTP transfers.
        DefaultBandwidthMeter playerBandwidthMeter = new DefaultBandwidthMeter.Builder(activity).build();
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(activity, videoTrackSelectionFactory);
        com.google.android.exoplayer2.DefaultLoadControl loadControl = new com.google.android.exoplayer2.DefaultLoadControl();
        player = new SimpleExoPlayer.Builder(activity).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(playerBandwidthMeter).build();
        playerView = new PlayerView(activity);
        // The player is bound to the activity's view with id sepv_channel.
        playerView = (PlayerView)activity.findViewById(R.id.sepv_channel);
        playerView.setUseController(true);
        playerView.requestFocus();
        playerView.setPlayer(player);
        playerView.showController();
        Uri channelUri = Uri.parse(channelUrl);
        // Util.getUserAgent puts the chosen name together with the app version and the Android
        // release.
        this.userAgent = com.google.android.exoplayer2.util.Util.getUserAgent(activity, userAgent);

        // Set before createMediaSource, which reads this field for every content type.
        dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(this.userAgent).setTransferListener(bandwidthMeter);

        // apply the channel's own request headers to the HTTP data source
        Map<String, String> requestProperties = channel.getHeaders();
        // channel.getHeaders() must not be null, since its size is read directly; an empty map
        // leaves the default request properties unset.
        if(requestProperties.size() >0) {
            Map<String, String> requestHeaders = new HashMap<>();
            for (Map.Entry<String, String> header : requestProperties.entrySet()) {
                requestHeaders.put(header.getKey(), header.getValue());
            }
            dataSourceFactory.setDefaultRequestProperties(requestHeaders);
        }

        // Only the DASH chunk requests use the factory above; its manifest comes through
        // createDefaultDataSourceFactory, which has the user agent but not the channel's headers.
        com.google.android.exoplayer2.source.MediaSource channelSource = createMediaSource(channelUri);
        // Wraps the source so playback starts again from the start whenever it ends.
        mediaSource = new LoopingMediaSource(channelSource);
        player.prepare(mediaSource);

        player.addListener(new Player.Listener() {
            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onLoadingChanged(boolean loading) {

            }

            @Override
            public void onRepeatModeChanged(int reason) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The loading overlay follows buffering and ready states; other states leave it as
                // it is.
                switch (playbackState)
                {
                    case Player.STATE_BUFFERING:
                        loadingLayout.setVisibility(View.VISIBLE);
                        break;
                    case Player.STATE_READY:
                        loadingLayout.setVisibility(View.GONE);
                        break;

                }
            }

            @Override
            public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters parameters) {

            }

            @Override
            public void onPlayerError(com.google.android.exoplayer2.PlaybackException error) {
                // Stops the player and shows a dialog that only closes itself, unlike showAlert,
                // whose button exits the app.
                loadingLayout.setVisibility(View.GONE);
                player.stop();
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                builder.setTitle(ChannelFragment.this.getString(R.string.lang_alert_title));
                builder.setNegativeButton(ChannelFragment.this.getString(R.string.lang_alert_accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(true);
                builder.setMessage(ChannelFragment.this.getString(R.string.lang_channel_state_buffering_error));
                builder.show();
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {

            }

            @Override
            public void onTracksChanged(Tracks tracks) {

            }
        });

        // start as soon as the stream is ready
        player.setPlayWhenReady(true);

        player.addAnalyticsListener(new com.google.android.exoplayer2.analytics.AnalyticsListener() {
            @Override
            public void onVideoSizeChanged(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, int width, int height, int rotation, float ratio) {

            }

            @Override
            public void onRenderedFirstFrame(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, Object surface, long renderTimeMs) {

            }

            @Override
            public void onVideoDisabled(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, com.google.android.exoplayer2.decoder.DecoderCounters counters) {

            }

            @Override
            public void onVideoInputFormatChanged(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, Format format) {

            }

            @Override
            public void onVideoEnabled(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, com.google.android.exoplayer2.decoder.DecoderCounters counters) {

            }

            @Override
            public void onVideoDecoderInitialized(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, String decoderName, long initializedAt, long initializationTime) {

            }

            @Override
            public void onDroppedVideoFrames(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsed) {

            }
        });
    }

    public void showAlert(String message, boolean cancelable) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.lang_alert_title));
        builder.setNegativeButton(getString(R.string.lang_alert_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Pressing OK ends the process, whatever the message or cancelable flag.
                System.exit(0);
            }
        });
        builder.setCancelable(cancelable);
        builder.setMessage(message);
        builder.show();
    }

    public void hideProgress() {
        // Both progress methods check isShowing first, so repeated calls are harmless.
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgress(String loadingMessage) {
        // The message is updated even if the dialog is already showing.
        progressDialog.setMessage(loadingMessage);
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    public HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Reads the userAgent field, so the result depends on the last startPlayback call.
        return new DefaultHttpDataSource.Factory().setUserAgent(userAgent).setTransferListener(bandwidthMeter);
    }

    public com.google.android.exoplayer2.upstream.DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // DefaultDataSourceFactory serves local URIs itself and passes network URIs to the HTTP
        // factory.
        return new DefaultDataSourceFactory(activity, bandwidthMeter, createHttpDataSourceFactory(bandwidthMeter));
    }

    private com.google.android.exoplayer2.upstream.DataSource.Factory createDefaultDataSourceFactory(boolean useBandwidthMeter) {
        // true attaches the shared static meter, false attaches none.
        return createDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }



    // picks the media source by the content type inferred from the uri
    private com.google.android.exoplayer2.source.MediaSource createMediaSource(Uri uri){
        com.google.android.exoplayer2.source.MediaSource mediaSource;
        // inferContentType goes by the URI's path extension, e.g. a path ending in .m3u8 gives
        // HLS, .mpd gives DASH and an unrecognised ending gives OTHER.
        int type = com.google.android.exoplayer2.util.Util.inferContentType(uri);
        switch (type) {
            case C.CONTENT_TYPE_DASH:
                // The DASH-style case passes false, so its manifest data source factory gets
                // a null bandwidth meter instead of the shared static one.
                mediaSource = new com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory),
                        createDefaultDataSourceFactory(false)).createMediaSource(MediaItem.fromUri(uri));
                break;
            case C.CONTENT_TYPE_SS:
                // SmoothStreaming: DefaultMediaSourceFactory finds its source when exoplayer-smoothstreaming is served.
                mediaSource = new DefaultMediaSourceFactory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri));
                break;
            case C.CONTENT_TYPE_HLS:

                // The load error policy is built with a minimum loadable retry count of 1.
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).setLoadErrorHandlingPolicy(
                        new com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy(1)).createMediaSource(MediaItem.fromUri(uri));

                break;
            case C.CONTENT_TYPE_OTHER:
                // Plain files fall back to progressive loading with the default set of container
                // extractors.
                mediaSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory,
                        new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
                break;
            default:
                // Any content type not listed above throws, which escapes startPlayback and
                // selectChannel.
                throw new IllegalStateException("Unsupported type: " + type);
        }

        return mediaSource;
    }
    /**
     * The animation helpers below each load an animation resource and set the view's final
     * visibility only in onAnimationEnd, so during the animation the view keeps its old
     * visibility.
     */
    public void slideInUp(final View view){
        Animation slideUp = AnimationUtils.loadAnimation(activity,
                R.anim.slide_in_up);
        slideUp.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation){
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        });
        view.startAnimation(slideUp);
    }

    /**
     * Ends with the view GONE, taking it out of layout.
     */
    public void slideOutDown(final View view){
        Animation slideOut = AnimationUtils.loadAnimation(activity,
                R.anim.slide_out_down);
        slideOut.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation){
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        });
        view.startAnimation(slideOut);
    }

    /**
     * Used for the schedule panel in hideSchedule; the view ends GONE.
     */
    public void slideOutRight(final View view){
        Animation slideOut = AnimationUtils.loadAnimation(activity,
                R.anim.slide_out_right);
        slideOut.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation){
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        });
        view.startAnimation(slideOut);
    }

    /**
     * Ends with the view VISIBLE once the fade-in completes.
     */
    public void fadeIn(final View view)
    {
        Animation animFadein = AnimationUtils.loadAnimation(activity,
                R.anim.fadein);
        animFadein.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation){
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        });
        view.startAnimation(animFadein);
    }

    /**
     * Ends with the view GONE once the fade-out completes.
     */
    public void fadeOut(final View view)
    {
        Animation animFadeout = AnimationUtils.loadAnimation(activity,
                R.anim.fadeout);

        animFadeout.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation){
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        });
        view.startAnimation(animFadeout);
    }
}
