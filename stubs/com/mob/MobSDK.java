package com.mob;

/**
 * Stand-in for MobSDK's core, a sign-in/SMS service not served by any registry the build reaches.
 * It takes the user's privacy answer and reports success.
 */
public final class MobSDK {
    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
