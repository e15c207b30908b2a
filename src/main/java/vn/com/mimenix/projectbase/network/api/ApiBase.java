package vn.com.mimenix.projectbase.network.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.network.request.NetworkErrors;

/**
 * Error listeners for the listeners of {@link NewApiBase}: a failed request is reported through
 * onRequestError with the connection error text.
 */
public class ApiBase extends NetworkErrors {

    /** What the listeners of {@link NewApiBase} share. */
    public interface RequestListener {
        void onStartRequest();

        /**
         * The request failed before an answer was read.
         */
        void onRequestError(String error);
    }

    protected static Response.ErrorListener getBaseErrorListener(final RequestListener listener, final Context context) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onRequestError(context.getString(R.string.have_error_when_connect_server));
                }
            }
        };
    }
}
