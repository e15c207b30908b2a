package vn.com.mimenix.projectbase.network;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This response parsed from json which is receive from server
 */
public class ApiResponse extends JSONObject {

    /**
     * Optional. When set, parseList hands it the whole array instead of parsing each element with
     * Gson.
     */
    private ResponseParser parser;

    /**
     * The error code returned by server
     * Use status method in {@link vn.com.mimenix.projectbase.network.ResponseCodes} (which is configured in
     * strings.xml) to check with success or error
     */
    public int code = -1;

    /**
     * The error message returned by server
     */
    public String message;

    /**
     * The data return from server
     */
    public String data;

    /**
     * Total entry of a list after all received entry from server
     */
    public int total = 0;

    /**
     * The raw json string received from server
     */
    public String raw;

    public ApiResponse() {
        super();
    }

    public ApiResponse(String data) throws JSONException {
        super(data);
        this.raw = data;
    }

    /**
     * Call this method to check with success status
     *
     * @see vn.com.mimenix.projectbase.network.ResponseCodes
     */
    public Boolean isSuccess() {
        // Compares against the current static success code, which ResponseCodes.loadCodes may have
        // replaced.
        return this.code == ResponseCodes.successCode;
    }

    /**
     * Parse data to object of given type via json method
     * @param type Type of object to parse to
     * @return an object of given type
     */
    public <T> T parseObject(Class<T> type) {
        // A parse failure is not thrown. The response gets errorCode and the exception message,
        // and null is returned.
        Gson gson = new Gson();
        T ret = null;
        try {
            ret = gson.fromJson(this.data, type);
        } catch (Exception e) {
            this.code = ResponseCodes.errorCode;
            this.message = e.getMessage();
        }
        return ret;
    }

    public void setParser(ResponseParser parser) {
        this.parser = parser;
    }

    /**
     * Parse data to list via json method
     * @param type Type of object to parse to
     * @return an list of given type
     */
    public <T> List<T> parseList(Class<T> type) {
        List<T> list = new ArrayList<T>();
        JSONArray array;
        try {
            // When data is not a JSON array, only the message is set. The code keeps its value, so
            // isSuccess may still be true while the list is empty.
            array = new JSONArray(this.data);
        } catch (JSONException e) {
            this.message = e.getMessage();
            return list;
        }
        try {
            if (parser != null) {
                list = parser.parseList(array);
            } else {
                Gson gson = new Gson();
                for (int i = 0; i < array.length(); i++) {
                    // Each element is turned back into a JSON string and parsed on its own.
                    list.add(gson.fromJson(array.getString(i), type));
                }
            }

        } catch (JSONException e) {
            // On any failure the list built so far is returned, which may be partial or empty, and
            // code is set to errorCode.
            this.code = ResponseCodes.errorCode;
            this.message = e.getMessage();
        } catch (com.google.gson.JsonSyntaxException e) {
            this.code = ResponseCodes.errorCode;
            this.message = e.getMessage();
            e.printStackTrace();
        } catch (Exception e) {
            this.code = ResponseCodes.errorCode;
            this.message = e.getMessage();
            e.printStackTrace();
        }
        return list;
    }
}
