/*
 * Scans a QR code from the camera or from a picked gallery image and, when the code holds Wi-Fi
 * credentials, joins that network. The camera preview runs from onStart to onStop. Picking an
 * image leaves the activity, so onActivityResult restarts spotting before decoding the chosen
 * file. Decoded text arrives in onScanQRCodeSuccess, which checks a fixed URL prefix, splits on
 * '&' and needs exactly four items (ignored, SSID, password, security) before handing them to
 * WifiConnector. Valid and invalid content both finish the activity.
 */
package com.sellenix.nfcstartapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.utils.ImageUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.sellenix.nfcstartapp.utils.WifiConnector;

public class ScanActivity extends BaseActivity implements QRCodeView.Delegate {
    private ZXingView zxingView;
    private TextView tvPic;
    private CheckBox cbLight;

    @Override
    public int getLayoutId() {
        return R.layout.scan_activity;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        zxingView = findViewById(R.id.zxingview);
        zxingView.setDelegate(this);
        tvPic = findViewById(R.id.tv_pic);
        cbLight = findViewById(R.id.cb_light);
        tvPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request code 666 marks the gallery pick for onActivityResult.
                startActivityForResult(intent, 666);
            }
        });
        cbLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flashlight follows the checkbox state on every change.
                if (isChecked) {
                    zxingView.openFlashlight();
                } else {
                    zxingView.closeFlashlight();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Spotting restarts on any result, including a cancelled pick, before the chosen image, if
        // any, is decoded.
        zxingView.startSpotAndShowRect();
        if (resultCode == RESULT_OK && requestCode == 666) {
            // The content URI is resolved to a file path because decodeQRCode is given a path.
            String picturePath = ImageUtils.getFilePath(this, data.getData());
            Log.e("onActivityResult", "onActivityResult: " + picturePath);
            zxingView.decodeQRCode(picturePath);

        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.showToast("打卡相机失败", false);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // An empty result covers a decode that found no code.
        if (TextUtils.isEmpty(result)) {
            ToastUtils.showToast("扫描失败,未检测到二维码", false);
        } else {
            Log.e("onScanQRCodeSuccess", "onScanQRCodeSuccess: " + result);
            if (result.startsWith("https://www.company.example/")) {
                // Plain split drops trailing empty items, unlike the NFC reader:
                // 'prefix&Home&&NONE' gives four items with an empty password, while
                // 'prefix&Home&secret&' gives three and is rejected. Items are used as written,
                // without percent-decoding.
                String[] split = result.split("&");
                if (split.length == 4) {
                    String ssid = split[1];
                    String password = split[2];
                    String security = split[3];
                    if(null == ssid || null == password ||null == security){
                        return;
                    }
                    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiConnector wifiConnector = new WifiConnector(wifiManager);
                    // Security text other than NONE, WEP or WPA/WPA2 maps to WIFICIPHER_INVALID.
                    WifiConnector.WifiCipherType wifiType =
                            security.equals("NONE") ? WifiConnector.WifiCipherType.WIFICIPHER_NOPASS :
                                    security.equals("WEP") ? WifiConnector.WifiCipherType.WIFICIPHER_WEP :
                                            security.equals("WPA/WPA2") ? WifiConnector.WifiCipherType.WIFICIPHER_WPA : WifiConnector.WifiCipherType.WIFICIPHER_INVALID;
                    wifiConnector.connect(ssid,password,wifiType);
                    // A 200 ms vibration and a toast confirm the connect attempt, then the screen
                    // closes.
                    vibrate();
                    ToastUtils.showToast("扫描成功",false);
                    finish();
                } else {
                    ToastUtils.showToast("二维码内容非法,扫描失败", false);
                    finish();
                }
            } else {
                ToastUtils.showToast("二维码内容非法,扫描失败", false);
                finish();
            }
        }

    }


    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        String tipText = zxingView.getScanBoxView().getTipText();
        if (isDark) {
            // The dark-scene hint is appended only once, because the contains check stops it
            // stacking on repeated dark reports. When the scene brightens, the hint and anything
            // after it are cut off.
            if (!tipText.contains("\n环境过暗，请打开闪光灯")) {
                tipText = tipText + "\n环境过暗，请打开闪光灯";
                zxingView.getScanBoxView().setTipText(tipText);
            }
        } else {
            if (tipText.contains("\n环境过暗，请打开闪光灯")) {
                int index = tipText.indexOf("\n环境过暗，请打开闪光灯");
                tipText = tipText.substring(0, index);
                zxingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The scanner view is released before the base teardown runs.
        zxingView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Camera and spotting start on every onStart, so the preview comes back after the gallery
        // or the background.
        zxingView.startCamera();
        zxingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // Stopping the camera in onStop frees it whenever the activity is hidden.
        zxingView.stopCamera();
        super.onStop();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }
}
