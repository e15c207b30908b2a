/*
 * Binds the request builder to the "film" API group; loadDetail sends a GET to "film/detail" and
 * reports through the given callback.
 */
package com.vn.fenrabex.api;

import android.app.Activity;

import vn.com.mimenix.projectbase.network.request.ResponseCallback;

public class FilmRequest extends ApiRequest<FilmRequest> {
    public FilmRequest(Activity activity) {
        super(activity, "film");
    }

    public void loadDetail(vn.com.mimenix.projectbase.network.request.ResponseCallback callback) {
        sendRequest("detail", callback);
    }
}
