package vn.com.mimenix.projectbase.network;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Request parser define how to parse data received from server
 * User then no to cast data when receive request data
 *
 */
public interface ResponseParser<T> {

    /**
     * Parse string to list, each object in list has type given when call
     * {@link vn.com.mimenix.projectbase.network.request.RequestBuilder#executeList()}
     */
    public ArrayList<T> parseList(JSONArray array);
}
