/*
 * Builds and sends GET requests for one API group. The constructor stores the group name as the
 * tag, and sendRequest joins it with a resolver into a path and wraps the caller's callback in
 * Volley success and error listeners on the inherited builder. loadPage then creates the network
 * request from the inherited params and those listeners, notifies onStart, and enqueues it under a
 * tag made from the path and params. The self-type T lets sendRequest return the concrete subclass
 * for chaining.
 */
package com.vn.fenrabex.api;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vn.fenrabex.R;

import java.util.HashMap;
import java.util.Set;

import net.rentarex.BaseRequestBuilder;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.ResponseCallback;

public class ApiRequest<T extends ApiRequest<T>> extends BaseRequestBuilder {
    protected String tagUrl;
    protected vn.com.mimenix.projectbase.network.request.ResponseCallback callback;
    protected vn.com.mimenix.projectbase.network.ApiRequest request;

    public ApiRequest(Activity activity, String apiName) {
        super(activity, vn.com.mimenix.projectbase.ProjectApplication.baseUrl);
        this.tag = apiName;
    }

    /**
     * Appends each key and its value straight after the base with no separators, in HashMap
     * iteration order; for example "film/detail" with {"id":"5"} gives "film/detailid5". Null
     * params return the base unchanged.
     */
    public static String buildUrl(String baseUrl, HashMap<String, String> params){
        StringBuilder sb = new StringBuilder(baseUrl);

        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                sb.append(key + params.get(key));
            }
        }

        return sb.toString();
    }

    protected T sendRequest(String resolver, final vn.com.mimenix.projectbase.network.request.ResponseCallback callback) {
        this.callback = callback;

        // The path is relative, so "film" and "detail" give "film/detail".
        String url = tag + "/" + resolver;
        Response.Listener<ApiResponse> res = new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                callback.onResult(response.isSuccess(), response.message, response);
            }
        };
        super.setListener(res);

        super.setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The user sees only a fixed resource message; the VolleyError details go to the
                // stack trace alone.
                callback.onError(activity.getString(R.string.have_error_when_connect_server));
            }
        });

        load(url);
        // The unchecked cast holds when a subclass passes itself as T, as FilmRequest does.
        return (T) this;
    }

    // loads with a GET request
    protected void load(String resolver) {
        loadPage(Request.Method.GET, resolver);
    }

    /**
     * Reads listener and errorListener as they are currently set on the builder, so sendRequest
     * must have set them first.
     */
    public void loadPage(int method, String resolver) {
        request = new vn.com.mimenix.projectbase.network.ApiRequest(
                activity,
                method,
                resolver,
                vn.com.mimenix.projectbase.network.ApiRequest.dataKey,
                params,
                true,
                listener,
                errorListener);

        // callback is null when loadPage runs without an earlier sendRequest.
        if (callback != null) {
            callback.onStart();
        }

        tagUrl = buildUrl(resolver, params);
        enqueueRequestWithTag(request, tagUrl);
    }
}
