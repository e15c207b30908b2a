/*
 * Runs Volley requests on the repackaged cz.msebera HttpClient and hands Volley back
 * org.apache.http types, since the two libraries use separate classes for the same concepts.
 * performRequest builds a method-specific request with createRequest, applies the extra headers
 * and then the request's own, calls the overridable prepareRequest hook, sets a fixed 5000 ms
 * connect timeout and the request's socket timeout, and executes it. toHttpResponse then copies
 * the protocol version, status line, entity and headers field by field into new org.apache.http
 * objects.
 */
package vn.com.mimenix.projectbase.http;

import cz.msebera.android.httpclient.client.methods.HttpPut;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.client.HttpClient;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;

/**
 * Builds an HttpUriRequest from a Request, runs it through httpClient, and converts the returned response into an org.apache.http one.
 */
public class VolleyHttpStack implements HttpStack {
    /**
     * Client that executes every request; subclasses can reach it.
     */
    protected final HttpClient httpClient;

    public VolleyHttpStack(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Copies the name and value only, into a new org.apache.http header.
     */
    private Header convertHeader(cz.msebera.android.httpclient.Header header) {
        return new BasicHeader(header.getName(), header.getValue());
    }

    /**
     * Wraps the response body without reading it: the new entity serves the original content
     * stream, so reading it consumes the network response. Length is always copied; type and
     * encoding only when present.
     */
    private HttpEntity toHttpEntity(cz.msebera.android.httpclient.HttpEntity entity) throws IOException {
        org.apache.http.entity.BasicHttpEntity httpEntity = new org.apache.http.entity.BasicHttpEntity();
        // A null entity gives an empty entity.
        if (entity != null) {
            httpEntity.setContent(entity.getContent());
            httpEntity.setContentLength(entity.getContentLength());

            final cz.msebera.android.httpclient.Header contentType = entity.getContentType();
            if (contentType != null) {
                httpEntity.setContentType(convertHeader(contentType));
            }
            final cz.msebera.android.httpclient.Header contentEncoding = entity.getContentEncoding();
            if (contentEncoding != null) {
                httpEntity.setContentEncoding(convertHeader(contentEncoding));
            }
        }
        return httpEntity;
    }

    private HttpResponse toHttpResponse(cz.msebera.android.httpclient.HttpResponse response) throws IOException {
        // Each version part is copied separately, e.g. HTTP/1.1 becomes protocol "HTTP", major 1,
        // minor 1 in the new object.
        ProtocolVersion protocolVersion = new ProtocolVersion(response.getProtocolVersion().getProtocol(), response
                .getProtocolVersion().getMajor(), response.getProtocolVersion().getMinor());
        BasicStatusLine statusline = new BasicStatusLine(
                protocolVersion, response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
        org.apache.http.message.BasicHttpResponse httpResponse = new org.apache.http.message.BasicHttpResponse(statusline);
        httpResponse.setEntity(toHttpEntity(response.getEntity()));

        final cz.msebera.android.httpclient.Header[] headers = response.getAllHeaders();
        // response.getAllHeaders() must not be null; headers are copied in order.
        for (cz.msebera.android.httpclient.Header header : headers) {
            httpResponse.addHeader(convertHeader(header));
        }

        return httpResponse;
    }

    /**
     * Attaches getBody() as a byte-array entity; a null body leaves the request with no entity,
     * while the Content-Type header added by the caller stays.
     */
    private static void addBody(cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase entityRequest,
                                Request<?> request) throws AuthFailureError {
        // Add body content, if there is any.
        byte[] postBody = request.getBody();
        if (postBody != null) {
            cz.msebera.android.httpclient.entity.ByteArrayEntity httpEntity = new cz.msebera.android.httpclient.entity.ByteArrayEntity(postBody);
            entityRequest.setEntity(httpEntity);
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
    private static void addHeaders(HttpUriRequest httpRequest,
                                   Map<String, String> headers) {
        // A null map throws NullPointerException, so both maps passed to performRequest() must be non-null.
        for (String key : headers.keySet()) {
            // setHeader replaces an existing header of the same name, so for a repeated name the
            // later call wins.
            httpRequest.setHeader(key, headers.get(key));
        }
    }

    @SuppressWarnings("deprecation")
    static HttpUriRequest createRequest(Request<?> request,
                                                   Map<String, String> additionalHeaders) throws AuthFailureError {
        HttpUriRequest httpRequest;
        // Maps the Volley method constant to a client request class; any other constant reaches
        // default and throws IllegalStateException.
        switch (request.getMethod()) {
            case Request.Method.GET:
                httpRequest = new cz.msebera.android.httpclient.client.methods.HttpGet(request.getUrl());
                break;
            case Request.Method.DELETE:
                httpRequest = new cz.msebera.android.httpclient.client.methods.HttpDelete(request.getUrl());
                break;
            case Request.Method.POST:
                cz.msebera.android.httpclient.client.methods.HttpPost postRequest = new cz.msebera.android.httpclient.client.methods.HttpPost(request.getUrl());
                // The Content-Type header comes from the Volley request and is added even when no
                // body is sent.
                postRequest.addHeader("Content-Type", request.getBodyContentType());
                addBody(postRequest, request);
                httpRequest = postRequest;
                break;
            case Request.Method.PUT:
                HttpPut putRequest = new HttpPut(request.getUrl());
                putRequest.addHeader("Content-Type", request.getBodyContentType());
                addBody(putRequest, request);
                httpRequest = putRequest;
                break;
            case Request.Method.DEPRECATED_GET_OR_POST:
                // POST when a body is present, otherwise GET
                byte[] postBody = request.getPostBody();
                // This case reads getPostBody and getPostBodyContentType rather than getBody and
                // getBodyContentType.
                if (postBody != null) {
                    cz.msebera.android.httpclient.client.methods.HttpPost postRequest1  = new cz.msebera.android.httpclient.client.methods.HttpPost(request.getUrl());
                    postRequest1.addHeader("Content-Type", request.getPostBodyContentType());
                    postRequest1.setEntity(new cz.msebera.android.httpclient.entity.ByteArrayEntity(postBody));
                    httpRequest = postRequest1;
                } else {
                    httpRequest = new cz.msebera.android.httpclient.client.methods.HttpGet(request.getUrl());
                }
                break;
            default:
                throw new IllegalStateException("Unknown request method.");
        }
        return httpRequest;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
        HttpUriRequest httpRequest = createRequest(request, additionalHeaders);
        // additionalHeaders are applied before request.getHeaders(). prepareRequest then sees both, before
        // the timeouts are set.
        addHeaders(httpRequest, additionalHeaders);
        // Applied second, so a header named in both maps keeps the request's own value; a
        // Content-Type in either map replaces the one createRequest added.
        addHeaders(httpRequest, request.getHeaders());
        prepareRequest(httpRequest);
        cz.msebera.android.httpclient.params.HttpParams httpParams = httpRequest.getParams();
        int timeoutMs = request.getTimeoutMs();
        // The connect timeout is fixed at 5000 ms for every request; only the socket read timeout
        // follows getTimeoutMs(), e.g. a request with 2500 ms gets 5000 ms to connect and 2500 ms
        // per read.
        cz.msebera.android.httpclient.params.HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        cz.msebera.android.httpclient.params.HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
        return toHttpResponse(httpClient.execute(httpRequest));
    }

    /**
     * Called after all headers are set and before the timeouts and execution; subclasses override
     * it to change the request, and the base version does nothing.
     */
    protected void prepareRequest(HttpUriRequest httpRequest) {
        // to override
    }
}
