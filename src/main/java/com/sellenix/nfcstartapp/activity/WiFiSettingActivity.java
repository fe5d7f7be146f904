/*
 * Collects a Wi-Fi network name, password and security type, then either passes them to the NFC
 * tag writing screen or shows them as a QR code that can be saved as an image. The security type
 * comes from the spinner callback and is kept in a field, so the last selected entry is the one
 * that gets stored or encoded. The Next button stores the three values through SpUtils under the
 * keys ssid, key and safe, and WifiReadActivity reads them back in its onResume. The QR dialog is
 * built on the first press of the save-code button and reused afterwards.
 */
package com.sellenix.nfcstartapp.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.utils.DialogUtils;
import com.sellenix.nfcstartapp.utils.ImageUtils;
import com.sellenix.nfcstartapp.utils.QrCodeUtils;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions3.RxPermissions;

public class WiFiSettingActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private Button next;

    /**
     * Holds the text of the last spinner selection and is read by both the Next and QR paths; it
     * stays null until onItemSelected has run.
     */
    private String type;
    private Button save_code;

    private EditText edtssid;
    private EditText edtkey;
    private Spinner securitySpinner;
    private ImageView back;

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorWhite)
                .init();

    }

    @Override
    public void initListener() {
        save_code = findViewById(R.id.bt_save_code);
        edtssid = findViewById(R.id.et_ssid);
        edtkey = findViewById(R.id.et_key);
        securitySpinner = findViewById(R.id.sp);
        back = findViewById(R.id.iv_back);
        next = findViewById(R.id.btn_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ssid = edtssid.getText().toString().trim();
                String key = edtkey.getText().toString().trim();
                // Both fields must be non-empty after trimming; the security type is not checked
                // here.
                if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(key)) {
                    Intent intent = new Intent(WiFiSettingActivity.this, WifiReadActivity.class);
                    // WifiReadActivity reads this extra and shows it as its prompt text.
                    intent.putExtra("desc", "请将wifi贴靠近手机读头进行读取");
                    // The values travel through SpUtils rather than the intent, and
                    // WifiReadActivity reads them under these same keys, so the key names on both
                    // screens must match.
                    SpUtils.encode("ssid", ssid);
                    SpUtils.encode("key", key);
                    SpUtils.encode("safe", type);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast("账号或者密码不能为空", false);
                }

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        securitySpinner.setOnItemSelectedListener(this);
        // On the first press this listener builds the dialog, replaces itself with a listener that
        // only refreshes the QR image, and calls performClick so that the same press also shows
        // the code; later presses reuse the same dialog and views.
        save_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = DialogUtils.createDialog(View.inflate(WiFiSettingActivity.this, R.layout.dialog_qrcode_item, null), WiFiSettingActivity.this);
                final ImageView qr = dialog.findViewById(R.id.iv_qrcode);
                final TextView save_qr = dialog.findViewById(R.id.tv_save_qr);
                ImageView close = dialog.findViewById(R.id.iv_close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                save_code.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String ssid = edtssid.getText().toString().trim();
                        String key = edtkey.getText().toString().trim();
                        // The dialog opens and shows the logo even when a field is empty, so the
                        // user sees the logo together with the toast instead of a code.
                        dialog.show();
                        Glide.with(WiFiSettingActivity.this)
                                .load(R.drawable.logo).into(qr);
                        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(key)) {
                            // The payload joins a fixed URL prefix, ssid, key and type with '&' in
                            // that order, without URI encoding.
                            Glide.with(WiFiSettingActivity.this)
                                    .load(QrCodeUtils.createQrCode("https://www.tagscene.example/scenarios&" + ssid + "&" + key + "&" + type)).into(qr);
                        } else {
                            ToastUtils.showToast("账号或者密码不能为空", false);
                        }
                    }
                });
                save_code.performClick();
                save_qr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storage permissions are requested on each save; the image is taken from
                        // the qr view as it is currently drawn, and the dialog closes only after a
                        // granted save.
                        new RxPermissions(WiFiSettingActivity.this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                            if (granted) {
                                ImageUtils.saveViewAsImage(qr);
                                ToastUtils.showToast("保存成功", false);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } else {
                                ToastUtils.showToast("您拒绝了读写权限，保存失败", false);
                            }
                        });

                    }
                });
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wi_fi_setting;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ((TextView) view).setTextColor(Color.parseColor("#00B0EC"));
        // Stores the item's toString text, so the spinner labels are exactly what gets persisted
        // and encoded.
        type = parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
