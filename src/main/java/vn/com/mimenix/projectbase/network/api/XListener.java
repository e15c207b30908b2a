package vn.com.mimenix.projectbase.network.api;

import vn.com.mimenix.projectbase.network.ApiResponse;

/**
 * Listener of {@link NewApiBase#xRequest()}: the response is handed over as it came.
 */
public interface XListener {
    void onStartRequest();

    /**
     * response is null when the request failed before an answer was read.
     */
    void onFinish(boolean isSuccess, String message, ApiResponse response);
}
