package vn.com.mimenix.projectbase.network;

import android.content.Context;
import android.text.TextUtils;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

import vn.com.mimenix.projectbase.ProjectApplication;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.network.request.NetworkErrors;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.network.request.TagProvider;

/**
 * This class is for internal use. Use {@link vn.com.mimenix.projectbase.network.request.RequestBuilder} instead
 *
 * It reads the response with {@link #errorKey}, {@link #errorMessageKey} and {@link #dataKey}.
 * Those keys can be loaded from strings.xml via {@link #loadKeys(Context)}.
 *
 */
public class ApiRequest extends Request<ApiResponse> {

    /** The resumed activity that logs in again when a session expires (BaseActivity sets it). */
    public interface OnSessionTimeout { void reloadData(); }
    public static OnSessionTimeout currentActivity;
    /** Whether an expired session on this request triggers the new login. */
    public boolean listenSessionTimeout = true;

    /**
     * Held weakly so a queued request does not keep its provider reachable. getTagProvider returns
     * null once the provider is collected.
     */
    private WeakReference<TagProvider> tagProviderRef;

    /**
     * Map save the parameter request
     */
    private Map<String, String> params;

    /**
     * The listener to interact when request executed successfully.
     * Those listener also interact to client, which makes request, via callback
     */
    private Response.Listener<ApiResponse> successListener;

    /**
     * The listener to interact when request have an exception.
     * Those listener also interact to client, which makes request, via callback
     */
    private Response.ErrorListener errorListener;

    /**
     * The tag to tag the request. Data will be able to cache under this tag as a group
     */
    private String tag = "";

    /**
     * The key this request reads its data with, set by {@link #withDataKey(String)}
     */
    private String dataName = dataKey;

    /**
     * The key which is used to get error status from the api response
     */
    public static String errorKey = "error";

    /**
     * The key which is used to get errorMessageKey from the api response
     */
    public static String errorMessageKey = "error_message";

    /**
     * The key of the total of a list in the api response
     */
    public static String totalKey = "total";

    /**
     * The key which is used to get data from the api response as object type
     */
    public static String dataKey = "data";

    /**
     * These values go into the retry policy set by applyRetryPolicy: a 20000 ms timeout, one retry
     * and a multiplier of 1.
     */
    private int timeoutMs = 20000;
    private int maxRetries = 1;
    private float backoffMultiplier = 1f;

    private Context context;

    /**
     * The query string built from params is appended to the URL, and finalUrl becomes the tag.
     * dataKey is the key this request reads its data with.
     */
    public ApiRequest(Context context, int method, String finalUrl, String dataKey, Map<String, String> params, boolean shouldCache,
            Response.Listener<ApiResponse> successListener,
            Response.ErrorListener errorListener
    ) {
        super(method, buildUrl(finalUrl, params), errorListener);
        this.context = context;

        withTag(finalUrl)
                .withDataKey(dataKey)
                .setParams(params)
                .withCache(shouldCache)
                .setSuccessListener(successListener)
                .setErrorListener(errorListener);

        applyRetryPolicy();
    }

    /**
     * Uses GET and leaves successListener unset. setSuccessListener must be called before a
     * response is delivered, because deliverResponse does not check for null.
     */
    public ApiRequest(Context context, String url, Map<String, String> params, Response.ErrorListener errorListener) {
        super(Method.GET, buildUrl(url, params), errorListener);
        this.context = context;

        withTag(url)
                .setParams(params)
                .setErrorListener(errorListener);

        applyRetryPolicy();
    }

    /**
     * Builds a copy from the source's method, tag and params. Listeners, context and
     * the params map are shared with the source, not copied.
     */
    public ApiRequest(ApiRequest request) {
        super(request.getMethod(), buildUrl(request.tag, request.params), request.errorListener);
        this.context    = request.getContext();
        this.successListener    = request.successListener;
        this.tag        = request.tag;
        this.dataName   = request.dataName;
        this.params     = request.params;
        this.errorListener = request.errorListener;

        setTag(request.getTag());
        setShouldCache(request.shouldCache());
        applyRetryPolicy();
    }

