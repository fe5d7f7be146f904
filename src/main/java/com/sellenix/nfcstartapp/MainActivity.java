package com.sellenix.nfcstartapp;

import android.content.Intent;
import android.os.Handler;
import android.widget.ImageView;

import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.activity.SplashActivity;

/**
 * Entry screen shown for 1.5 seconds before handing over to the splash screen.
 */
public class MainActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        ImageView iv = findViewById(R.id.iv);



    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

        // Show the start screen briefly, then move on to the splash screen
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Runs on the main looper after 1500 ms; finishing right after the start keeps
                // this screen out of the back stack. A stored session already left for home.
                if (isFinishing()) return;
                startActivity(new Intent(MainActivity.this,SplashActivity.class));
                finish();


            }
        },1500);

    }



}
