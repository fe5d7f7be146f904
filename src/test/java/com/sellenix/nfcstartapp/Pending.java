package com.sellenix.nfcstartapp;

import android.os.AsyncTask;

import cn.smssdk.SMSSDK;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Dispatcher;

import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Tells whether the app still has network, background (AsyncTask) or picture (Glide) work under way. */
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
                || TASKS.get() > 0 || glideBusy();
    }

    /** Whether Glide, once started, has pictures loading or decoding on its executors. */
    private static boolean glideBusy() {
        Glide glide = ReflectionHelpers.getStaticField(Glide.class, "glide");
        if (glide == null) {
            return false;
        }
        Object jobs = ReflectionHelpers.getField(ReflectionHelpers.getField(glide, "engine"), "engineJobFactory");
        for (String executor : new String[]{"diskCacheExecutor", "sourceExecutor", "sourceUnlimitedExecutor", "animationExecutor"}) {
            ThreadPoolExecutor pool = ReflectionHelpers.getField(ReflectionHelpers.getField(jobs, executor), "delegate");
            if (pool.getCompletedTaskCount() < pool.getTaskCount()) {
                return true;
            }
        }
        return false;
    }
}
