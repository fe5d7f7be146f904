package com.sellenix.nfcstartapp;

import cn.smssdk.SMSSDK;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Dispatcher;

/** Tells whether the app still has network work under way. */
final class Pending {
    private Pending() {
    }

    static boolean busy() {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 || SMSSDK.busy();
    }
}
