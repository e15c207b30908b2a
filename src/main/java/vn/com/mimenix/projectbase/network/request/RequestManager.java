/*
 * Owns one Volley queue for the app and two request sets. startRequest creates the queue on first
 * use, tags each request with its resolved URL and records that tag in the caller's TagRegistry.
 * getRequestsByTag and getAllRequests cancel matching queued requests and return them so callers
 * can queue copies. ApiRequest fills the active and pending sets on session expiry and network
 * errors, and the take and clear methods read or empty them. Every change locks on
 * RequestManager.class, the same lock reset uses to tear everything down.
 */
package vn.com.mimenix.projectbase.network.request;

import android.content.Context;
import android.text.TextUtils;

import cz.msebera.android.httpclient.impl.conn.PoolingClientConnectionManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import vn.com.mimenix.projectbase.ProjectApplication;
import vn.com.mimenix.projectbase.http.VolleyHttpStack;
import vn.com.mimenix.projectbase.network.ApiRequest;

public class RequestManager {

    /**
     * Created on demand by addPendingRequest and set back to null by clearPendingRequests.
     */
    private Set<Request<?>> pendingRequests;
    /**
     * Same lifecycle as pendingRequests, through addActiveRequest and clearActiveRequests.
     */
    private Set<Request<?>> activeRequests;
    private RequestQueue requestQueue;
    private static RequestManager instance;

    private RequestManager() {

    }

    /**
     * For an https base URL this builds an HttpClient stack whose scheme registry knows only https
     * on port 443, and any other base URL uses HurlStack. If one of the four caught exceptions
     * occurs, the returned queue is null.
     */
    private RequestQueue createQueue(Context context) {
        RequestQueue requestQueue = null;

        if (ProjectApplication.baseUrl.startsWith("https")) {

            cz.msebera.android.httpclient.conn.ssl.TrustStrategy trustStrategy = new cz.msebera.android.httpclient.conn.ssl.TrustStrategy()
            {
                // Returning false leaves every certificate chain to the default trust manager
                // instead of accepting it here.
                @Override
                public boolean isTrusted(X509Certificate[] x509Certificates, String authType) {
                    // Leave the check to the default trust manager
                    return false;
                }
            };

            try {
                cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory socketFactory = new cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory(trustStrategy, cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                cz.msebera.android.httpclient.conn.scheme.SchemeRegistry schemeRegistry = new cz.msebera.android.httpclient.conn.scheme.SchemeRegistry();

                schemeRegistry.register(new cz.msebera.android.httpclient.conn.scheme.Scheme("https", 443, socketFactory));

                PoolingClientConnectionManager mgr = new PoolingClientConnectionManager(schemeRegistry);
                cz.msebera.android.httpclient.impl.client.DefaultHttpClient httpClient = new cz.msebera.android.httpclient.impl.client.DefaultHttpClient(mgr);

                VolleyHttpStack stack = new VolleyHttpStack(httpClient);

                requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context.getApplicationContext(), stack);
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }
        } else {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context.getApplicationContext(), new com.android.volley.toolbox.HurlStack());
        }

