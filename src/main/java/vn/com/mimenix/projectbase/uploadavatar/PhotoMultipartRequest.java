/*
 * Posts a JPEG byte array with POST as one multipart part named "avatar" and reads the JSON reply
 * into an ApiResponse. The code, message and data fields are filled from ApiRequest's key names.
 * The body is filled once in the constructor and serialized again from the builder each time
 * getBody runs, and getBodyContentType announces the same fixed boundary the builder writes.
 * getHeaders adds the cookie header from CookieHelper before sending.
 */
package vn.com.mimenix.projectbase.uploadavatar;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONException;

import vn.com.mimenix.projectbase.ProjectApplication;
import vn.com.mimenix.projectbase.network.ApiRequest;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.CookieHelper;

/**
 * Volley request that posts one JPEG as a multipart form and parses the response envelope into
 * ApiResponse. Errors reach the listener as a null response.
 */
public class PhotoMultipartRequest extends Request<ApiResponse> {
    /* building the multipart request */
    private MultipartEntityBuilder multipartBuilder = MultipartEntityBuilder
            .create();
    /* header params */
    protected Map<String, String> headers;
    /**
     * May be null; both delivery methods then drop their result.
     */
    protected Response.Listener<ApiResponse> listener;


    public PhotoMultipartRequest(Activity context, String url,
                                 Response.Listener<ApiResponse> listener,
                                 byte[] data) {

        // No Volley error listener is given; failures are routed through the overridden
        // deliverError instead.
        super(Method.POST, url, null);
        this.listener = listener;
        // First attempt times out after 50000 ms; the retry count and backoff multiplier are
        // Volley's defaults.
        setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The builder is filled once here; getBody builds a fresh entity from it on each call.
        buildMultipartBody(data);
    }

    /**
     * Adding the image data to http request
     */
    private void buildMultipartBody(byte[] data) {
        /**
         * the first param "avatar" is key for the request. It has to match what
         * the server side is expecting
         */
        multipartBuilder.addBinaryBody("avatar", data,
                ContentType.create("image/jpeg"), "Avatar");
        multipartBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // This boundary must equal the one in getBodyContentType; if only one changes, the server
        // cannot split the body into parts.
        multipartBuilder.setLaxMode().setBoundary("xx")
                .setCharset(Charset.forName("UTF-8"));

    }

    /**
     * Adding "multipart/form-data" header to the http request
     */
    @Override
    public String getBodyContentType() {
        // Same fixed boundary the builder uses in buildMultipartBody.
        return "multipart/form-data;boundary=" + "xx";
    }


    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // On IOException only a log line is written, and whatever bytes reached bos are
            // returned, possibly none.
            multipartBuilder.build().writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e(
                    "IOException writing to ByteArrayOutputStream bos, building the multipart request.");
        }

        return bos.toByteArray();
    }

    @Override
    @SuppressWarnings("deprecation")
    protected Response<ApiResponse> parseNetworkResponse(NetworkResponse response) {
        ApiResponse parsedResult = new ApiResponse();
        try {
            // Decoded with the charset from the Content-Type header; Volley's parseCharset falls
            // back to ISO-8859-1 when none is given, which is how a UTF-8 byte order mark shows up
            // as three separate characters.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // strip a UTF-8 byte order mark read as single characters
            jsonString = jsonString.replaceAll("\u00ef\u00bb\u00bf", "");
            parsedResult = new ApiResponse(jsonString);
            // A JSONException from building the envelope or from reading code or message turns the
            // whole reply into a ParseError. A missing data key only prints a trace and leaves
            // data unset.
            parsedResult.code = parsedResult.getInt(ApiRequest.errorKey);
            parsedResult.message = parsedResult.getString(ApiRequest.errorMessageKey);
            try {
                parsedResult.data = parsedResult.getString(ApiRequest.dataKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cache entry comes from the response headers, so Volley's cache rules follow what the
            // server sent.
            return Response.success(parsedResult,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
        catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
        catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        VolleyError ve;
        // When the server sent a body, its bytes decoded with the platform default charset become
        // the error message.
        if (volleyError.networkResponse != null
                && volleyError.networkResponse.data != null) {
            ve = new VolleyError(new String(volleyError.networkResponse.data));
        } else {
            // Could not detect the network error code, return a VolleyError
            // containing "Network error"
            ve = new VolleyError("Network error in ");
        }
        return ve;
    }

    @Override
    public void deliverError(VolleyError error) {
        if (listener != null) {
            // Any failure is reported as a null response, so listeners must check for null before
            // reading fields.
            listener.onResponse(null);
        }
    }

    @Override
    protected void deliverResponse(ApiResponse parsedResult) {
        if (listener != null) {
            listener.onResponse(parsedResult);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        Map<String, String> params = super.getHeaders();

        // Volley's default getHeaders returns an immutable empty map, so a fresh HashMap is needed
        // before the cookie header can be added.
        if (params == null || params.equals(Collections.emptyMap())) {
            params = new HashMap<String, String>();
        }

        CookieHelper.getInstance(ProjectApplication.getInstance()).addCookieHeader(params);

        return params;
    }

}
