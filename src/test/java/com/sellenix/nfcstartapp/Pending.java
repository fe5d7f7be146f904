package com.sellenix.nfcstartapp;

import android.os.AsyncTask;

import cn.smssdk.SMSSDK;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Dispatcher;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Tells whether the app still has network or background (AsyncTask) work under way. */
final class Pending {
    private static final AtomicInteger TASKS = new AtomicInteger();

    private Pending() {
    }

    /** Counts the app's AsyncTasks from their start until their result is posted (once per launch). */
    static void watchTasks() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            TASKS.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    TASKS.decrementAndGet();
                }
            });
        });
    }

    static boolean busy() {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 || SMSSDK.busy()
                || TASKS.get() > 0;
    }
}
