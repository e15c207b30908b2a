/*
 * A Gson-mapped channel list item that, when chosen, opens PlayActivity on its stream. showDetail
 * picks the path: with no pattern it plays streamingUrl directly. Otherwise fetchStreamingLink
 * asks GetLinkTiviThethaoHd for a link while a cancelable progress dialog shows, then stores that
 * link on this object and plays it.
 */
package com.vn.fenrabex.model;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;
import com.vn.fenrabex.R;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.app.PlayActivity;
import com.vn.fenrabex.playertivi.GetLinkTiviListener;
import com.vn.fenrabex.playertivi.GetLinkTiviThethaoHd;
import com.vn.fenrabex.viewholder.ChannelHolder;

import java.io.Serializable;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.adapter.VegaMediaObject;

public class Channel extends VegaMediaObject implements Serializable {
    /**
     * When non-empty, the stream has to be resolved through GetLinkTiviThethaoHd before playback;
     * it is set to null once a link has been obtained.
     */
    public String pattern;

    @SerializedName("name")
    public String title;

    @SerializedName("url")
    public String streamingUrl;

    @SerializedName("logo")
    public String thumbUrl;

    public int id;

    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        return new ChannelHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_channel;
    }

    public void showDetail(final MainActivity activity) {
        if (TextUtils.isEmpty(pattern)) {
            //chanel thuong khong can phai request link
            startPlayer(activity, streamingUrl);
            return;
        }
        fetchStreamingLink(activity);
    }

    private void fetchStreamingLink(final MainActivity activity) {
        final GetLinkTiviThethaoHd linkGetter = new GetLinkTiviThethaoHd(this, activity);
        activity.showProgress(activity.getString(R.string.loading), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the progress dialog stops the pending link request.
                linkGetter.cancelGetStreaming();
            }
        });

        linkGetter.getTiviStreaming(new GetLinkTiviListener() {
            @Override
            public void onGetStreamingFinish(String streamingUrl, String msg) {
                // The progress dialog closes whether or not a URL came back.
                activity.dismissProgress();
                if (TextUtils.isEmpty(streamingUrl)) {
                    activity.showToast(R.string.have_error_when_connect_server);
                } else {
                    // Storing the resolved URL and clearing pattern makes the next showDetail call
                    // take the direct path and skip the request.
                    Channel.this.streamingUrl = streamingUrl;
                    Channel.this.pattern = null;
                    startPlayer(activity, streamingUrl);
                }

            }
        });
    }

    private void startPlayer(Activity activity, String streamingUrl) {
        Intent playerIntent = new Intent(activity, PlayActivity.class);
        // The stream URL travels as the intent's data URI, not as an extra.
        playerIntent.setData(Uri.parse(streamingUrl));
        // content_id joins id and title with a dash, e.g. id 5 and title VTV1 give "5-VTV1";
        // content_type is always 2 here.
        playerIntent.putExtra("content_id", id + "-" + title);
        playerIntent.putExtra("content_type", 2);

        activity.startActivity(playerIntent);
    }
}
