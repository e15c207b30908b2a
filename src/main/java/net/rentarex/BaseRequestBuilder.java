/*
 * Base for builders that POST one named action to a fixed URL, with self-typed chaining. The
 * constructor loads the activity's default shared preferences, which hold the session cookie. It
 * uses the concrete subclass's simple name as the App-Ctrl header. sendAction adds the headers,
 * wires the callback into Volley's listeners, and executes the request.
 */
package net.rentarex;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import app.core.BaseApplication;

public abstract class BaseRequestBuilder<T extends BaseRequestBuilder<T>> extends RequestBuilder {

	protected T self;
	protected String tag = null;
	
	public interface ResponseCallback {
		public void onError(VolleyError error);
		public void onSuccess(JSONObject json, String rawResponse);
	}
	
	@SuppressWarnings("unchecked")
	public BaseRequestBuilder(Activity activity, String url) {
		// The unchecked cast holds only when a subclass declares itself as T.
		self = (T) this;
		this.activity = activity;
		this.url = url;
		this.tag = self.getClass().getSimpleName();
		loadPreferences();
	}
	
	protected T sendAction(final String action, final ResponseCallback callback) {
		
		super.addHeader("App-Ctrl", tag).addHeader("app-action", action);
		super.setListener(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// If parsing fails, the raw body is logged and onSuccess still runs, with an empty
				// JSONObject, so callers cannot tell a bad body from an empty one by json alone.
				JSONObject resp = new JSONObject();
				try {
					resp = new JSONObject(response);
				} catch (Exception e) {
					Log.e(BaseApplication.getLogFolder(), response);
				}
				callback.onSuccess(resp, response);
			}
		});
		super.setErrorListener(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		});
		super.execute();
		return self;
	}
}
