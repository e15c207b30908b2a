package vn.com.mimenix.projectbase.network.api;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.network.ApiResponse;

/**
 * Listener of {@link NewApiBase#loadListObject()}: the data is parsed into a list.
 */
public interface ListObjectRequestListener<T> {
    void onStartRequest();

    /**
     * list is null on failure; response is null when the request failed before an answer was read.
     */
    void onFinshRequestListObject(boolean isSuccess, String message, ArrayList<T> list, ApiResponse response);
}
