/*
 * Common base for the app's screens. onCreate sets window flags, inflates the layout from
 * getLayoutId, creates a loading dialog, registers the activity with AppManager and styles the
 * system bars. Only then does it call initView, initListener and initData, in that order, so
 * subclasses can rely on the content view, loadingDialog and appContext already being set. After
 * these hooks run, a logged-in user on MainActivity is sent to HomeActivity. The loading dialog is
 * dismissed whenever the screen stops.
 */
package com.sellenix.nfcstartapp.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import common.context.helper.ContextHelper;

import com.sellenix.nfcstartapp.MainActivity;
import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.activity.HomeActivity;
import com.sellenix.nfcstartapp.ui.CustomDialog;
import com.sellenix.nfcstartapp.utils.AppManager;
import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseActivity extends AppCompatActivity {
    public Context appContext;
    public CustomDialog loadingDialog;
    public abstract int getLayoutId();
    public abstract void initView();
    public abstract void initListener();
    public abstract void initData();
    private boolean loggedIn;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every screen gets its base context through ContextHelper.attachContext, as the
        // application does.
        super.attachBaseContext(ContextHelper.attachContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //窗口外的触摸交给后面的窗口处理，并接收窗口外的触摸通知
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(getLayoutId());
        loadingDialog = new CustomDialog(this,"正在加载...");
        AppManager.addActivity(this);
        appContext = getApplicationContext();

        //沉浸式状态栏
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.transparentStatusBar();
        immersionBar.transparentNavigationBar();
        immersionBar.fullScreen(false);
        immersionBar.init();

        // initData runs before the login check, so on MainActivity it still runs even when the
        // screen is about to close.
        initView();
        initListener();
        initData();
        //判断是否登录
        loggedIn = ContextHelper.isLoggedIn(this);
        // A logged-in user who starts the app is sent to the home screen and the start screen
        // closes; every other screen stays open.
        if (loggedIn && this instanceof MainActivity) {
            startActivity(new Intent(this, HomeActivity.class));
            overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
            this.finish();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // loadingDialog is created in onCreate, so it is never null here. A showing dialog is
        // closed whenever the screen leaves view.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
}
