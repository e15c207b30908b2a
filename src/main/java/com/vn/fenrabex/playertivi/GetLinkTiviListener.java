/*
 * Single callback delivering either a streaming URL or an error text.
 */
package com.vn.fenrabex.playertivi;

public interface GetLinkTiviListener {
    void onGetStreamingFinish(String streamingUrl, String error);
}
