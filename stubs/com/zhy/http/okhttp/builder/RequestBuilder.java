package com.zhy.http.okhttp.builder;

import okhttp3.Headers;
import okhttp3.Request;

/** What the request builders of the okhttputils stand-in share: url, headers and build(). */
public abstract class RequestBuilder<B extends RequestBuilder<B>> {
    protected String url;
    private final Headers.Builder headers = new Headers.Builder();

    @SuppressWarnings("unchecked")
    public B url(String url) {
        this.url = url;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B addHeader(String name, String value) {
        headers.add(name, value);
        return (B) this;
    }

    public RequestCall build() {
        return new RequestCall(finish(new Request.Builder().url(url).headers(headers.build())));
    }

    /** Adds method and body to a request that already has the url and headers. */
    protected abstract Request finish(Request.Builder request);
}
