/*
 * A Volley string request that keeps a session cookie in SharedPreferences. Each response's
 * Set-Cookie value is stored, and each outgoing request sends it back as a Cookie header along
 * with any extra headers and form params. setPreferences must be called before the request runs,
 * because both cookie methods use preferences directly.
 */
package net.rentarex;

import android.content.SharedPreferences;
import android.util.ArrayMap;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CookieStringRequest extends StringRequest {

	protected SharedPreferences preferences;
	protected final Map<String, String> params;
	protected Map<String, String> extraHeaders;

	public CookieStringRequest(int method, String url,
			Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.params = new ArrayMap<>();
		this.params.clear();
		this.extraHeaders = new ArrayMap<>();
		// params and extraHeaders are copies, so later changes to the caller's maps do not alter a
		// queued request.
		this.params.putAll(params);
	}

	public CookieStringRequest setPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
		return this;
	}


	@Override
	protected Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
		this.storeCookies(response.headers);
		return super.parseNetworkResponse(response);
	}
	
	public void setExtraHeaders(Map<String, String> headers) {
		this.extraHeaders.clear();
		this.extraHeaders.putAll(headers);
	}

	public void storeCookies(Map<String, String> headers) {
		// Only the single Set-Cookie value in the header map is kept, and it overwrites the stored
		// one. An empty value leaves the old cookie in place.
		if (headers.containsKey("Set-Cookie")) {
			String cookie = headers.get("Set-Cookie");
			if (cookie.length() > 0) {
		        SharedPreferences.Editor prefEditor = preferences.edit();
		        prefEditor.putString("Cookie", cookie);
		        prefEditor.commit();
			}
		}
	}

	public void addCookies(Map<String, String> headers) {
		String cookie = preferences.getString("Cookie", "");
		if (cookie.length() > 0) {
			headers.put("Cookie", cookie);
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = super.getHeaders();

		// A fresh HashMap replaces a null or empty result, so the puts below never touch an
		// immutable empty map.
		if (headers == null || headers.equals(Collections.emptyMap())) {
			headers = new HashMap<String, String>();
		}
		
		if (extraHeaders.size() > 0) {
			for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
				headers.put(entry.getKey(), entry.getValue());
			}
		}
		
		// The stored cookie is added last, so it overrides any Cookie entry set through extra
		// headers.
		addCookies(headers);
		return headers;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}
}
