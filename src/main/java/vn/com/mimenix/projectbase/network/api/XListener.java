package vn.com.mimenix.projectbase.network.api;

import vn.com.mimenix.projectbase.network.VegaJson;

/**
 * Listener of {@link NewApiBase#xRequest()}: the response is handed over as it came.
 */
public interface XListener extends ApiBase.RequestListener {
    /**
     * response may be null when the caller reports a failure itself.
     */
    void onFinish(boolean isSuccess, String message, VegaJson response);
}
