package vn.com.mimenix.projectbase.network.api;

import vn.com.mimenix.projectbase.network.VegaJson;

/**
 * Listener of {@link NewApiBase#loadObject()}: the data is parsed into one object.
 */
public interface LoadObjectListener<T> {
    void onStartRequest();

    /**
     * The request failed before an answer was read.
     */
    void onRequestError(String error);

    void onFinish(boolean isSuccess, T object, VegaJson response);
}
