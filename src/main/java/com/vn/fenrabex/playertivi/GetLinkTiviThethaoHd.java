/*
 * Resolves a channel's playable stream URL. With no pattern, the channel's streamingUrl is passed
 * straight back. Otherwise the page at that URL is downloaded as text with Ion, and the first
 * regex match is reported. The pending download is held in streamingFuture so that
 * cancelGetStreaming can stop it. Every outcome reaches onGetStreamingFinish with exactly one of
 * URL or error set.
 */
package com.vn.fenrabex.playertivi;

import android.content.Context;
import android.text.TextUtils;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.vn.fenrabex.R;
import com.vn.fenrabex.model.Channel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetLinkTiviThethaoHd implements GetLinkTivi {

    private Channel channel;
    private Context context;
    /**
     * Set only when a download starts, so until then cancelling does nothing.
     */
    private Future<?> streamingFuture;

    public GetLinkTiviThethaoHd(Channel channel, Context context) {
        this.channel = channel;
        this.context = context;
    }

    @Override
    public void cancelGetStreaming() {
        if (streamingFuture != null) {
            try {
                streamingFuture.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getTiviStreaming(final GetLinkTiviListener listener) {
        // An empty or null pattern means the stored URL is already the stream, and the listener is
        // called synchronously.
        if (TextUtils.isEmpty(channel.pattern)) {
            listener.onGetStreamingFinish(channel.streamingUrl, null);
        } else {
            streamingFuture = Ion.with(context)
                    .load(channel.streamingUrl)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            handleResult(e, result);
                        }

                        public void handleResult(Exception e, String result) {
                            // The exception is not inspected; only an empty result leads to the
                            // error path.
                            processHTML(result, listener);
                        }
                    });
        }
    }

    public void processHTML(String result, GetLinkTiviListener listener) {
        if (!TextUtils.isEmpty(result)) {
            try {
                Pattern p = Pattern.compile(channel.pattern);
                Matcher m = p.matcher(result);

                String found = null;
                if(m.find()){
                    // group(0) is the whole match: a pattern ending in m3u8 yields the full URL
                    // text, not a captured part.
                    found = m.group(0);
                }
                if (found != null) {
                    listener.onGetStreamingFinish(found, null);
                    return;
                }
            } catch (Exception e) {
                // A malformed pattern throws here and falls through to the error callback below.
                e.printStackTrace();
            }
        }
        listener.onGetStreamingFinish(null, context.getString(R.string.have_error_when_connect_to_server));
    }

}
