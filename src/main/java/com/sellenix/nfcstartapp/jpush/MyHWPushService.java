/*
 * Receives push callbacks from the Huawei messaging service and hands each one to a JPush Huawei
 * plugin instance. The JPush side thus sees deleted messages, received messages, send results,
 * send errors and new tokens. Received data, sent message ids and tokens are also logged.
 */
package com.sellenix.nfcstartapp.jpush;

import android.util.Log;

import cn.jpush.android.service.PluginHuaweiPlatformsService;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class MyHWPushService extends HmsMessageService {

    private static final String TAG = MyHWPushService.class.getSimpleName();
    final PluginHuaweiPlatformsService pushPlugin = new PluginHuaweiPlatformsService();

    @Override
    public void onDeletedMessages() {
        pushPlugin.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //获取完整的消息数据
        pushPlugin.onMessageReceived(remoteMessage);

        // Logging comes after forwarding, so a failure while reading or logging the data happens
        // after the plugin already has the message.
        String data = remoteMessage.getData();
        Log.e(TAG, "onMessageReceived: " + data);

    }

    @Override
    public void onMessageSent(String msgId) {
        pushPlugin.onMessageSent(msgId);

        Log.e(TAG, "onMessageSent: " + msgId);

    }

    @Override
    public void onNewToken(String token) {
        pushPlugin.onNewToken(token);

        Log.e(TAG, "onNewToken: " + token);

    }

    @Override
    public void onSendError(String msgId, Exception e) {
        pushPlugin.onSendError(msgId, e);
    }
}
