/*
 * Collects the scenario values chosen on the settings screen and writes them to an NFC tag as a
 * single URI record. initData copies the values from the "scenariosMessage" bean into string
 * fields. initListener binds the views and sets up NFC foreground dispatch, which stays active
 * only between onResume and onPause. When a tag arrives through onNewIntent, its ID goes to a
 * remote validation call. Only a result code of 1 leads to building the URI from the fields and
 * handing it to ActivateActivity.NdefWriteTask for writing.
 */
package com.sellenix.nfcstartapp.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.base.MyApplication;
import com.sellenix.nfcstartapp.bean.BaseBean;
import com.sellenix.nfcstartapp.bean.ScenariosBean;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.sellenix.nfcstartapp.utils.TextCodecUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Request;

public class ScenariosReadActivity extends BaseActivity {
    private static final String TAG = ScenariosReadActivity.class.getSimpleName();
    private TextView titleView;
    private ImageView backView;
    private NfcAdapter nfcAdapter = null;
    private PendingIntent pendingIntent = null;
    private IntentFilter[] intentFilters = null;
    private String[][] techLists = null;
    /**
     * The scenario values as strings, copied from the bean in initData and later joined in this
     * order into the tag URI; a field stays null if the bean never supplied it.
     */
    private String toothOpen, wifiOpen, volume, brightness, quietOpen, flightModeOpen;


    @Override
    public int getLayoutId() {
        return R.layout.activity_activate;
    }

    /**
     * Paired with enableNfcForeground: dispatch is turned on in onResume and off in onPause, so
     * tags reach this screen only while it is in the foreground. The null check covers devices
     * where getDefaultAdapter found no NFC hardware.
     */
    private void disableNfcForeground() {
        if (nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(this);
    }

    /**
     * While enabled, a tag matching the NDEF filter or either tech list is delivered to this
     * activity through pendingIntent instead of going to other apps.
     */
    private void enableNfcForeground() {
        if (nfcAdapter != null)
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
    }

    @Override
    public void initData() {
        // The bean is required. A launch without the "scenariosMessage" extra fails on the null
        // check below. Unset fields come back empty, except flight mode, which stays null and ends
        // up as the text "null" in the written URI.
        ScenariosBean message = (ScenariosBean) getIntent().getSerializableExtra("scenariosMessage");
        if (message.getBrightness() != null) {
            brightness = message.getBrightness();
        }
        if (message.getIsFlightModeOpen() != null) {
            flightModeOpen = message.getIsFlightModeOpen();
        }
        if (message.getIsQuietOpen() != null) {
            quietOpen = message.getIsQuietOpen();
        }
        if (message.getIsToothOpen() != null) {
            toothOpen = message.getIsToothOpen();
        }
        if (message.getIsWiFiOpen() != null) {
            wifiOpen = message.getIsWiFiOpen();
        }
        if (message.getVolume() != null) {
            volume = message.getVolume();
        }
        Log.e("TAG", "initData: " + message);

    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).init();
    }

    @Override
    public void initListener() {
        titleView = findViewById(R.id.tv_title);
        backView = findViewById(R.id.iv_back);
        titleView.setText("情景模式设置");
        backView.setOnClickListener(v -> ScenariosReadActivity.this.finish());
        // getDefaultAdapter returns null on devices without NFC, which is why both dispatch
        // helpers check nfcAdapter before using it.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP makes the tag intent come back to the running instance through onNewIntent
        // rather than starting a second copy of this screen.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, ScenariosReadActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        // Only the NDEF_DISCOVERED filter is registered; techLists additionally match tags that
        // expose either Ndef or NdefFormatable.
        intentFilters = new IntentFilter[]{ndef};
        techLists = new String[][]{
                new String[]{Ndef.class.getName()},
                new String[]{NdefFormatable.class.getName()},
        };
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After this, getIntent() returns the tag intent rather than the one carrying
        // scenariosMessage. The scenario values are not lost, because initData already copied them
        // into fields.
        setIntent(intent);
        Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (detectedTag != null) {
            // The tag's hardware ID, as hex text, is the value the server checks.
            String rfid = TextCodecUtils.bytesToHex(detectedTag.getId());
            validateTag(detectedTag, rfid);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        disableNfcForeground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableNfcForeground();
    }

    private void validateTag(Tag tag, String rfid) {
        // Sends the tag ID with CardType "2". The loading dialog opens in onBefore and closes in
        // onAfter whatever the outcome. The tag passed in is kept by the callback so that it can
        // be written once the server accepts it.
        OkHttpUtils
                .post()
                .addParams("RFID", rfid)
                .addParams("CardType", "2")
                .url("https://www.nfcapp.example/APIInterface/ValidCode")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        loadingDialog.show();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network or HTTP failure only the exception message is shown, and
                        // nothing is written to the tag.
                        ToastUtils.showToast(e.getMessage(), false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        if (null == response) {
                            return;
                        }
                        // The result code decides the next step: 1 writes the tag, -2 clears
                        // stored preferences and goes back to SplashActivity, and any other code
                        // rejects the tag.
                        BaseBean bean = new Gson().fromJson(response, BaseBean.class);
                        if (bean.getResultCode() == 1) {
                            // 检测当前标签面向NFC是否支持读写操作
                            if (WifiReadActivity.isNdefSupported(tag.getTechList())) {
                                // Values are joined with "&" in a fixed order: bluetooth, wifi,
                                // volume, brightness, quiet, flight mode. Whatever reads the tag
                                // depends on this order. An example is
                                // ...scenarios&true&false&7&&&null.
                                NdefRecord tagUri = NdefRecord.createUri("https://www.nfcapp.example/scenarios&" + toothOpen + "&" + wifiOpen + "&" + volume + "&" + brightness + "&" + quietOpen + "&" + flightModeOpen);
                                String urlVal = "https://www.nfcapp.example/scenarios&" + toothOpen + "&" + wifiOpen + "&" + volume + "&" + brightness + "&" + quietOpen + "&" + flightModeOpen;
                                byte[] uriField = urlVal.getBytes(Charset.forName("US-ASCII"));
                                byte[] payload = new byte[uriField.length + 1];
                                payload[0] = 0x01;
                                System.arraycopy(uriField, 0, payload, 1, uriField.length);
                                // The message holds just the one URI record made by createUri. The
                                // write itself runs in ActivateActivity.NdefWriteTask against the
                                // detected tag.
                                NdefMessage msg = new NdefMessage(new NdefRecord[]{tagUri});
                                new ActivateActivity.NdefWriteTask(ScenariosReadActivity.this, msg, tag).execute();
                            } else {
                                Toast.makeText(ScenariosReadActivity.this, "This tag type is not supported", Toast.LENGTH_SHORT).show();
                            }
                        } else if (bean.getResultCode() == -2) {
                            // Every stored preference is wiped before SplashActivity starts, and
                            // the server's own message is then shown to the user.
                            SpUtils.clearAll();
                            startActivity(new Intent(MyApplication.getAppContext(), SplashActivity.class));
                            ToastUtils.showToast(bean.getResultMessage(), false);
                        } else {
                            ToastUtils.showToast("此标签为非官方标签", false);
                        }
                    }
                });
    }
}
