package cn.jpush.android.service;

import com.huawei.hms.push.RemoteMessage;

/**
 * Stand-in for JPush's Huawei channel plugin, to which the app hands Huawei's push callbacks;
 * with no push service here, it has nothing to pass them on to.
 */
public class PluginHuaweiPlatformsService {

    public void onDeletedMessages() {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String messageId) {
    }

    public void onNewToken(String token) {
    }

    public void onSendError(String messageId, Exception e) {
    }
}
