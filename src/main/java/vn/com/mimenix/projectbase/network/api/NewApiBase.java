/*
 * Collects request settings through chained setters, then sends one of three kinds of request
 * through RequestManager and returns the tag it was queued under. xRequest passes the raw envelope
 * to its listener, loadObject converts the data into one instance of _class, and loadListObject
 * converts it into a list of _class. Parameters, method and data key are read when the request is
 * built. The listener and parser fields are read only when the response arrives, so changing them
 * after a call still affects that call's result. Each request method calls its listener's
 * onStartRequest before handing the request over.
 */
package vn.com.mimenix.projectbase.network.api;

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
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.request.RequestManager;

/**
 * Builder-style wrapper around an ApiRequest. Every setter returns this so calls can be chained.
 * Each request method queues its request under a tag and returns that tag so the caller can cancel
 * it later.
 */
public class NewApiBase<T> extends ApiBase {
    /**
     * Receives the outcome of loadListObject; when null the request still runs, but a successful
     * response is not reported.
     */
    public ListObjectRequestListener<T> listObjectRequestListener;
    public XListener xListener;
    public AddRequestTag addRequestTag;
    public String requestTag;
    /**
     * Key under which ApiRequest finds the payload; only xRequest and loadListObject pass it on.
     */
    public String dataName = ApiRequest.dataKey;
    public Class<T> _class;
    public Context ctx;
    public LinkedHashMap<String, String> paras;
    /**
     * Attached to the response right before parseList in loadListObject; xRequest and loadObject
     * do not use it.
     */
    public ResponseParser<T> parser;
    public String methodName;
    public LoadObjectListener<T> loadObjectListener;
    /**
     * Only loadListObject forwards this flag; xRequest always passes true.
     */
    public boolean needCache = true;
    /**
     * Volley method constant; loadObject builds its request without it.
     */
    public int methodRequest = Request.Method.GET;

    public NewApiBase(String methodName, Class<T> _class, Context ctx, AddRequestTag addRequestTag) {
        this.methodName = methodName;
        this._class = _class;
        this.ctx = ctx;
        this.addRequestTag = addRequestTag;
    }

    public NewApiBase<T> setRequestMethod(int method) {
        this.methodRequest = method;
        return this;
    }

    public NewApiBase<T> setMethod(String methodName) {
        this.methodName = methodName;
        return this;
    }

    public NewApiBase<T> setPara(LinkedHashMap<String, String> paras) {
        this.paras = paras;
        return this;
    }

    public NewApiBase<T> setListObjectRequestListener(ListObjectRequestListener<T> listObjectRequestListener) {
        this.listObjectRequestListener = listObjectRequestListener;
        return this;
    }

    public NewApiBase<T> setXListener(XListener xListener) {
        this.xListener = xListener;
        return this;
    }

    public NewApiBase<T> setAddRequestTag(AddRequestTag addRequestTag) {
        this.addRequestTag = addRequestTag;
        return this;
    }

    public NewApiBase<T> setClass(Class<T> _class) {
        this._class = _class;
        return this;
    }

    public NewApiBase<T> setDataName(String dataName) {
        this.dataName = dataName;
        return this;
    }

    public NewApiBase<T> setRequestTag(String requestTag) {
        this.requestTag = requestTag;
        return this;
    }

    public NewApiBase<T> setNeedCache(boolean needCache) {
        this.needCache = needCache;
        return this;
    }

    public NewApiBase<T> setJsonParser(ResponseParser<T> parser) {
        this.parser = parser;
        return this;
    }

    /**
     * Appends each key and its value to the method name in the map's iteration order, with no
     * separators. For example, "getUser" with a LinkedHashMap {id=5, page=2} gives
     * "getUserid5page2". A null map gives just the method name.
     */
    public static String buildRequestTag(String methodName, HashMap<String, String> paras) {
        StringBuilder sb = new StringBuilder(methodName);
        if (paras != null) {
            Set<String> keySet = paras.keySet();
            for (String string : keySet) {
                sb.append(string + paras.get(string));
            }
        }
        return sb.toString();
    }

