// Stand-in for xUtils 2's HttpRequest, written for this app from its callers.
package com.lidroid.xutils.http.client;

/**
 * Holds the request methods HttpUtils.send accepts. The app only ever posts forms.
 */
public final class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        POST
    }
}
