/*
 * Receives a parsed object of type T together with the full response.
 */
package vn.com.mimenix.projectbase.network.request;

import vn.com.mimenix.projectbase.network.ApiResponse;

public interface ObjectCallback<T> extends Callback {

    void onResult(boolean success, T output, ApiResponse response);

}
