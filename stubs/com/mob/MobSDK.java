package com.mob;

/**
 * Stand-in for MobSDK's core, a sign-in/SMS service not served by any registry the build reaches.
 * It keeps the user's privacy answer (the SMS service may only be used once it is granted) and
 * reports success.
 */
public final class MobSDK {
    private static boolean policyGranted;

    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    /** The last privacy answer submitted. */
    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
