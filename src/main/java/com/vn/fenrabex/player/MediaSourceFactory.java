/*
 * Builds an ExoPlayer media source for a single URI. setUri stores the URI and infers the stream
 * type from its last path segment, and buildMediaSource picks the DASH, SmoothStreaming, HLS or
 * progressive factory for that type. Each factory gets a data source factory that reads local
 * content and falls back to HTTP with an optional bandwidth meter. setUri must run before
 * buildMediaSource, or the uri given to MediaItem.fromUri is null.
 */
package com.vn.fenrabex.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

public class MediaSourceFactory {
    private Uri uri;
    private int contentType;
    private DefaultBandwidthMeter bandwidthMeter;
    private Context context;
    private Handler handler = new Handler();

    public MediaSourceFactory(Context context) {
        this.context = context;
        bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
    }

    /**
     * When true, the shared meter is attached to both the outer factory and the HTTP layer so
     * measured throughput can guide track selection; false passes null to both.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return new DefaultDataSourceFactory(context, useBandwidthMeter ? bandwidthMeter : null,
                buildHttpDataSourceFactory(useBandwidthMeter));
    }

    private DataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        // The user agent joins the app's name and version with the fixed label.
        return new DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(context, "ExoPlayerDemo")).setTransferListener(useBandwidthMeter ? bandwidthMeter : null);
    }

    public com.google.android.exoplayer2.source.MediaSource buildMediaSource(boolean useBandwidthMeter) {
        com.google.android.exoplayer2.source.MediaSource source = null;
        // contentType is inferred from the URI in setUri
        switch (contentType) {
            case C.CONTENT_TYPE_DASH:
                // The chunk source uses the metered factory, while the manifest loads through a
                // second factory whose outer layer has no meter.
                source = new com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(
                        new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(buildDataSourceFactory(useBandwidthMeter)),
                        new DefaultDataSourceFactory(context, null, buildHttpDataSourceFactory(useBandwidthMeter))).createMediaSource(MediaItem.fromUri(uri));
                break;
            case C.CONTENT_TYPE_SS:
                // SmoothStreaming: DefaultMediaSourceFactory finds its source when exoplayer-smoothstreaming is served.
                source = new DefaultMediaSourceFactory(
                        buildDataSourceFactory(useBandwidthMeter))
                        .createMediaSource(MediaItem.fromUri(uri));
                break;
            case C.CONTENT_TYPE_HLS:
                source = new HlsMediaSource.Factory(
                        buildDataSourceFactory(useBandwidthMeter))
                        .createMediaSource(
                        MediaItem.fromUri(uri));
                break;
            case C.CONTENT_TYPE_OTHER:
                // Any non-streaming file, read with the default extractors for common containers.
                source = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(buildDataSourceFactory(useBandwidthMeter),
                        new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
                break;
            // Any type outside these four fails at build time.
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }

        return source;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        // Inference goes by the file extension, so "playlist.m3u8" gives CONTENT_TYPE_HLS and
        // "movie.mp4" gives CONTENT_TYPE_OTHER.
        contentType = Util.inferContentType(uri.getLastPathSegment());
    }

}
