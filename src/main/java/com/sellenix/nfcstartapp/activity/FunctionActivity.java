/*
 * Shows a menu screen whose rows open the Wi-Fi setting, scene mode and anti-fake screens, with a
 * back icon that closes the screen. initListener only looks up the views, and initData attaches
 * the click handlers, so initData relies on initListener having run first.
 */
package com.sellenix.nfcstartapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

public class FunctionActivity extends BaseActivity {


    private LinearLayout sceneModeLayout;
    private LinearLayout wifiLayout;
    private ImageView backIcon;
    private LinearLayout antiFakeLayout;


    @Override
    public int getLayoutId() {
        return R.layout.activity_function;
    }

    @Override
    public void initView() {
        ImmersionBar immersionBar = ImmersionBar.with(FunctionActivity.this);
        // titleBar pads the view with id "view" below the status bar, so the page header is not
        // drawn under it.
        immersionBar.titleBar(R.id.view);
        immersionBar.statusBarColor(R.color.colorWhite);
        immersionBar.init();
    }

    @Override
    public void initListener() {
        sceneModeLayout = findViewById(R.id.ll_scene_mode);
        wifiLayout = findViewById(R.id.ll_wifi);
        backIcon = findViewById(R.id.iv_back);
        antiFakeLayout = findViewById(R.id.ll_anti);
    }

    @Override
    public void initData() {
        wifiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses appContext from BaseActivity to build the intent, while the anti-fake row
                // below uses the activity itself.
                Intent intent = new Intent(appContext, WiFiSettingActivity.class);
                startActivity(intent);
            }
        });

        sceneModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, ScenceModeActivity.class);
                startActivity(intent);
            }
        });

        antiFakeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FunctionActivity.this, AntiFakeBaseActivity.class);
                startActivity(intent);
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this screen returns to whichever screen started it.
                finish();
            }
        });
    }
}