    private void applyRetryPolicy() {
        setRetryPolicy(new com.android.volley.DefaultRetryPolicy(timeoutMs, maxRetries, backoffMultiplier));
    }

    /**
     * Example: urlString "user/get" with params {id=5, q=a b} gives baseUrl +
     * "user/get?id=5&q=a+b". Values are URL-encoded as UTF-8; keys are not. A pair whose encoding
     * throws, such as one with a null value, is dropped. Null or empty params add nothing, and
     * order follows the map's iteration order.
     */
    protected static String buildUrl(String urlString, Map<String, String> params) {
        StringBuilder finalUrl = new StringBuilder();
        if (params != null && params.size() > 0) {
            finalUrl.append("?");
            // Iterate and turn the HashMap into a query string
            for (String key : params.keySet()) {
                try {
                    finalUrl.append(key + "=" + URLEncoder.encode(params.get(key), "UTF-8"));
                    finalUrl.append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Delete extra & from the end of url
            if (finalUrl.length() > 0) {
                // The length is never 0 here because "?" was appended first. If every pair was
                // dropped, this removes the "?" itself.
                finalUrl.deleteCharAt(finalUrl.length() - 1);
            }
        }

        return ProjectApplication.baseUrl + urlString + finalUrl.toString();
    }

    /**
     * Replaces the response keys from string resources. totalKey is not among them, and parsing
     * reads the literal "total".
     */
    public static void loadKeys(Context context) {
        errorKey = context.getString(R.string.field_error_code);
        errorMessageKey = context.getString(R.string.field_error_message);
        dataKey = context.getString(R.string.field_data);
    }

    /**
     * A response is received, check error. Then create {@link vn.com.mimenix.projectbase.network.ApiResponse}
     */
    @Override
    protected Response<ApiResponse> parseNetworkResponse(NetworkResponse response) {

        // The cookie is saved before the body is parsed, so it is kept even when parsing fails.
        CookieHelper.getInstance(context).saveCookie(response.headers);
        try {
            // convert byte[] to string and remove the byte order mark
            String json = new String( response.data, com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers)).replaceAll("\u00ef\u00bb\u00bf", "");
            // Throws JSONException when the body is not a JSON object, and that is returned as an
            // error result below.
            ApiResponse obj = new ApiResponse(json);

            // Both keys are required. If either is missing, the getter throws and the whole
            // response becomes an error result.
            obj.code = obj.getInt(errorKey);
            obj.message = obj.getString(errorMessageKey);

            // Check if user's session was expired
            if (obj.code == ResponseCodes.sessionExpiredCode && validateSession(tag, params)) {
                // When the application handles the expired session, the response is reported as a
                // success, and the retry block below is skipped.
                obj.code = ResponseCodes.successCode;
                obj.message = "Success";
            }


            // total may arrive as a string or a number; "25" and 25 both give 25, and a missing
            // key gives 0. A non-numeric string throws NumberFormatException, which propagates out
            // of this method.
            String totalAsString = JsonHelper.getString(obj, "total", false, "");
            if (!TextUtils.isEmpty(totalAsString)) {
                obj.total = Integer.valueOf(totalAsString);
            } else {
                obj.total = JsonHelper.getInt(obj, "total", false, 0);
            }
            
            try {
                // data is optional and stays null when the key is absent.
                obj.data = obj.getString(dataName);
            } catch (JSONException e) {
                // Do nothing.
            }
            // An expired session that was not handled above queues a copy of this request as
            // active, together with every request the queue holds, unless the tag contains one of
            // the timeout messages.
            if (obj.code == ResponseCodes.sessionExpiredCode && listenSessionTimeout) {
                if (NetworkErrors.isNotTimeout(tag)) {
                    RequestManager.getInstance().addActiveRequest(new ApiRequest(this));
                    for (Request<?> req : RequestManager.getInstance().getAllRequests()) {
                        // Cancelled requests never run again: a copy of each is parked instead.
                        if (req != this) RequestManager.getInstance().addActiveRequest(req instanceof ApiRequest ? new ApiRequest((ApiRequest) req) : req);
                    }
                }

                final OnSessionTimeout listener = currentActivity;
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() { listener.reloadData(); } });
                }
            }

