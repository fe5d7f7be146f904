/*
 * Writes the Wi-Fi details saved by WiFiSettingActivity onto an NFC tag as a single URI record,
 * but only after a server accepts the tag's ID. Foreground dispatch is switched on in onResume and
 * off in onPause, so a tag scanned while this screen is in front arrives in onNewIntent. The tag
 * ID is hex-encoded and posted for validation. A result code of 1 leads to the tech-list check and
 * to an NdefWriteTask, which connects to the tag and then formats it or writes to it on a
 * background thread. The task reports its outcome in a toast and closes the screen on success.
 */
package com.sellenix.nfcstartapp.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.bean.BaseBean;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.sellenix.nfcstartapp.utils.TextCodecUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class WifiReadActivity extends BaseActivity {
    private static final String TAG = WifiReadActivity.class.getSimpleName();

    /**
     * getDefaultAdapter returns null on devices without NFC, and the enable and disable helpers
     * then do nothing.
     */
    private NfcAdapter nfcAdapter = null;
    private PendingIntent pendingIntent = null;
    private IntentFilter[] intentFilters = null;
    private String[][] techLists = null;

    private ImageView backView;
    private TextView descView;
    /**
     * These three fields are reloaded in every onResume, so edits made on the previous screen are
     * picked up when the user returns here.
     */
    private String ssid;
    private String password;
    private String securityType;

    private void disableNfcDispatch() {
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * Foreground dispatch may only be enabled while the activity is resumed, which is why this is
     * called from onResume and its counterpart from onPause.
     */
    private void enableNfcDispatch() {
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
        }
    }

    /**
     * Returns true as soon as any entry names Ndef or NdefFormatable. For {NfcA, Ndef} the first
     * pass gives false and the second gives true, and an empty list gives false.
     */
    public static boolean isNdefSupported(String[] techList) {
        boolean bNdefSupported = false;

        for (String tech : techList) {

            // Each pass overwrites the flag, and breaking on the first match is what keeps a true
            // result from being lost.
            bNdefSupported = tech.equals(Ndef.class.getName());
            bNdefSupported |= tech.equals(NdefFormatable.class.getName());
            if (bNdefSupported) {
                break;
            }
        }
        return bNdefSupported;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this tag intent instead of the one that
        // started the activity.
        setIntent(intent);
        // The pending intent uses FLAG_ACTIVITY_SINGLE_TOP, so each dispatched tag is delivered
        // here and no new instance is started.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        if (tag != null) {//读到标签了
            byte[] idBuffer = tag.getId();
            // The hex form of the ID is sent as the RFID parameter of the validation request.
            String rfid = TextCodecUtils.bytesToHex(idBuffer);
            //在这里判断验证情况
            validateAndWriteTag(tag, rfid);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        disableNfcDispatch();
    }
    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, WifiReadActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter ndefDetected = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter techDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        // Foreground dispatch gets the NDEF filter together with two tech lists, one for Ndef and
        // one for NdefFormatable.
        intentFilters = new IntentFilter[]{ndefDetected};
        techLists = new String[][]{{Ndef.class.getName()}, {NdefFormatable.class.getName()}};
        descView = findViewById(R.id.tv_desc);
        // The prompt text comes from the desc extra of the launching intent.
        String desc = getIntent().getStringExtra("desc");
        Log.e(TAG, "initView11111: " + desc);
        descView.setText(desc);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_activate;
    }

    @Override
    public void initData() {

    }
    @Override
    protected void onResume() {
        super.onResume();
        //读取保存数据
        ssid = SpUtils.decodeString("ssid");
        // These keys match the ones WiFiSettingActivity writes: safe holds the security type and
        // key holds the password.
        securityType = SpUtils.decodeString("safe");
        password = SpUtils.decodeString("key");
        enableNfcDispatch();
        Log.e("11111111111111111111", "onResume: "+ssid+securityType );
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void validateAndWriteTag(final Tag tag, final String rfid) {
        OkHttpUtils.post().addParams("RFID", rfid).addParams("CardType", "2")
                .url("https://www.tagscene.example/APIInterface/ValidCode")
                .build().execute(new StringCallback() {

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // onAfter closes the loading dialog that onBefore showed, so it is dismissed after
                // both success and error.
                loadingDialog.dismiss();

            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                loadingDialog.show();

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(e.getMessage(), false);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "onResponse: " + response);
                // Only a result code of 1 counts as valid. Any other code reports the tag as
                // unofficial, and a null body does nothing.
                if (response != null) {
                    BaseBean responseBean = new Gson().fromJson(response, BaseBean.class);
                    if (responseBean.getResultCode() == 1) {//验证成功了
                        if (isNdefSupported(tag.getTechList())) {
                            // ssid and password are URI-encoded so that an '&' inside them cannot
                            // add a field, while securityType is appended as stored. For example,
                            // the name 'My Net' becomes 'My%20Net'.
                            String urlData = "https://www.tagscene.example/scenarios&" + Uri.encode(ssid) + "&" + Uri.encode(password) + "&" + securityType;
                            NdefRecord uriRecord = NdefRecord.createUri(urlData);
                            NdefMessage ndefMessage = new NdefMessage(new NdefRecord[]{uriRecord});
                            // Tag I/O blocks, so it runs off the main thread in NdefWriteTask.
                            new NdefWriteTask(WifiReadActivity.this, ndefMessage, tag).execute();
                        } else {
                            Toast.makeText(WifiReadActivity.this, "This tag type is not supported", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastUtils.showToast("此标签为非官方标签", false);
                    }
                }
            }
        });
    }

    /**
     * Declared as an inner class so that onPostExecute can call the activity's finish.
     * errorMessage stays null on success and holds the failure text otherwise.
     */
    class NdefWriteTask extends AsyncTask<Void, Void, Void> {
        Activity activity = null;
        NdefMessage message = null;
        Tag tag = null;
        String errorMessage = null;

        NdefWriteTask(Activity _activity, NdefMessage _message, Tag _tag) {
            activity = _activity;
            message = _message;
            tag = _tag;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The message size in bytes is compared with the tag's capacity: a 150-byte message on
            // a 137-byte tag produces the too-big error with both numbers in it.
            int size = message.toByteArray().length;
            try {
                Ndef ndef = Ndef.get(tag);
                // A null Ndef means the tag is not yet formatted as NDEF. format(message) formats
                // the tag and writes the message in the same step.
                if (ndef == null) {
                    NdefFormatable format = NdefFormatable.get(tag);
                    if (format != null) {
                        try {
                            format.connect();
                            try {
                                format.format(message);
                            } catch (Exception e) {
                                errorMessage = "Failed to format tag，Tag refused to format";
                            }
                        } catch (Exception e) {
                            errorMessage = "Failed to connect tag，Tag refused to connect";
                        } finally {
                            // close runs even after a failed connect; an exception thrown by close
                            // is caught by the outer handler, which replaces the message.
                            format.close();
                        }
                    } else {
                        errorMessage = "NDEF is not supported in this Tag";
                    }
                } else {
                    // If connect fails here, the inner try is skipped and the outer catch reports
                    // the failure.
                    ndef.connect();
                    try {
                        // The read-only and capacity checks run before any write, so neither case
                        // changes the tag.
                        if (!ndef.isWritable()) {
                            errorMessage = "Tag is read-only";
                        } else if (ndef.getMaxSize() < size) {
                            errorMessage = "The data cannot written to tag，Message is too big for tag，" +
                                    "Tag capacity is " + ndef.getMaxSize() + " bytes, message is " + size + " bytes.";
                        } else {
                            ndef.writeNdefMessage(message);
                        }
                    } catch (Exception e) {
                        errorMessage = "Tag refused to connect";
                    } finally {
                        ndef.close();
                    }
                }
            } catch (Exception e) {
                errorMessage = "Tag refused to connect";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread. Success shows a confirmation and closes the screen, while a
            // failure shows its text and leaves the screen open for another scan.
            Toast.makeText(activity, errorMessage == null ? "设置成功" : errorMessage, Toast.LENGTH_SHORT).show();
            if (errorMessage == null) {
                finish();
            }
        }
    }
}
