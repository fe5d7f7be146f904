package com.zhy.http.okhttp.builder;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** A built request of the okhttputils stand-in, sent by execute. */
public class RequestCall {
    private final Request request;

    RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Calls onBefore on the main thread, then enqueues the request on OkHttpUtils' client. On
     * okhttp's thread a non-2xx status becomes an error naming the code, else parseNetworkResponse
     * makes the result; onResponse or onError, then onAfter, are posted to the main looper before
     * okhttp's callback returns. The id is always 0.
     */
    public <T> void execute(Callback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onBefore(request, 0);
        } else {
            main.post(() -> callback.onBefore(request, 0));
        }
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("request failed , reponse's code is : " + r.code());
                    }
                    T result = callback.parseNetworkResponse(r, 0);
                    deliver(() -> callback.onResponse(result, 0));
                } catch (Exception e) {
                    deliver(() -> callback.onError(call, e, 0));
                }
            }

            private void deliver(Runnable outcome) {
                main.post(() -> {
                    outcome.run();
                    callback.onAfter(0);
                });
            }
        });
    }
}
