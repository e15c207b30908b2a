/*
 * Fluent builder that collects a URL, form params, headers, listeners and preferences.
 * executeRequest turns them into a CookieStringRequest and adds it to a Volley queue. The activity
 * and preferences must be set before executing. The activity supplies the queue, and the
 * preferences supply the cookie store. getRequestQueue creates one queue per builder on first use.
 * execute always uses POST.
 */
package net.rentarex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.HashMap;

public class RequestBuilder {

	protected Activity activity;
	protected static final String TAG = RequestBuilder.class.getSimpleName();
	protected RequestQueue requestQueue;
	protected HashMap<String, String> params = new HashMap<>(), 
			headers = new HashMap<>();
	protected String url;
	protected SharedPreferences preferences;
	protected Response.Listener listener = null;
	protected Response.ErrorListener errorListener = null;

	public RequestBuilder setPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
		return this;
	}

	public RequestBuilder setErrorListener(Response.ErrorListener errorListener) {
		this.errorListener = errorListener;
		return this;
	}
	
	public RequestBuilder setListener(Response.Listener listener) {
		this.listener = listener;
		return this;
	}
	
	public RequestBuilder addIntParam(String key, int value) {
		this.params.put(key, Integer.toString(value));
		return this;
	}
	
	protected void loadPreferences() {
		this.setPreferences(PreferenceManager.getDefaultSharedPreferences(this.activity));
	}
	
	protected void enqueueRequest(Request request) {
		// Every request sent this way gets the same tag, so cancelling by TAG cancels all of them
		// at once.
		request.setTag(TAG);
		getRequestQueue().add(request);
	}
	
	protected void enqueueRequestWithTag(Request request, String tag) {
		// A null or empty tag falls back to the shared TAG.
		request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(request);
	}
	
	public RequestBuilder addParam(String key, String value) {
		params.put(key, value);
		return this;
	}

	protected void execute() {
		this.executeRequest(Request.Method.POST);
	}
	
	public void executeRequest(int method) {

		final CookieStringRequest request = new CookieStringRequest(method, url,
				this.params,
				this.listener,
				this.errorListener);
		// The request copies params and headers, so calls to addParam or addHeader after this
		// point do not reach the already queued request.
		request.setPreferences(this.preferences);
		request.setExtraHeaders(this.headers);
		
		this.enqueueRequest(request);
	}
	
	public RequestBuilder addHeader(String key, String value) {
		headers.put(key, value);
		return this;
	}
	
	protected RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Built from the activity, so each builder holds its own queue rather than sharing one
			// app-wide.
			requestQueue = Volley.newRequestQueue(this.activity);
		}
		return requestQueue;
	}
}
