package vn.com.mimenix.projectbase.network.api;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.network.VegaJson;

/**
 * Listener of {@link NewApiBase#loadListObject()}: the data is parsed into a list.
 */
public interface ListObjectRequestListener<T> extends ApiBase.RequestListener {
    /**
     * list is null on failure.
     */
    void onFinshRequestListObject(boolean isSuccess, String message, ArrayList<T> list, VegaJson response);
}
