/*
 * Shows one row for each scenario option that was selected on the previous screen and reads the
 * user's values from those rows. The selection arrives as a sticky ScenariosBean event from
 * EventBus. Registering in initData delivers that event, and onMessageStickyEvent then reveals the
 * matching rows. The next button builds a new bean from the visible rows only and passes it to
 * ScenariosReadActivity. onDestroy unregisters the subscriber and removes the sticky event.
 */
package com.sellenix.nfcstartapp.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.bean.ScenariosBean;
import com.sellenix.nfcstartapp.utils.BrightnessUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScenariosSettingActivity extends BaseActivity {
    private static final String TAG = ScenariosSettingActivity.class.getSimpleName();
    private ToggleButton toothToggle;
    private ToggleButton wifiToggle;
    private ToggleButton quietToggle;
    private ToggleButton flightModeToggle;
    private SeekBar volumeSeekBar;
    private SeekBar brightnessSeekBar;
    private ImageView backView;
    private LinearLayout volumeLayout;
    private LinearLayout toothLayout;
    private LinearLayout wifiLayout;
    private LinearLayout brightnessLayout;
    private LinearLayout quietLayout;
    private LinearLayout flightModeLayout;
    private Button nextButton;

    @Override
    public void initData() {
        // Registering makes EventBus deliver the pending sticky ScenariosBean at once, so the row
        // layouts must already be bound. backView and nextButton are also used just below, so this
        // depends on initListener having run first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        backView.setOnClickListener(v -> {
            ScenariosSettingActivity.this.finish();
        });
        nextButton.setOnClickListener(v -> {
            // Example: volume bar at 7 and Wi-Fi toggle on, with only those two rows visible,
            // gives a bean with volume "7" and isWiFiOpen "true" and all other fields unset.
            int brightnessProgress = brightnessSeekBar.getProgress();
            int volumeProgress = volumeSeekBar.getProgress();
            ScenariosBean bean = new ScenariosBean();
            Log.e(TAG, "onClick: " + new Gson().toJson(bean));
            // Only visible rows set their field. A hidden row leaves the field unset, even though
            // its toggle or bar still holds a value.
            if (wifiLayout.getVisibility() == View.VISIBLE)
                bean.setIsWiFiOpen(wifiToggle.isChecked() + "");
            if (flightModeLayout.getVisibility() == View.VISIBLE)
                bean.setIsFlightModeOpen(flightModeToggle.isChecked() + "");
            if (brightnessLayout.getVisibility() == View.VISIBLE)
                bean.setBrightness(brightnessProgress + "");
            if (quietLayout.getVisibility() == View.VISIBLE)
                bean.setIsQuietOpen(quietToggle.isChecked() + "");
            if (toothLayout.getVisibility() == View.VISIBLE)
                bean.setIsToothOpen(toothToggle.isChecked() + "");
            if (volumeLayout.getVisibility() == View.VISIBLE)
                bean.setVolume(volumeProgress + "");
            Intent intent = new Intent(ScenariosSettingActivity.this, ScenariosReadActivity.class);
            intent.putExtra("scenariosMessage", bean);
            startActivity(intent);
        });
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.colorWhite).init();
    }

    @Override
    public void initListener() {
        toothToggle = findViewById(R.id.tb_tooth);

        wifiToggle = findViewById(R.id.tb_wifi);
        quietToggle = findViewById(R.id.tb_quiet);
        flightModeToggle = findViewById(R.id.tb_flight_mode);

        volumeSeekBar = findViewById(R.id.sb_volume);
        brightnessSeekBar = findViewById(R.id.sb_brightness);
        // Volume progress therefore runs from 0 to 15, and that number is written as text into the
        // bean.
        volumeSeekBar.setMax(15);
        // The brightness range comes from BrightnessUtils, so the stored brightness is on whatever
        // scale that helper reports.
        brightnessSeekBar.setMax(BrightnessUtils.getMaxBrightness());

        flightModeLayout = findViewById(R.id.ll_flight_mode);
        quietLayout = findViewById(R.id.ll_quiet);
        brightnessLayout = findViewById(R.id.ll_brightness);
        wifiLayout = findViewById(R.id.ll_wifi);
        toothLayout = findViewById(R.id.ll_tooth);
        volumeLayout = findViewById(R.id.ll_volume);
        nextButton = findViewById(R.id.btn_next);
        backView = findViewById(R.id.iv_back);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scenarios_setting;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the sticky event stops a later visit to this screen from replaying an old
        // selection.
        ScenariosBean stickyEvent = EventBus.getDefault().getStickyEvent(ScenariosBean.class);
        // Better check that an event was actually posted before
        if (stickyEvent != null) {
            // "Consume" the sticky event
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    /**
     * Runs on the main thread, because it changes view visibility. Here brightness and volume hold
     * "true"/"false" selection flags, not levels. Only the exact string "true" reveals a row, so
     * "false" or null leaves the row as the layout defines it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageStickyEvent(ScenariosBean event) {
        Log.e(TAG, "onMessageStickyEvent: " + new Gson().toJson(event));
        if ("true".equals(event.getIsFlightModeOpen()))
            flightModeLayout.setVisibility(View.VISIBLE);

        if ("true".equals(event.getBrightness()))
            brightnessLayout.setVisibility(View.VISIBLE);

        if ("true".equals(event.getIsQuietOpen()))
            quietLayout.setVisibility(View.VISIBLE);
        if ("true".equals(event.getIsToothOpen()))
            toothLayout.setVisibility(View.VISIBLE);
        if ("true".equals(event.getIsWiFiOpen()))
            wifiLayout.setVisibility(View.VISIBLE);
        if ("true".equals(event.getVolume()))
            volumeLayout.setVisibility(View.VISIBLE);
    }
}
