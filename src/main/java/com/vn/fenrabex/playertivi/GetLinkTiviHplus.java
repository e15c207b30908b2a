/*
 * Both methods are empty, so the listener is never called back.
 */
package com.vn.fenrabex.playertivi;

public class GetLinkTiviHplus implements GetLinkTivi {

    @Override
    public void getTiviStreaming(GetLinkTiviListener listener) {

    }

    @Override
    public void cancelGetStreaming() {

    }
}
