/*
 * Receives the success flag, the server message and the full response, with no parsing of data.
 */
package vn.com.mimenix.projectbase.network.request;

import vn.com.mimenix.projectbase.network.ApiResponse;

public interface ResponseCallback extends Callback {

    void onResult(boolean success, String message, ApiResponse response);

}
