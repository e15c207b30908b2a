package vn.com.mimenix.projectbase.network.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import vn.com.mimenix.projectbase.BaseActivity;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.util.AppStateHelper;

/**
 * This class manage errors related to api requests
 */
@Deprecated
public class NetworkErrors {

    /**
     * Create {@link Response.ErrorListener} to set to the request
     * The error listener also interact to the client via callback
     * @param callback The callback to client
     * @param context The context of activity
     * @return an error listener
     */
    protected static Response.ErrorListener createErrorListener(final Callback callback, Context context) {
        // Both branches use the same resource message. The error object passed to the listener is
        // not read.
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(context.getString(R.string.have_error_when_connect_server));
                }
                // The app state is only updated when the context is a BaseActivity.
                if (context != null && context instanceof BaseActivity) {
                    AppStateHelper.setState((BaseActivity) context, context.getString(R.string.have_error_when_connect_server));
                }
            }
        };
    }

    public static String[] timeoutMessages;

    /**
     * Loading a list timeout messages that cannot receive a refresh message when some session is time out.
     * @param context Context to get resources
     */
    public static void loadTimeoutMessages(Context context) {
        // Until this runs, isNotTimeout returns true for every tag.
        timeoutMessages = context.getResources().getStringArray(R.array.method_not_listen_time_out);
    }

    /**
     * Check if the request tag is not in timeout messages list
     * @param requestTag The tag of the request to check
     * @return return false if the request tag is in timeout list
     * true otherwise
     */
    public static boolean isNotTimeout(String requestTag) {
        // An empty tag, or no loaded list, counts as not timed out.
        if (timeoutMessages == null || TextUtils.isEmpty(requestTag)) {
            return true;
        }
        for (String str: timeoutMessages) {
            // Matching is by substring: an entry "login" matches the tag "user/login?x=1".
            if (requestTag.contains(str)) {
                return false;
            }
        }
        return true;
    }
}
