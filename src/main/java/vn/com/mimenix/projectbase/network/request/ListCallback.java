package vn.com.mimenix.projectbase.network.request;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.network.ApiResponse;

/**
 * message is the error message from the server, or from a failed parse.
 */
public interface ListCallback<T> extends Callback {

    /**
     * When successful, list will be notNull. When error occurs, list will be null.
     */
    void onResult(boolean success, String message, ArrayList<T> list, ApiResponse response);
}
