package com.mob;

/** Stand-in for MobSDK's result callback (see {@link MobSDK}). */
public abstract class OperationCallback<T> {

    public void onComplete(T result) {
    }

    public void onFailure(Throwable throwable) {
    }
}
