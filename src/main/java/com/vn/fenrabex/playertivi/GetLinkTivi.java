/*
 * Contract for fetching a channel stream asynchronously, with cancellation support.
 */
package com.vn.fenrabex.playertivi;

public interface GetLinkTivi {
    void getTiviStreaming(GetLinkTiviListener listener);

    void cancelGetStreaming();
}
