/*
 * Shows the text passed in the intent's error extra and does no data loading or listener setup.
 */
package com.sellenix.nfcstartapp.home.activity;

import android.widget.TextView;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;

public class CrashActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.crash_activity;
    }

    @Override
    public void initView() {
        TextView messageText = findViewById(R.id.crash_tv_msg);
        // Null when the extra is absent, and the TextView then shows empty text.
        String error = getIntent().getStringExtra("error");
        messageText.setText(error);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
    }






}
