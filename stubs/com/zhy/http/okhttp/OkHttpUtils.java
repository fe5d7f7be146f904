package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.RequestBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for okhttputils (com.zhy:okhttputils 2.6.x), which is not served here. Own code written
 * from the app's calls, on real okhttp3: keeps the client the app hands over and starts the
 * request builders the app chains.
 */
public class OkHttpUtils {
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();
    private OkHttpClient client;

    /** Keeps the client every later request goes through. */
    public static void initClient(OkHttpClient client) {
        synchronized (INSTANCE) {
            INSTANCE.client = client;
        }
    }

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    /** The client given to initClient, or a default one when none was given. */
    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PutBuilder put() {
        return new PutBuilder();
    }

    /** A GET whose params become percent-encoded query parameters. */
    public static final class GetBuilder extends RequestBuilder<GetBuilder> {
        private final Map<String, String> params = new LinkedHashMap<>();

        public GetBuilder addParams(String name, String value) {
            params.put(name, value);
            return this;
        }

        @Override
        protected Request finish(Request.Builder request) {
            HttpUrl.Builder url = HttpUrl.get(this.url).newBuilder();
            params.forEach(url::addQueryParameter);
            return request.url(url.build()).get().build();
        }
    }

    /** A POST whose body is the content with the given media type. */
    public static final class PostStringBuilder extends RequestBuilder<PostStringBuilder> {
        private String content;
        private MediaType mediaType;

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        @Override
        protected Request finish(Request.Builder request) {
            return request.post(RequestBody.create(content, mediaType)).build();
        }
    }

    /** A PUT with the body the caller built. */
    public static final class PutBuilder extends RequestBuilder<PutBuilder> {
        private RequestBody body;

        public PutBuilder requestBody(RequestBody body) {
            this.body = body;
            return this;
        }

        @Override
        protected Request finish(Request.Builder request) {
            return request.put(body).build();
        }
    }
}
