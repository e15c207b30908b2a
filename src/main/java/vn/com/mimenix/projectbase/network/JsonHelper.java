/*
 * Reads optional JSON fields and falls back to a default when the key is absent or unreadable.
 */
package vn.com.mimenix.projectbase.network;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    /**
     * With required set to true the JSONException propagates; otherwise a missing key, such as
     * total with a default of 0, returns 0.
     */
    public static int getInt(JSONObject jsonObject, String key, boolean required, int defaultVal) throws JSONException {
        try {
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            if (required) {
                throw e;
            }
        }
        return defaultVal;
    }

    /**
     * Both the value read and the default are interned before they are returned.
     */
    public static String getString(JSONObject jsonObject, String key, boolean required, String defaultVal) throws JSONException {
        try {
            return jsonObject.getString(key).intern();
        } catch (JSONException e) {
            if (required) {
                throw e;
            }
            return defaultVal.intern();
        }
    }
}
