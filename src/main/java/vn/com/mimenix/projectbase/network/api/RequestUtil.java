package vn.com.mimenix.projectbase.network.api;

import java.util.LinkedHashMap;

import vn.com.mimenix.projectbase.network.request.RequestManager;

/**
 * The older name of {@link RequestManager}: builds request params and cancels requests by tag
 * through the one request queue.
 */
public class RequestUtil {

    private static final RequestUtil instance = new RequestUtil();

    private RequestUtil() {
    }

    public static RequestUtil getInstant() {
        return instance;
    }

    /**
     * Keeps argument order, as {@link RequestManager#toParams}.
     */
    public static LinkedHashMap<String, String> buildPara(ParaItem... items) {
        return RequestManager.toParams(items);
    }

    public void cancelRequest(String tag) {
        RequestManager.getInstance().getRequestsByTag(tag);
    }
}
