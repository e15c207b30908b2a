package vn.com.mimenix.projectbase.network.request;

import android.content.Context;
import android.text.TextUtils;

import b.a.a.a.h.c.l;

import com.a.a.m;
import com.a.a.n;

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
     * Both sets are created on the first add and set back to null when cleared.
     */
    private Set<m<?>> pendingRequests;
    private Set<m<?>> activeRequests;
    private n requestQueue;
    private static RequestManager instance;

    private RequestManager() {

    }

    /**
     * The scheme of baseUrl selects the stack, and an https base gets its own socket setup on port
     * 443. If any of the four caught exceptions occurs, null is returned.
     */
    private n createQueue(Context context) {
        n requestQueue = null;

        if (ProjectApplication.baseUrl.startsWith("https")) {

            b.a.a.a.e.d.h trustStrategy = new b.a.a.a.e.d.h()
            {
                @Override
                public boolean a(X509Certificate[] x509Certificates, String authType) {
                    // Leave the check to the default trust manager
                    return false;
                }
            };

            try {
                b.a.a.a.e.d.e_2 socketFactory = new b.a.a.a.e.d.e_2(trustStrategy, b.a.a.a.e.d.e_2.b);

                b.a.a.a.e.c.g schemeRegistry = new b.a.a.a.e.c.g();

                schemeRegistry.a(new b.a.a.a.e.c.d_2("https", 443, socketFactory));

                l mgr = new l(schemeRegistry);
                b.a.a.a.h.b.i httpClient = new b.a.a.a.h.b.i(mgr);

                VolleyHttpStack stack = new VolleyHttpStack(httpClient);

                requestQueue = com.a.a.a.j.a(context.getApplicationContext(), stack);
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
            requestQueue = com.a.a.a.j.a(context.getApplicationContext(), new com.a.a.a.g());
        }

        return requestQueue;
    }

    /**
     * Keeps argument order. A repeated key keeps its first position but takes the last value.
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
     * Clears both sets and drops the queue and the instance, so the next getInstance starts empty
     * and the next startRequest builds a new queue.
     */
    public static void reset() {
        synchronized (RequestManager.class) {
            if (instance != null) {
                instance.clearActiveRequests();
                instance.clearPendingRequests();
                if (instance.requestQueue != null) {
                    instance.requestQueue.b();
                    instance.requestQueue = null;
                }
                instance = null;
            }
        }
    }

    /**
     * Returns null before the queue exists or when the tag is empty.
     */
    public Set<m<?>> getRequestsByTag(String tag) {
        Set<m<?>> requests = null;
        synchronized (RequestManager.class) {
            if (requestQueue != null && !TextUtils.isEmpty(tag)) {
                requests = requestQueue.a(tag);
            }
        }
        return requests;
    }

    /**
     * Get all request in queue
     * @param removeAll If is true clear queue after take it
     */
    public Set<m<?>> takeActiveRequests(boolean removeAll) {
        // Returns a new set, never null, so the caller can iterate it after the lock is released.
        synchronized (RequestManager.class) {
            Set<m<?>> requests = new HashSet<m<?>>();
            if (activeRequests != null) {
                requests.addAll(activeRequests);
            }

            if (removeAll) {
                clearActiveRequests();
            }
            return requests;
        }
    }

    public void addActiveRequest(m<?> request) {
        synchronized (RequestManager.class) {
            if (activeRequests == null) {
                activeRequests = new HashSet<m<?>>();
            }

            activeRequests.add(request);
        }
    }

    /**
     * Runs under the same class lock as getInstance and reset. The queue is created here with the
     * first caller's context.
     */
    public void startRequest(m<?> request, Context context, String url, TagProvider tagProvider) {
        synchronized (RequestManager.class) {
            if (requestQueue == null) {
                requestQueue = createQueue(context);
            }
            request.a((Object) url);

            if (request instanceof ApiRequest) {
                ((ApiRequest) request).setTagProvider(tagProvider);
            }

            // A provider without a registry is still attached to the request but records no tag.
            if (tagProvider != null && tagProvider.getTagRegistry() != null) {
                tagProvider.getTagRegistry().addTag(url);
            }

            requestQueue.a(request);
        }
    }

    public void addPendingRequest(m<?> request) {
        synchronized (RequestManager.class) {
            if (pendingRequests == null) {
                pendingRequests = new HashSet<m<?>>();
            }

            pendingRequests.add(request);
        }
    }

    public void clearActiveRequests() {
        synchronized (RequestManager.class) {
            if (activeRequests != null) {
                activeRequests.clear();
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
     * Returns null before the first startRequest has created the queue.
     */
    public Set<m<?>> getAllRequests() {
        synchronized (RequestManager.class) {
            Set<m<?>> requests = null;
            if (requestQueue != null) {
                requests = requestQueue.a(new n.a_2() {

                    @Override
                    public boolean a(m<?> arg0) {
                        return true;
                    }
                });
            }
            return requests;
        }
    }
}
