package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Mob's SMSSDK, an SMS sign-in service that can't be had here (no registry serves it
 * and no SMS can be sent). A requested code is random, kept per phone and printed to the log and
 * standard output, where the person running the app reads it; a submitted code is checked against
 * it. Handlers hear the results off the main thread, as from the real service.
 */
public final class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> HANDLERS = new ArrayList<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "SMSSDK");
        thread.setDaemon(true);
        return thread;
    });
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int pending;

    private SMSSDK() {
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    /** Makes a code for the phone and "sends" it: the log and standard output show it. */
    public static void getVerificationCode(String country, String phone) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        synchronized (SMSSDK.class) {
            CODES.put(phone, code);
        }
        String text = "SMSSDK stand-in: code for +" + country + " " + phone + " is " + code;
        Log.i("SMSSDK", text);
        System.out.println(text);
        dispatch(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    /** Checks the code against the last one made for the phone. */
    public static void submitVerificationCode(String country, String phone, String code) {
        boolean right;
        synchronized (SMSSDK.class) {
            right = code != null && code.equals(CODES.get(phone));
        }
        if (right) {
            dispatch(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, true);
        } else {
            dispatch(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable(
                    "{\"status\":468,\"detail\":\"验证码错误\",\"description\":\"The verification code is wrong\"}"));
        }
    }

    /** The last code made for the phone (no SMS reaches a test), or null. */
    public static synchronized String lastCode(String phone) {
        return CODES.get(phone);
    }

    /** Whether events are still on their way to the handlers. */
    public static synchronized boolean busy() {
        return pending > 0;
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        HANDLERS.clear();
    }

    private static void dispatch(int event, int result, Object data) {
        List<EventHandler> handlers;
        synchronized (SMSSDK.class) {
            handlers = new ArrayList<>(HANDLERS);
            pending++;
        }
        WORKER.execute(() -> {
            try {
                for (EventHandler handler : handlers) {
                    handler.beforeEvent(event, data);
                }
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            } finally {
                synchronized (SMSSDK.class) {
                    pending--;
                }
            }
        });
    }
}
