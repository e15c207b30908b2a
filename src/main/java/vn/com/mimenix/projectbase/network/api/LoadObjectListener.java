package vn.com.mimenix.projectbase.network.api;

import vn.com.mimenix.projectbase.network.ApiResponse;

/**
 * Listener of {@link NewApiBase#loadObject()}: the data is parsed into one object.
 */
public interface LoadObjectListener<T> {
    void onStartRequest();

    /**
     * response is null when the request failed before an answer was read.
     */
    void onFinish(boolean isSuccess, T object, ApiResponse response);
}
