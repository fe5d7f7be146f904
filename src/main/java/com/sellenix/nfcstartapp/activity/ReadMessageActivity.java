/*
 * Applies settings carried in an NFC tag's NDEF message when the activity resumes, then closes
 * itself. onResume passes the launch intent to handleNdefIntent. That method reads the first
 * record of the first message as text, splits it on '&' and chooses by item count. Four items are
 * Wi-Fi credentials handed to WifiConnector; any other count is read as a row of device settings
 * (Bluetooth, Wi-Fi radio, media volume, muting, screen brightness). Any exception while parsing
 * or applying ends the handling quietly through one catch.
 */
package com.sellenix.nfcstartapp.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;

import com.sellenix.nfcstartapp.utils.BrightnessUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.sellenix.nfcstartapp.utils.WifiConnector;

/**
 * Shows no screen of its own; all work happens in one pass per resume.
 */
public class ReadMessageActivity extends Activity {
    private static final String TAG = "ContentValues";
    /**
     * Holds the brightness item of the last settings payload; it is read only inside
     * handleNdefIntent.
     */
    String brightness;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Intents with any action other than NDEF_DISCOVERED, or without message extras, are ignored.
     */
    private void handleNdefIntent(Intent intent) {
        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            // 调用这个处理 NDEF_DISCOVERED 事件
            Parcelable[] rawMessages =
                    intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage[] messages = null;
            if (rawMessages != null) {
                messages = new NdefMessage[rawMessages.length];
                for (int i = 0; i < rawMessages.length; i++) {
                    // The extras arrive as Parcelable, so each one is cast to NdefMessage before
                    // use.
                    messages[i] = (NdefMessage) rawMessages[i];
                    int size = messages[i].toByteArray().length;
                }
            }
            if (messages != null) {
                try {
                    // Only the first record of the first message is read; an empty message array
                    // or record list throws and lands in the catch below. The bytes become text
                    // with the platform default charset.
                    byte[] payload = messages[0].getRecords()[0].getPayload();
                    String wifiConfigString = new String(payload);
                    Log.e(TAG, "onResume: "+wifiConfigString );
                    // Limit -1 keeps trailing empty items, so a payload ending in '&&' still
                    // yields its full item count; item 0 is never read.
                    String[] wifiConfigItems = wifiConfigString.split("&",-1);
                    for(int i = 0; i < wifiConfigItems.length; i++){
                        Log.e(TAG, "wifiConfigString: "+wifiConfigItems[i] );
                    }
                    // Example: 'x&My%20Net&pa%26ss&WPA/WPA2' gives four items, ssid 'My Net' and
                    // password 'pa&ss' after percent-decoding, and the WPA cipher type.
                    if (wifiConfigItems.length == 4) {
                        String ssid = Uri.decode(wifiConfigItems[1]);
                        String password = Uri.decode(wifiConfigItems[2]);
                        String security = wifiConfigItems[3];
                        if(null == ssid || null == password ||null == security){
                            return;
                        }
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiConnector wifiConnector = new WifiConnector(wifiManager);
                        // Any security text other than NONE, WEP or WPA/WPA2 maps to
                        // WIFICIPHER_INVALID, which is still passed to connect.
                        WifiConnector.WifiCipherType wifiType =
                                security.equals("NONE") ? WifiConnector.WifiCipherType.WIFICIPHER_NOPASS :
                                        security.equals("WEP") ? WifiConnector.WifiCipherType.WIFICIPHER_WEP :
                                                security.equals("WPA/WPA2") ? WifiConnector.WifiCipherType.WIFICIPHER_WPA : WifiConnector.WifiCipherType.WIFICIPHER_INVALID;
                        wifiConnector.connect(ssid,password,wifiType);

                    } else {
                        // All six items are read before any setting changes, so a payload with
                        // fewer than seven items throws here and nothing is applied. An empty item
                        // means leave that setting alone. Example: 'x&true&&50&128&&' enables
                        // Bluetooth, skips Wi-Fi and muting, and sets volume 50 and brightness
                        // 128.
                        String tooth = wifiConfigItems[1];
                        String wifi = wifiConfigItems[2];
                        String volume = wifiConfigItems[3];
                        brightness = wifiConfigItems[4];
                        String voice = wifiConfigItems[5];
                        String unlocking = wifiConfigItems[6];
                        if (!"".equals(tooth)) {
                            Log.e(TAG, "parseRTD_TEXTRecord tooth: " + tooth);
                            bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
                            // Only the exact text 'false' turns Bluetooth off; any other non-empty
                            // value turns it on.
                            if ("false".equals(tooth)) {
                                bluetoothAdapter.disable();
                            } else {
                                bluetoothAdapter.enable();
                            }
                        }
                        if (!"".equals(wifi)) {
                            Log.e(TAG, "parseRTD_TEXTRecord wifi: " + wifi);
                            WifiManager wifiManager = (WifiManager) getApplicationContext()
                                    .getSystemService(Context.WIFI_SERVICE);
                            // Each direction toggles the radio only when it is not already in the
                            // wanted state; otherwise it just shows a toast.
                            if ("false".equals(wifi)) {
                                if (wifiManager.isWifiEnabled()){// 检验WIFI 是否已打开
                                    wifiManager.setWifiEnabled(false);

                                } else {
                                    ToastUtils.showToast("WIFI已关闭", false);
                                }

                            } else {
                                if (!wifiManager.isWifiEnabled()) {
                                    wifiManager.setWifiEnabled(true);

                                } else {
                                    ToastUtils.showToast("WIFI已打开", false);
                                }
                            }
                        }

                        if (!"".equals(voice)) {
                            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            int mode = mAudioManager.getMode();
                            // The current audio mode is saved, switched for the adjustment and
                            // restored afterwards, so the mode change does not outlive this step.
                            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            // 'true' passes -100 and any other value passes 100 as the
                            // STREAM_MUSIC adjustment, with the system volume UI shown.
                            if ("true".equals(voice)) {
                                mAudioManager
                                        .adjustStreamVolume(AudioManager.STREAM_MUSIC, -100, AudioManager.FLAG_SHOW_UI);
                                ToastUtils.showToast("手机音量已关闭", false);
                            } else {
                                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, 100, AudioManager.FLAG_SHOW_UI);
                                ToastUtils.showToast("手机音量已打开", true);
                            }
                            mAudioManager.setMode(mode);
                        }
                        if (!"".equals(brightness)) {
                            Log.e(TAG, "parseRTD_TEXTRecord亮度: " + brightness);
                            // Brightness is only applied from API 23 on; on older devices a
                            // brightness item has no effect.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                // Without write-settings permission, the system grant screen is
                                // opened under request code 1200 and no brightness is applied on
                                // this pass. With permission, the value is applied to this window
                                // and saved as the system value. A non-numeric item throws and,
                                // through the catch, also skips the volume step.
                                if(!Settings.System.canWrite(this)){
                                    Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    i.setData(Uri.parse("package:" + getPackageName()));
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivityForResult(i, 1200);
                                }else {
                                    BrightnessUtils.setActivityBrightness(this, Integer.parseInt(brightness));
                                    BrightnessUtils.saveBrightness(this.getContentResolver(), Integer.parseInt(brightness));
                                }
                            }
                        }
                        // Volume runs after the muting step, so a non-empty volume sets the final
                        // STREAM_MUSIC level whatever the voice item did. The level is an absolute
                        // index parsed from the item.
                        if (!"".equals(volume)) {
                            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            int mode = mAudioManager.getMode();
                            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            Log.e(TAG, "parseRTD_TEXTRecord音量: " + volume);
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                    Integer.parseInt(volume),AudioManager.FLAG_SHOW_UI);
                            mAudioManager.setMode(mode);
                        }

                    }
                } catch (Exception e) {

                }

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: 我进来饿了发送到发");
        // Calling finish right after handling means each launch processes its intent once and the
        // activity does not stay on screen.
        handleNdefIntent(getIntent());
        finish();

    }


}
