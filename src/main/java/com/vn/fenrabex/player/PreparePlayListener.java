/*
 * Callback pair reporting either a playable URL or a failure message.
 */
package com.vn.fenrabex.player;

public interface PreparePlayListener {
    void onPrepareSuccess(String playUrl);

    void onPrepareFail(String message);
}
