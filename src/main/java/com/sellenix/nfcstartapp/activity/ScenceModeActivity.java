/*
 * Lets the user choose which scenario options to configure by using check boxes. Each toggle
 * immediately writes "true" or "false" into a shared ScenariosBean through onCheckedChanged. On
 * commit, the screen requires at least one box to be checked and rejects quiet together with
 * volume. It then posts the bean as a sticky EventBus event and opens ScenariosSettingActivity,
 * which reads the bean when it registers. No box here sets the flight-mode field.
 */
package com.sellenix.nfcstartapp.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.bean.ScenariosBean;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

public class ScenceModeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = ScenceModeActivity.class.getSimpleName();
    private CheckBox bluetoothCheckBox;
    private CheckBox brightnessCheckBox;
    private CheckBox quietCheckBox;
    private CheckBox wifiCheckBox;
    private CheckBox volumeCheckBox;
    private TextView commitView;
    private ImageView backView;
    /**
     * Set by the commit handler when at least one box is checked, and reset in onResume so each
     * return to this screen starts without a recorded selection.
     */
    private boolean hasSelection = false;
    private ScenariosBean scenariosBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scence_mode;
    }

    @Override
    public void initData() {
        // The listeners keep scenariosBean in step with the boxes, so the bean records only boxes
        // that were toggled at least once.
        wifiCheckBox.setOnCheckedChangeListener(this);
        brightnessCheckBox.setOnCheckedChangeListener(this);
        bluetoothCheckBox.setOnCheckedChangeListener(this);
        quietCheckBox.setOnCheckedChangeListener(this);
        wifiCheckBox.setOnCheckedChangeListener(this);
        volumeCheckBox.setOnCheckedChangeListener(this);
        scenariosBean = new ScenariosBean();
        commitView.setOnClickListener(v -> {
            if (bluetoothCheckBox.isChecked()) {
                hasSelection = true;
            }
            if (brightnessCheckBox.isChecked()) {
                hasSelection = true;
            }
            if (quietCheckBox.isChecked()) {
                hasSelection = true;
            }
            if (volumeCheckBox.isChecked()) {
                hasSelection = true;
            }
            if (wifiCheckBox.isChecked()) {
                hasSelection = true;
            }
            // Quiet and volume cannot be set together, so this case overrides any selection found
            // above and nothing is posted.
            if (quietCheckBox.isChecked() && volumeCheckBox.isChecked()) {
                ToastUtils.showToast("静音和音量调节不能一起设置", false);
                hasSelection = false;
            }
            if (hasSelection) {
                // A sticky post stays available after this call, so the settings screen receives
                // the bean when it registers later in its initData.
                EventBus.getDefault().postSticky(scenariosBean);
                startActivity(new Intent(ScenceModeActivity.this, ScenariosSettingActivity.class));
            }
        });
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .titleBar(R.id.view)
                .statusBarColor(R.color.colorWhite)
                .init();
    }

    @Override
    public void initListener() {
        bluetoothCheckBox = findViewById(R.id.cb_bluetooth);
        backView = findViewById(R.id.iv_back);
        wifiCheckBox = findViewById(R.id.cb_wifi);
        brightnessCheckBox = findViewById(R.id.cb_brightness);
        quietCheckBox = findViewById(R.id.cb_quiet);
        volumeCheckBox = findViewById(R.id.cb_volume);
        commitView = findViewById(R.id.tv_commit);
        backView.setOnClickListener(v -> {
            ScenceModeActivity.this.finish();
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each box maps to one bean field. Unchecking writes "false", and the settings screen then
        // keeps that row hidden.
        switch (buttonView.getId()) {
            case R.id.cb_wifi:
                scenariosBean.setIsWiFiOpen(isChecked + "");
                break;
            case R.id.cb_bluetooth:
                Log.e(TAG, "onCheckedChanged: " + isChecked);
                scenariosBean.setIsToothOpen(isChecked + "");
                break;
            case R.id.cb_brightness:
                scenariosBean.setBrightness(isChecked + "");
                break;
            case R.id.cb_quiet:
                scenariosBean.setIsQuietOpen(isChecked + "");
                break;
            case R.id.cb_volume:
                scenariosBean.setVolume(isChecked + "");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag so that an earlier commit does not carry over to the next tap of the
        // commit button.
        hasSelection = false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
