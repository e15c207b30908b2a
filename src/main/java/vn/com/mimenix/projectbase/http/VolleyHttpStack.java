package vn.com.mimenix.projectbase.http;

import b.a.a.a.c.a.i;
import b.a.a.a.c.a.l;
import b.a.a.a.c.j;
import b.a.a.a.e_2;
import b.a.a.a.k_2;
import b.a.a.a.s;

import com.a.a.a.f;
import com.a.a.m;

import java.io.IOException;
import java.util.Map;

import org.apache.http.b.b_2;
import org.apache.http.b.g;
import org.apache.http.c_2;
import org.apache.http.d_2;
import org.apache.http.h;
import org.apache.http.k;

/**
 * Builds an l request from an m, runs it through hurlStack, and converts the returned s into an h.
 */
public class VolleyHttpStack implements f {
    protected final j hurlStack;

    public VolleyHttpStack(j hurlStack) {
        this.hurlStack = hurlStack;
    }

    private c_2 convertHeader(e_2 header) {
        return new b_2(header.c(), header.d());
    }

    private d_2 toHttpParams(k_2 params) {
        org.apache.http.a.b_2 httpParams = new org.apache.http.a.b_2();
        // A null params gives an empty parameter object.
        if (params != null) {
            httpParams.a(params.f());
            httpParams.a(params.c());

            final e_2 connectionContentType = params.e();
            if (connectionContentType != null) {
                httpParams.b(convertHeader(connectionContentType));
            }
            final e_2 transferEncoding = params.d();
            if (transferEncoding != null) {
                httpParams.a(convertHeader(transferEncoding));
            }
        }
        return httpParams;
    }

    private h toHttpResponse(s response) {
        k kv = new k(response.c().a(), response
                .c().b(), response.c().c());
        g statusline = new g(
                kv, response.a().b(), response.a().c());
        org.apache.http.b.d_2 httpResponse = new org.apache.http.b.d_2(statusline);
        httpResponse.a(toHttpParams(response.b()));

        final e_2[] headers = response.d();
        // response.d() must not be null; headers are copied in order.
        for (e_2 header : headers) {
            httpResponse.a(convertHeader(header));
        }

        return httpResponse;
    }

    private static void addBody(b.a.a.a.c.a.c_2 entityRequest,
                                m<?> request) {
        // Add body content, if there is any.
        byte[] postBody = request.r();
        // With no body, no entity is attached at all, rather than an empty one.
        if (postBody != null) {
            b.a.a.a.g.d_2 httpEntity = new b.a.a.a.g.d_2(postBody);
            entityRequest.a(httpEntity);
        }
    }

    /**
     * Add headers to a request
     *
     * @param httpRequest
     *            Request that we want to add headers to
     * @param headers
     *            Headers that we want to add to request
     */
    private static void addHeaders(l httpRequest,
                                   Map<String, String> headers) {
        // A null map throws NullPointerException, so both maps passed to a() must be non-null.
        for (String key : headers.keySet()) {
            httpRequest.b(key, headers.get(key));
        }
    }

    @SuppressWarnings("deprecation")
    static l createRequest(m<?> request,
                                                   Map<String, String> additionalHeaders) {
        l httpRequest;
        // Only codes 0 to 3 and -1 are accepted; any other value throws IllegalStateException.
        switch (request.b()) {
            case 0: // GET
                httpRequest = new b.a.a.a.c.a.d_2(request.e());
                break;
            case 3: // DELETE
                httpRequest = new b.a.a.a.c.a.b_2(request.e());
                break;
            case 1: // POST
                b.a.a.a.c.a.h postRequest = new b.a.a.a.c.a.h(request.e());
                postRequest.a("Content-Type", request.q());
                addBody(postRequest, request);
                httpRequest = postRequest;
                break;
            case 2: // PUT
                i putRequest = new i(request.e());
                putRequest.a("Content-Type", request.q());
                addBody(putRequest, request);
                httpRequest = putRequest;
                break;
            case -1:
                // POST when a body is present, otherwise GET
                byte[] postBody = request.n();
                if (postBody != null) {
                    b.a.a.a.c.a.h postRequest1  = new b.a.a.a.c.a.h(request.e());
                    postRequest1.a("Content-Type", request.m());
                    postRequest1.a(new b.a.a.a.g.d_2(postBody));
                    httpRequest = postRequest1;
                } else {
                    httpRequest = new b.a.a.a.c.a.d_2(request.e());
                }
                break;
            default:
                throw new IllegalStateException("Unknown request method.");
        }
        return httpRequest;
    }

    @Override
    public h a(m<?> request, Map<String, String> additionalHeaders)
                throws IOException {
        l httpRequest = createRequest(request, additionalHeaders);
        // additionalHeaders are applied before request.j(). prepareRequest then sees both, before
        // the timeouts are set.
        addHeaders(httpRequest, additionalHeaders);
        addHeaders(httpRequest, request.j());
        prepareRequest(httpRequest);
        b.a.a.a.k.d_2 httpParams = httpRequest.f();
        int timeoutMs = request.u();
        // 5000 is fixed, while timeoutMs varies per request.
        b.a.a.a.k.c_2.c(httpParams, 5000);
        b.a.a.a.k.c_2.a(httpParams, timeoutMs);
        s resp = hurlStack.a(httpRequest);
        return toHttpResponse(resp);
    }

    /**
     * Runs after headers are added and before the timeouts are applied.
     */
    protected void prepareRequest(l httpRequest) {
        // to override
    }
}