            return Response.success(obj, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            // Decoding and parsing failures are returned as error results, not thrown.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        String errorMsg;
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            // Example: error body "timeout" for tag "user/get" gives "timeout in user/get". The
            // body bytes are decoded with the platform default charset.
            errorMsg = new String(volleyError.networkResponse.data) + " in " + tag;
        } else {
            errorMsg = "Network error in " + tag;
        }
        VolleyError targetError = new VolleyError(errorMsg);

        // Every error also records a copy of this request as pending.
        RequestManager.getInstance().addPendingRequest(new ApiRequest(this));

        return targetError;
    }

    /**
     * Set listener to callback when error occurs
     * @param errorListener The listener to interact when have an exception.
     */
    public ApiRequest setErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    /**
     * Set listener to callback when request have successful response
     * @param resultListener The listener to interact when request executed successfully.
     */
    public ApiRequest setSuccessListener(Response.Listener<ApiResponse> resultListener) {
        this.successListener = resultListener;
        return this;
    }

    /**
     * Set parameters that will pass to the request via query parameter in url
     * @param params Map(key, value) want to pass
     */
    public ApiRequest setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * Set the provider that holds the tags of this request.
     * It is kept as a weak reference.
     * @param tagProvider The provider of the request
     */
    public void setTagProvider(TagProvider tagProvider) {
        // A null provider leaves any earlier reference in place.
        if (tagProvider != null) {
            tagProviderRef = new WeakReference<TagProvider>(tagProvider);
        }
    }

    /**
     * Deliver the parsed response to the success listener
     * @param response which is parsed by api request
     */
    protected void deliverResponse(ApiResponse response) {
        // Throws NullPointerException if no success listener was set.
        this.successListener.onResponse(response);
    }

    /**
     * Set flag if data is cached or not
     * @param cacheFlag The value true or false
     */
    public ApiRequest withCache(boolean cacheFlag) {
        this.setShouldCache(cacheFlag);
        return this;
    }

    /**
     * Ask {@link vn.com.mimenix.projectbase.ProjectApplication} whether the request with expired session
     * can be handled.
     */
    protected boolean validateSession(String tag, Map<String, String> params) {
        // Without an application instance, an expired session is never intercepted.
        ProjectApplication app = ProjectApplication.getInstance();
        if (app != null) {
            return app.interceptRequest(tag, params);
        }
        return false;
    }

    /**
     * Tag the data return from server.
     * The request will tag with <code>tag</code> then it will be cached with the tag
     * @param tag The tag to tag the request
     */
    public ApiRequest withTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * The key which is used to get data from the api response as object type
     * @param dataKey the key
     * @return a ApiRequest itself to continue use it
     */
    public ApiRequest withDataKey(String dataKey) {
        this.dataName = dataKey;
        return this;
    }

    /**
     * Set headers for the request sent to server before execute
     * @return headers that set to the request
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headersReturn;
        Map<String, String> customHeaders = super.getHeaders();
        // A null or empty map is replaced with a new HashMap so the cookie can be put into it;
        // Collections.emptyMap() rejects put.
        if (customHeaders == null || customHeaders.equals(Collections.emptyMap())) {
            headersReturn = new HashMap<>();
        } else {
            headersReturn = customHeaders;
        }
        CookieHelper.getInstance(context).addCookieHeader(headersReturn);
        return headersReturn;
    }

    /**
     * Get params and put to map then return
     * @return the params that is sent to server
     */
    @Override
    protected Map<String, String> getParams() {
        // Copies params in their iteration order. params must not be null here, or the loop throws
        // NullPointerException.
        final Map<String, String> paramsMap = new LinkedHashMap<>();
        for (String key : this.params.keySet()) {
            paramsMap.put(key, this.params.get(key));
        }
        return paramsMap;
    }

    public Context getContext() {
        return context;
    }

    public TagProvider getTagProvider() {
        // Null when no provider was set or the provider has been collected.
        return tagProviderRef != null ? tagProviderRef.get() : null;
    }
}
