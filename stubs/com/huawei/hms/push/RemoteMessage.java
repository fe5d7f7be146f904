package com.huawei.hms.push;

/** Stand-in for a Huawei push message (see HmsMessageService): its data payload. */
public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
