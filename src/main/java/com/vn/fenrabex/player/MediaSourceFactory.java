package com.vn.fenrabex.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.h.c.h;
import com.google.android.exoplayer2.h.d.d_2;
import com.google.android.exoplayer2.k.f;
import com.google.android.exoplayer2.k.k;
import com.google.android.exoplayer2.k.m;
import com.google.android.exoplayer2.l.w;

import d.u;

public class MediaSourceFactory {
    private Uri uri;
    private int contentType;
    private k bandwidthMeter;
    private Context context;
    private Handler handler = new Handler();

    public MediaSourceFactory(Context context) {
        this.context = context;
        bandwidthMeter = new k();
    }

    private f.a_2 buildDataSourceFactory(boolean useBandwidthMeter) {
        return new m(context, useBandwidthMeter ? null : bandwidthMeter,
                buildHttpDataSourceFactory(useBandwidthMeter));
    }

    private f.a_2 buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        return new com.google.android.exoplayer2.d.a.b_2(new u(), w.a(context, "ExoPlayerDemo"), useBandwidthMeter ? null : bandwidthMeter);
    }

    public com.google.android.exoplayer2.h.k buildMediaSource(boolean useBandwidthMeter) {
        com.google.android.exoplayer2.h.k type = null;
        // contentType is inferred from the URI in setUri
        switch (contentType) {
            case 0:
                type = new com.google.android.exoplayer2.h.b.c_2(uri, new m(context, null,
                        buildHttpDataSourceFactory(useBandwidthMeter)),
                        new com.google.android.exoplayer2.h.b.f.a_2(buildDataSourceFactory(useBandwidthMeter)), handler, null);
                break;
            case 1:
                type = new d_2(uri, new m(context, null,
                        buildHttpDataSourceFactory(useBandwidthMeter)),
                        new com.google.android.exoplayer2.h.d.a_2.a_3(buildDataSourceFactory(useBandwidthMeter)), handler, null);
                break;
            case 2:
                type = new h(uri,
                        buildDataSourceFactory(useBandwidthMeter),
                        handler,
                        null);
                break;
            case 3:
                type = new com.google.android.exoplayer2.h.h(uri, buildDataSourceFactory(useBandwidthMeter),
                        new com.google.android.exoplayer2.e.c_2(), handler, null);
                break;
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }

        return type;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        contentType = w.i(uri.getLastPathSegment());
    }

}
