/*
 * Fetches a subtitle file with Volley and parses its bytes as SRT into a TimedTextObject. When
 * listenInputStream is set, it hands the raw bytes to that listener instead.
 */
package com.vn.fenrabex.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.vn.fenrabex.sub.FormatSRT;
import com.vn.fenrabex.sub.TimedTextObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import vn.com.mimenix.projectbase.util.StringUtil;

public class LoadSubRequest extends Request<TimedTextObject> {
	/**
	 * When this is set, parsing is skipped and parseNetworkResponse returns null rather than a
	 * parsed result.
	 */
	public Response.Listener<InputStream> listenInputStream;
	private final Response.Listener<TimedTextObject> responseListener;
	private String url;

	public LoadSubRequest(int method, String url, Response.ErrorListener errorListener, Response.Listener<TimedTextObject> listener) {
		super(method, url, errorListener);
		this.responseListener = listener;
		this.url = url;
		// Uses a 50000 ms timeout, 3 retries and a backoff multiplier of 3. Each retry adds three
		// times the current timeout, so the attempts wait 50000, 200000, 800000 and 3200000 ms.
		setRetryPolicy(new DefaultRetryPolicy(50000, 3, 3));
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		return super.parseNetworkError(volleyError);
	}

	@Override
	protected Response<TimedTextObject> parseNetworkResponse(NetworkResponse response) {
		Response<TimedTextObject> result = null;
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(response.data);
			if (listenInputStream != null) {
				listenInputStream.onResponse(in);
			} else {
				FormatSRT formatSRT = new FormatSRT();
				// The MD5 of the URL is given to the parser as the file name.
				TimedTextObject typedText = formatSRT.parseFile(StringUtil.md5(url), in);
				result = Response.success(typedText, HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including one thrown by the stream listener, becomes a ParseError
			// response.
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverResponse(TimedTextObject response) {
		responseListener.onResponse(response);
	}

	

}