    public String xRequest() {
        ApiRequest request = new ApiRequest(ctx, methodRequest, methodName, dataName, paras, true, new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                handleResponse(response);
            }

            protected void handleResponse(ApiResponse response) {
                handleResponse(new VegaJson(response));
            }

            protected void handleResponse(VegaJson response) {
                // xListener is read when the response arrives, not when the request is built.
                if (xListener != null) {
                    xListener.onFinish(response.isSuccess(), response.message, response);
                }
            }
        }, getBaseErrorListener(xListener, ctx));
        if (xListener != null)
            xListener.onStartRequest();
        // Same tag rule as the other request methods, so identical method and parameters produce
        // the same tag.
        String requestTag = getRequestTag();
        RequestManager.getInstance().startRequest(request, ctx, requestTag, addRequestTag);
        return requestTag;
    }

    public String getRequestTag() {
        // A tag from setRequestTag wins; a null or empty one falls back to a tag derived from
        // methodName and paras.
        return TextUtils.isEmpty(requestTag) ? buildRequestTag(methodName, paras) : requestTag;
    }

    public String loadObject() {
        // This constructor takes no request method, data key or cache flag, so methodRequest,
        // dataName and needCache play no part here.
        ApiRequest request = new ApiRequest(ctx, methodName, paras, getBaseErrorListener(loadObjectListener, ctx));
        request.setSuccessListener(new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                handleObjectResponse(response);
            }

            protected void handleObjectResponse(ApiResponse response) {
                handleObjectResponse(new VegaJson(response));
            }

            protected void handleObjectResponse(VegaJson rjson) {
                if (loadObjectListener != null) {
                    if (rjson.isSuccess()) {
                        try {
                            // If converting to _class throws, the listener still gets success true
                            // but a null object, so callers must check the object even on success.
                            loadObjectListener.onFinish(true, rjson.to(_class), rjson);
                        } catch (Exception e) {
                            loadObjectListener.onFinish(true, null, rjson);
                        }
                    } else {
                        // An unsuccessful envelope always gives a null object, with rjson still
                        // passed so the caller can read the message.
                        loadObjectListener.onFinish(false, null, rjson);
                    }
                }
            }
        });
        if (loadObjectListener != null) {
            loadObjectListener.onStartRequest();
        }

        String requestTag = getRequestTag();
        RequestManager.getInstance().startRequest(request, ctx, requestTag, addRequestTag);
        return requestTag;
    }

    public String loadListObject() {
        ApiRequest request = new ApiRequest(ctx, methodRequest, methodName, dataName, paras, needCache, new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                handleListResponse(response);
            }

            protected void handleListResponse(ApiResponse response) {
                handleListResponse(new VegaJson(response));
            }

            protected void handleListResponse(VegaJson rjson) {
                // lst stays null unless the envelope is successful, so the listener gets null on
                // failure and a list on success.
                ArrayList<T> lst = null;
                if (listObjectRequestListener != null) {
                    if (rjson.isSuccess()) {
                        // Success with empty data yields an empty list without calling the parser.
                        if (TextUtils.isEmpty(rjson.data)) {
                            lst = new ArrayList<>();
                        } else {
                            // The parser given to setJsonParser is attached to this response
                            // before its data is converted into _class items.
                            rjson.setParser(parser);
                            lst = (ArrayList<T>) rjson.parseList(_class);
                        }
                    }
                    // Message and envelope are passed on both outcomes.
                    listObjectRequestListener.onFinshRequestListObject(rjson.isSuccess(), rjson.message, lst, rjson);
                }
            }
        }, getBaseErrorListener(listObjectRequestListener, ctx));
        if (listObjectRequestListener != null) {
            listObjectRequestListener.onStartRequest();
        }
        String requestTag = getRequestTag();
        RequestManager.getInstance().startRequest(request, ctx, requestTag, addRequestTag);
        return requestTag;
    }

}
