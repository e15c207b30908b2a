package net.rentarex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.a.a.a.j;
import com.a.a.m;
import com.a.a.n;
import com.a.a.o;

import java.util.HashMap;

/**
 * Collects params, headers and listeners into one CookieStringRequest. They stay in the builder,
 * so another executeRequest sends them again.
 */
public class RequestBuilder {

	protected Activity activity;
	protected static final String TAG = RequestBuilder.class.getSimpleName();
	protected n requestQueue;
	protected HashMap<String, String> params = new HashMap<>(), 
			headers = new HashMap<>();
	protected String url;
	protected SharedPreferences preferences;
	protected o.b_2 listener = null;
	protected o.a_2 errorListener = null;

	public RequestBuilder setPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
		return this;
	}

	public RequestBuilder setErrorListener(o.a_2 errorListener) {
		this.errorListener = errorListener;
		return this;
	}
	
	public RequestBuilder setListener(o.b_2 listener) {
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
	
	protected void enqueueRequest(m request) {
		// Every request from every builder shares TAG here; enqueueRequestWithTag falls back to it
		// for a null or empty tag.
		request.a((Object) TAG);
		getRequestQueue().a(request);
	}
	
	protected void enqueueRequestWithTag(m request, String tag) {
		request.a((Object) (TextUtils.isEmpty(tag) ? TAG : tag));
		getRequestQueue().a(request);
	}
	
	public RequestBuilder addParam(String key, String value) {
		params.put(key, value);
		return this;
	}

	protected void execute() {
		// request method code 1 (POST)
		this.executeRequest(1);
	}
	
	public void executeRequest(int method) {

		// The request copies params and headers into its own maps, so later builder changes do not
		// reach it.
		final CookieStringRequest request = new CookieStringRequest(method, url,
				this.params,
				this.listener,
				this.errorListener);
		// Must be non-null, since the request reads and writes the stored cookie through it.
		request.setPreferences(this.preferences);
		request.setExtraHeaders(this.headers);
		
		this.enqueueRequest(request);
	}
	
	public RequestBuilder addHeader(String key, String value) {
		headers.put(key, value);
		return this;
	}
	
	/**
	 * Created once per builder from activity, which must be set first.
	 */
	protected n getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = j.a(this.activity);
		}
		return requestQueue;
	}
}
