package vn.com.mimenix.projectbase.network.api;

import vn.com.mimenix.projectbase.network.VegaJson;

/**
 * Listener of {@link NewApiBase#loadObject()}: the data is parsed into one object.
 */
public interface LoadObjectListener<T> extends ApiBase.RequestListener {
    void onFinish(boolean isSuccess, T object, VegaJson response);
}
