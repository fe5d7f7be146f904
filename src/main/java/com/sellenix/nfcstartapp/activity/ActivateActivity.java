/*
 * Binds or unbinds an NFC tag for the stored phone number; the title extra picks the mode and
 * replaces a word in the description text. NFC foreground dispatch is registered in onResume and
 * removed in onPause, with a PendingIntent that sends each scanned tag back to this same instance
 * through onNewIntent. The tag's hex ID goes to bindOrCancel, right away for binding (optType "1")
 * or after a confirm dialog for cancelling (optType "2"). After a successful bind, NdefWriteTask
 * writes a message built from the ID to the tag that was scanned, and the activity finishes.
 */
package com.sellenix.nfcstartapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.base.MyApplication;
import com.sellenix.nfcstartapp.bean.BaseBean;
import com.sellenix.nfcstartapp.utils.NdefMessageBuilder;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.sellenix.nfcstartapp.utils.TextCodecUtils;
import com.sellenix.nfcstartapp.utils.TimeUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 激活
 */
public class ActivateActivity extends BaseActivity implements View.OnClickListener {


    private TextView titleView;
    private ImageView backButton;
    private String title;
    private TextView descView;
    /**
     * Stays null on devices without NFC; both dispatch methods check for null before using it.
     */
    private NfcAdapter nfcAdapter = null;
    private PendingIntent pendingIntent;
    private IntentFilter[] intentFilters;
    private String[][] techLists;
    /**
     * The most recently scanned tag, set in onNewIntent and read by the bind response to know
     * which tag to write.
     */
    private Tag tag;
    private NdefMessage ndefMessage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_activate;
    }

    @Override
    public void initData() {
    }

    /**
     * NFC初始化
     */
    private void initNfc() {
        // When NFC is switched off, only a toast is shown; the adapter is kept, so dispatch is
        // still registered in onResume.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            Toast.makeText(this, "设备不支持NFC功能!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!nfcAdapter.isEnabled()) {
            Toast.makeText(this, "NFC功能未打开!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 禁用nfc的前台调度系统
     */
    private void disableNfcDispatch() {
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * 启动nfc的前台话调度系统
     */
    private void enableNfcDispatch() {
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
        }
    }

    /**
     * 初始化NFC过滤器
     */
    private void initNfcFilters() {
        // FLAG_ACTIVITY_SINGLE_TOP makes a scanned tag arrive in onNewIntent of this running
        // instance instead of starting a new activity.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                ActivateActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        IntentFilter tagFilter = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter ndefFilter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter techFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        // Only ndefFilter goes into the intent filter array; techLists names the Ndef and
        // NdefFormatable technologies and is passed with it to enableForegroundDispatch.
        intentFilters = new IntentFilter[]{ndefFilter};
        techLists = new String[][]{
                {Ndef.class.getName()}, {NdefFormatable.class.getName()}
        };
    }

    /**
     * Asks for confirmation before cancelling; Confirm calls bindOrCancel with the given ID and
     * optType.
     */
    private void showUnbindDialog(Activity activity, final String rfid, final String optType) {
        //创建对话框构建器
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("确认注销此标签吗？");
        builder.setTitle("提示");
        //设置确定按钮
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                bindOrCancel(rfid, optType);
            }
        });
        //设置取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        //创建对话框对象
        Dialog dialog = builder.create();
        dialog.show();
        //设置对话框的宽高
        Window dialogWindow = dialog.getWindow();
        Display display = this.getWindowManager().getDefaultDisplay(); //获取屏幕宽、高
        WindowManager.LayoutParams params = dialogWindow.getAttributes(); //获取对话框当前的参数值
        // The dialog is widened to 95% of the screen, so a 1080 px wide display gives 1026 px.
        params.width = (int) (display.getWidth() * 0.95);    //宽度设置为屏幕的0.95
        params.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(params);     //设置生效
    }

    @Override
    public void initView() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.colorWhite);
        immersionBar.init();
    }

    @Override
    public void initListener() {
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        titleView.setText(title);
        String desc = descView.getText().toString();
        // The layout's description text has the word for activating replaced by the title, so one
        // layout serves both modes.
        descView.setText(desc.replace("激活", title));
        // The filters and PendingIntent are built here, before onResume hands them to
        // enableForegroundDispatch.
        initNfcFilters();
        initNfc();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        //nfc标签状态改变就会回调此方法
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // The tag's raw ID bytes become a hex string, which is sent to the server as RFID and
        // written back into the tag on a bind.
        String nfcId = TextCodecUtils.bytesToHex(tag.getId());
        if (tag != null || !"".equals(nfcId)) {
            // Cancelling shows a confirmation dialog first, while any other title binds right
            // away.
            if ("注销".equals(title)) {
                showUnbindDialog(ActivateActivity.this, nfcId, "2");
            } else {
                bindOrCancel(nfcId, "1");
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Foreground dispatch may only be active while the activity is in the foreground, so it is
        // removed here and registered again in onResume.
        disableNfcDispatch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableNfcDispatch();
    }

    /**
     * Posts the tag ID and operation type with a timestamp in seconds, plus the phone number and
     * token kept by SpUtils. Result code 1 is success, -2 clears SpUtils and returns to
     * SplashActivity, and any other code shows the server's message.
     */
    public void bindOrCancel(final String rfid, final String optType) {
        String url = "https://www.appserver.example/APIInterface/BindingOrCancel ";
        OkHttpUtils.post()
                .url(url)
                .addParams("TimeStamp", String.valueOf(TimeUtils.getTimestampSeconds()))
                .addParams("PhoneNO", SpUtils.decodeString("phone"))
                .addParams("RFID", rfid)
                .addParams("OptType", optType)
                .addParams("Token", SpUtils.decodeString("token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getResources().getString(R.string.connect_error),false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("ContentValues", "绑定注销onResponse: " + response);
                        if (response != null) {
                            BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                            // Gson gives null for an empty body, which gets the same no-data toast
                            // as a null response.
                            if (baseBean == null) {
                                ToastUtils.showToast(getResources().getString(R.string.tag_nodata),false);
                            } else if (baseBean.getResultCode() == 1) {
                                if ("1".equals(optType)) {
                                    Toast.makeText(ActivateActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
                                    ndefMessage = NdefMessageBuilder.createNdefMessage(rfid, true, false);
                                    // The write task keeps its own references to the activity,
                                    // message and tag, so it can still finish and show its toast
                                    // after finish() below closes the screen.
                                    new NdefWriteTask(ActivateActivity.this, ndefMessage, tag).execute();
                                } else {
                                    Toast.makeText(ActivateActivity.this, "注销成功", Toast.LENGTH_LONG).show();
                                }

                                finish();
                            } else if (baseBean.getResultCode() == -2) {
                                SpUtils.clearAll();
                                Intent intent = new Intent(MyApplication.getAppContext(), SplashActivity.class);
                                startActivity(intent);
                                ToastUtils.showToast(baseBean.getResultMessage(),false);
                            } else {
                                ToastUtils.showToast(baseBean.getResultMessage(),false);
                            }
                        } else {
                            ToastUtils.showToast(getResources().getString(R.string.tag_nodata),false);
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        loadingDialog.show();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        loadingDialog.dismiss();
                    }
                });

    }


    /**
     * Background task for writing the data to the tag. All writes to tags must
     * be done on a background thread.
     */
    static class NdefWriteTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled by the constructor. errorMessage is written in doInBackground and read in
         * onPostExecute, where null means the write succeeded.
         */
        Activity activity = null;
        NdefMessage message = null;
        Tag tag = null;
        String errorMessage = null;

        NdefWriteTask(Activity activity, NdefMessage message, Tag tag) {
            this.activity = activity;
            this.message = message;
            this.tag = tag;
        }

        @Override
        protected Void doInBackground(Void... args) {
            // The serialized size is computed first so it can be checked against the tag's
            // capacity.
            byte[] messageBytes = message.toByteArray();
            int messageLength = messageBytes.length;
            try {
                Ndef ndef = Ndef.get(tag);
                // A tag without an Ndef interface is tried as NdefFormatable; format() formats it
                // and writes message in one step.
                if (ndef == null) {
                    //查询此Tag的格式化接口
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
                            // The tag is closed after the format attempt whether it succeeded or
                            // not.
                            format.close();
                        }
                    } else {
                        errorMessage = "NDEF is not supported in this Tag";
                    }
                } else {
                    //查询此Tag的NDEF接口
                    ndef.connect();
                    try {
                        if (!ndef.isWritable()) {
                            errorMessage = "Tag is read-only";
                        } else if (ndef.getMaxSize() < messageLength) {
                            errorMessage = "The data cannot written to tag，"
                                    + "Message is too big for tag，"
                                    + "Tag capacity is " + ndef.getMaxSize() + " bytes, message is "
                                    + messageLength + " bytes.";
                        } else {
                            ndef.writeNdefMessage(message);
                        }
                    } catch (Exception e) {
                        // A failure while checking or writing an Ndef tag is reported with this
                        // connection message.
                        errorMessage = "Tag refused to connect";
                    } finally {
                        ndef.close();
                    }
                }
            } catch (Exception e) {
                // The outer catch covers failures outside the inner handlers, including connect()
                // and close().
                errorMessage = "Tag refused to connect";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // errorMessage is set only when the write failed.
            Toast.makeText(activity, errorMessage == null ? "激活成功" : errorMessage, Toast.LENGTH_SHORT).show();
        }

    }
}
