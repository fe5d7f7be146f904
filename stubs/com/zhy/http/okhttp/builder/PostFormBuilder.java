package com.zhy.http.okhttp.builder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Form POST of the okhttputils stand-in: url-encoded, or multipart/form-data once a file is added. */
public class PostFormBuilder extends RequestBuilder<PostFormBuilder> {
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<MultipartBody.Part> files = new ArrayList<>();

    public PostFormBuilder addParams(String name, String value) {
        params.put(name, value);
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        // Always application/octet-stream in this stub, unlike okhttputils, which guesses the
        // part's type from the filename.
        RequestBody body = RequestBody.create(file, MediaType.get("application/octet-stream"));
        files.add(MultipartBody.Part.createFormData(name, filename, body));
        return this;
    }

    @Override
    protected Request finish(Request.Builder request) {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            params.forEach(form::add);
            return request.post(form.build()).build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        params.forEach(multipart::addFormDataPart);
        files.forEach(multipart::addPart);
        return request.post(multipart.build()).build();
    }
}