        return requestQueue;
    }

    /**
     * Later duplicates overwrite earlier values but keep the first position; for example, of(a,1),
     * of(b,2), of(a,3) gives {a=3, b=2}.
     */
    public static LinkedHashMap<String, String> toParams(Param... params) {
        LinkedHashMap<String, String> requestMap = new LinkedHashMap<String, String>();
        for (Param param : params) {
            requestMap.put(param.key, param.value);
        }
        return requestMap;
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stops the queue and drops the singleton, so the next getInstance returns an empty manager
     * and the next startRequest builds a new queue.
     */
    public static void reset() {
        synchronized (RequestManager.class) {
            if (instance != null) {
                instance.clearActiveRequests();
                instance.clearPendingRequests();
                if (instance.requestQueue != null) {
                    instance.requestQueue.stop();
                    instance.requestQueue = null;
                }
                instance = null;
            }
        }
    }

    /**
     * Cancels the queued requests of this tag and returns them. Returns null before the queue
     * exists or when the tag is empty.
     */
    public Set<Request<?>> getRequestsByTag(final String tag) {
        Set<Request<?>> requests = null;
        synchronized (RequestManager.class) {
            if (requestQueue != null && !TextUtils.isEmpty(tag)) {
                // Matches on the Volley tag, which startRequest set to the resolved URL, not on
                // ApiRequest's own path tag.
                requests = cancelAll(new RequestQueue.RequestFilter() { public boolean apply(Request<?> r) { return tag.equals(r.getTag()); } });
            }
        }
        return requests;
    }

    /**
     * Get all request in queue
     * @param removeAll If is true clear queue after take it
     */
    public Set<Request<?>> takeActiveRequests(boolean removeAll) {
        synchronized (RequestManager.class) {
            // Returns a copy that is never null, so clearing the set afterwards does not empty the
            // result.
            Set<Request<?>> requests = new HashSet<Request<?>>();
            if (activeRequests != null) {
                requests.addAll(activeRequests);
            }

            if (removeAll) {
                clearActiveRequests();
            }
            return requests;
        }
    }

    public void addActiveRequest(Request<?> request) {
        synchronized (RequestManager.class) {
            if (activeRequests == null) {
                activeRequests = new HashSet<Request<?>>();
            }

            activeRequests.add(request);
        }
    }

    public void startRequest(Request<?> request, Context context, String url, TagProvider tagProvider) {
        synchronized (RequestManager.class) {
            // The context passed in matters only on first use, and the queue takes its application
            // context.
            if (requestQueue == null) {
                requestQueue = createQueue(context);
            }
            // The tag is set before the request is queued so that tag-based cancel filters can
            // find it.
            request.setTag(url);

            if (request instanceof ApiRequest) {
                ((ApiRequest) request).setTagProvider(tagProvider);
            }

            // A provider without a registry still gets its request queued, and only the tag
            // recording is skipped.
            if (tagProvider != null && tagProvider.getTagRegistry() != null) {
                tagProvider.getTagRegistry().addTag(url);
            }

            requestQueue.add(request);
        }
    }

    public void addPendingRequest(Request<?> request) {
        synchronized (RequestManager.class) {
            if (pendingRequests == null) {
                pendingRequests = new HashSet<Request<?>>();
            }

            pendingRequests.add(request);
        }
    }

    public void clearActiveRequests() {
        synchronized (RequestManager.class) {
            if (activeRequests != null) {
                activeRequests.clear();
                // Setting the set to null means the next addActiveRequest starts a fresh one.
                activeRequests = null;
            }
        }
    }

    public void clearPendingRequests() {
        synchronized (RequestManager.class) {
            if (pendingRequests != null) {
                pendingRequests.clear();
                pendingRequests = null;
            }
        }
    }

    /**
     * Cancels every queued request and returns them, but returns null rather than an empty set
     * when no queue exists yet.
     */
    public Set<Request<?>> getAllRequests() {
        synchronized (RequestManager.class) {
            Set<Request<?>> requests = null;
            if (requestQueue != null) {
                requests = cancelAll(new RequestQueue.RequestFilter() {

                    @Override
                    public boolean apply(Request<?> request) {
                        return true;
                    }
                });
            }
            return requests;
        }
    }

    /**
     * Cancels the queued requests the filter matches and returns them (RequestQueue.cancelAll returns none).
     */
    private Set<Request<?>> cancelAll(final RequestQueue.RequestFilter filter) {
        final Set<Request<?>> cancelled = new HashSet<Request<?>>();
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Because of short-circuit evaluation, only matching requests reach the returned
                // set, so it records each request Volley cancels.
                return filter.apply(request) && cancelled.add(request);
            }
        });
        return cancelled;
    }
}
