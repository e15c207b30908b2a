/*
 * Collects the settings for one API call in public fields and turns them into an ApiRequest
 * through one of three execute methods. Each execute method wraps its callback in a Volley success
 * listener, builds an error listener from NetworkErrors, calls onStart, then hands the request to
 * RequestManager with the result of resolveUrl as its tag. ApiRequest builds the real request URL
 * from path and params, while resolveUrl only produces the tag, which the execute methods also
 * return.
 */
package vn.com.mimenix.projectbase.network.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import vn.com.mimenix.projectbase.network.ApiRequest;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.ResponseParser;

/**
 * A builder that creates api requests and starts them
 */
public class RequestBuilder<T> extends NetworkErrors {

    public Context context;
    public ResponseCallback callback;
    public ObjectCallback<T> objectCallback;
    public ListCallback<T> listCallback;
    public TagProvider tagProvider;
    public String path;
    public String customUrl;
    /**
     * The value is copied from ApiRequest.dataKey when the builder is created, so
     * ApiRequest.loadKeys must run first for a key from resources to apply.
     */
    public String dataKey = ApiRequest.dataKey;
    public Class<T> responseClass;
    /**
     * Insertion order is kept, so the query string and the tag list the parameters in the order
     * they were added.
     */
    public LinkedHashMap<String, String> params;
    public ResponseParser<T> parser;
    /**
     * Whether the response may go into Volley's cache.
     */
    public boolean shouldCache = true;
    /**
     * executeObject ignores this and always uses GET.
     */
    public int method = Request.Method.GET;

    public RequestBuilder(String path, Class<T> responseClass, Context context, TagProvider tagProvider) {
        this.path = path;
        this.responseClass = responseClass;
        this.context = context;
        this.tagProvider = tagProvider;
    }

    public RequestBuilder<T> setListCallback(ListCallback<T> callback) {
        this.listCallback = callback;
        return this;
    }

    public RequestBuilder<T> setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    /**
     * Each key is appended directly followed by its value, with no separators; for example, url
     * users with {page=2} gives userspage2. A null map returns url unchanged.
     */
    public static String appendParams(String url, HashMap<String, String> params) {
        StringBuilder urlBuilder = new StringBuilder(url);
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                urlBuilder.append(key + params.get(key));
            }
        }
        return urlBuilder.toString();
    }

    /**
     * A non-empty customUrl replaces the tag built from path and params.
     */
    public String resolveUrl() {
        return TextUtils.isEmpty(customUrl) ? appendParams(path, params) : customUrl;
    }

    public RequestBuilder<T> setParams(LinkedHashMap<String, String> params) {
        this.params = params;
        return this;
    }

    public RequestBuilder<T> setResponseClass(Class<T> responseClass) {
        this.responseClass = responseClass;
        return this;
    }

    /**
     * Every server response, successful or not, goes to callback with isSuccess and the server
     * message, while network failures go to the error listener instead.
     */
    public String execute() {
        ApiRequest request = new ApiRequest(context, method, path, dataKey, params, shouldCache,
                new Response.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (callback != null) {
                            callback.onResult(response.isSuccess(), response.message, response);
                        }
                    }
                },
                createErrorListener(callback, context));
        // onStart runs before the request is queued, so it comes before any onResult or onError.
        if (callback != null) {
            callback.onStart();
        }

        String url = resolveUrl();

        RequestManager.getInstance().startRequest(request, context, url, tagProvider);
        return url;
    }

    public String executeList() {
        ApiRequest request = new ApiRequest(context, method, path, dataKey, params, shouldCache,
                new Response.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (listCallback != null) {
                            ArrayList<T> list = null;
                            // A failed response yields a null list, and a successful one with
                            // empty data yields an empty list without any parsing.
                            if (response.isSuccess()) {
                                if (TextUtils.isEmpty(response.data)) {
                                    list = new ArrayList<T>();
                                } else {
                                    // With a null parser, parseList falls back to Gson with
                                    // responseClass.
                                    response.setParser(parser);
                                    list = (ArrayList) response.parseList(responseClass);
                                }
                            }

                            listCallback.onResult(response.isSuccess(), response.message, list, response);
                        }
                    }
                },
                createErrorListener(listCallback, context));
        if (listCallback != null) {
            listCallback.onStart();
        }

        String url = resolveUrl();

        RequestManager.getInstance().startRequest(request, context, url, tagProvider);
        return url;
    }

    public String executeObject() {
        // Built with the constructor that takes no method or dataKey, so those fields are not
        // applied; the cache flag is set below.
        ApiRequest request = new ApiRequest(context, path, params,
                createErrorListener(objectCallback, context));

        // parseObject catches its own errors, sets the response code to errorCode and returns
        // null, so onResult can receive true with a null output because isSuccess is read before
        // parsing.
        request.withCache(shouldCache).setSuccessListener(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                if (objectCallback != null) {
                    if (response.isSuccess()) {
                        try {
                            objectCallback.onResult(true, response.parseObject(responseClass), response);
                        } catch (Exception e) {
                            objectCallback.onResult(true, null, response);
                        }

                    } else {
                        objectCallback.onResult(false, null, response);
                    }
                }
            }
        });

        if (objectCallback != null) {
            objectCallback.onStart();
        }

        String url = resolveUrl();

        RequestManager.getInstance().startRequest(request, context, url, tagProvider);
        return url;
    }
}
