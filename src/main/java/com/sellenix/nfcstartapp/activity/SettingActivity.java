/*
 * Settings screen where the user can switch the app language, see and clear the cache size, open a
 * fixed contact link, log out, or ask the server to deactivate the account. initListener binds
 * every view and wires each row to its handler. The language row opens a bottom MenuDialog; the
 * chosen label is saved under the "language" key and applied through LanguageSwitcher. Logout and
 * deactivation end the same way: preferences are cleared, SplashActivity is started and AppManager
 * closes all open activities. For deactivation that ending happens only when the server answers
 * with result code -2.
 */
package com.sellenix.nfcstartapp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import locale.app.util.LanguageSwitcher;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.bean.BaseBean;
import com.sellenix.nfcstartapp.bean.LoginBean;
import com.sellenix.nfcstartapp.ui.MenuDialog;
import com.sellenix.nfcstartapp.utils.AppManager;
import com.sellenix.nfcstartapp.utils.CacheUtils;
import com.sellenix.nfcstartapp.utils.DialogUtils;
import com.sellenix.nfcstartapp.utils.LinkOpener;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.sellenix.nfcstartapp.utils.TimeUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;

public class SettingActivity extends BaseActivity {
    private LinearLayout customLayout;
    private LinearLayout cacheLayout;
    private TextView cacheText;
    private TextView exitText;
    private ImageView backIcon;
    private LinearLayout exitLayout;
    private LinearLayout languageLayout;
    private TextView languageText;
    // 可选的语言列表
    private List<String> languages = new ArrayList<>();
    // 是否切换了语言
    private boolean localeChanged;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        // Colors the status bar white and marks the view with id view as the title bar; init()
        // comes last so the settings set before it are applied together.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.colorWhite);
        immersionBar.titleBar(R.id.view);
        immersionBar.init();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // Every view is looked up here, so each listener and the cache text set below depend on
        // this block having run first.
        customLayout = findViewById(R.id.ll_custom);
        cacheLayout = findViewById(R.id.ll_cache);
        cacheText = findViewById(R.id.tv_cache);
        exitText = findViewById(R.id.tv_exit);
        backIcon = findViewById(R.id.iv_back);
        exitLayout = findViewById(R.id.ll_exit);
        languageLayout = findViewById(R.id.ll_language);
        languageText = findViewById(R.id.tv_language);
        // 初始化语言
        languages.add("简体中文");
        // The displayed labels are also the stored values: whichever label is picked is saved as
        // is and later compared with 英语 to choose the locale.
        languages.add("英语");
        // Shows the label saved by the last onLanguageSelected call, so the screen reopens with
        // the previous choice.
        String language = SpUtils.decodeString("language");
        languageText.setText(language);
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The method reference binds to this anonymous click listener, so the callback
                // reaches the activity only through SettingActivity.this; the menu slides up from
                // the bottom of the screen.
                new MenuDialog.Builder(SettingActivity.this)
                        .setList(languages)
                        .setListener(new SettingMenuListener(this::onLanguageSelected))
                        .setGravity(Gravity.BOTTOM).setAnimStyle(BaseDialog.ANIM_BOTTOM)
                        .show();
            }

            // The label is saved before the locale is switched, so it is already stored when the
            // app restarts. Any text other than 英语 selects Locale.CHINA. When setAppLanguage
            // returns true, the app reopens at HomeActivity with a fade and this screen finishes,
            // so the new locale is applied to freshly created screens. When it returns false, the
            // label and stored value still change but nothing restarts.
            public void onLanguageSelected(BaseDialog dialog, int position, String text) {
                languageText.setText(text);
                SpUtils.encode("language", text);
                if (text.equals("英语")){
                    localeChanged = LanguageSwitcher.setAppLanguage(SettingActivity.this, Locale.ENGLISH);
                }else{
                    localeChanged = LanguageSwitcher.setAppLanguage(SettingActivity.this, Locale.CHINA);
                }
                if (localeChanged) {
                    startActivity(new Intent(SettingActivity.this, HomeActivity.class));
                    //Activity切换动画
                    overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
                    finish();
                }
            }
        });
        // 返回
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 退出
        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
        // A failure to measure the cache is only logged, and the size text then keeps its layout
        // value.
        try {
            String totalCacheSize = CacheUtils.getCacheSize(SettingActivity.this);
            cacheText.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        customLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands a fixed account string to LinkOpener.openQq; nothing is read from
                // preferences or the user record.
                LinkOpener.openQq(SettingActivity.this,"123456789");
            }
        });
        // 注销
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDestroyDialog();
            }
        });
        // 清理缓存
        cacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The size is read again after clearing, so the label shows what is actually
                    // left. If clearing throws, the re-read is skipped and the old size stays on
                    // screen.
                    CacheUtils.clearCache(SettingActivity.this);
                    //清理后重新设置文件大小
                    String totalCacheSize = CacheUtils.getCacheSize(SettingActivity.this);
                    cacheText.setText(totalCacheSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 退出
     */
    private void showLogoutDialog() {
        // Confirming wipes every SpUtils value, token and user data included. It then starts
        // SplashActivity before AppManager closes all activities, so the user lands on a fresh
        // entry screen. Cancelling only dismisses the dialog.
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(SettingActivity.this);
        normalDialog.setMessage("确定要退出登录吗?~");

        normalDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SpUtils.clearAll();
                        startActivity(new Intent(SettingActivity.this, SplashActivity.class));
                        AppManager.finishAllActivity();
                    }
                });
        Dialog dialog = normalDialog.create();
        dialog.show();
        // The window size is set after show(). The width becomes 95% of the display: for example,
        // a display 1080 px wide gives (int)(1080 × 0.95) = 1026 px, centered.
        Window dialogWindow = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕的0.95
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 提交注销后的用户信息
     *
     * @param result     用户信息的JSON字符串
     * @param timeStamp  时间戳
     */
    private void requestLogout(String result, int timeStamp) {
        // Posts the whole user record as JSON in Data, together with the timestamp in seconds, the
        // saved token and SysType 2, to the SysUserInfo endpoint. The inherited loadingDialog is
        // shown in onBefore and hidden in onAfter around the call.
        OkHttpUtils
                .post().url("https://www.service.example/APIInterface/SysUserInfo")
                .addParams("Data", result)
                .addParams("TimeStamp", String.valueOf(timeStamp))
                .addParams("Token", SpUtils.decodeString("token"))
                .addParams("SysType", "2")
                .build()
                .execute(new StringCallback() {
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
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 网络错误
                        ToastUtils.show(getResources().getString(R.string.connect_error), false);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        // A response body that is empty or not JSON is taken as no data.
                        BaseBean baseBean;
                        try {
                            baseBean = gson.fromJson(response, BaseBean.class);
                        } catch (JsonSyntaxException e) {
                            baseBean = null;
                        }
                        // Only code -2 is handled specially: it shows the server message, clears
                        // preferences and returns to the splash screen. Any other code reaches the
                        // success toast.
                        if (baseBean==null){
                            // 服务器返回null
                            ToastUtils.show(getResources().getString(R.string.null_data), false);
                        } else if (baseBean.getResultCode() == -2) {
                            // 清除数据并返回启动页
                            ToastUtils.show(baseBean.getResultMessage(), false);
                            SpUtils.clearAll();
                            startActivity(new Intent(SettingActivity.this, SplashActivity.class));
                            AppManager.finishAllActivity();
                        } else {
                            // 注销成功
                            ToastUtils.show("注销成功", false);
                        }
                    }
                });
    }

    /**
     * 注销
     */
    private void showDestroyDialog() {
        // Builds the deactivation confirmation from item_destory_dialog and reuses its
        // tv_privacy_policy text view for the warning, at 15sp and centered.
        LayoutInflater inflater =LayoutInflater.from(appContext);
        View dialogView = inflater.inflate(R.layout.item_destory_dialog, null, false);
        final Dialog dialog = DialogUtils.showDialog(dialogView, SettingActivity.this,0.3);

        TextView messageView = dialog.findViewById(R.id.tv_privacy_policy);
        messageView.setTextSize(15);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(getResources().getString(R.string.destroy));

        dialog.findViewById(R.id.btn_enter).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The stored UserData JSON is the base record. Its delete flag is set to 0
                        // and the record is written back to UserData before the request is sent,
                        // so the local copy carries the flag whether or not the request succeeds.
                        String userData = SpUtils.decodeString("UserData");
                        Gson gson = new Gson();
                        LoginBean.ResultDataBean.ItemsBean itemsBean = gson.fromJson(userData, LoginBean.ResultDataBean.ItemsBean.class);
                        itemsBean.setIsDel(0); // 0 代表注销
                        String result = gson.toJson(itemsBean);
                        // 保存最新的用户信息
                        SpUtils.encode("UserData",result);
                        // The timestamp is taken in seconds at click time and passed unchanged
                        // into the request.
                        requestLogout(result, TimeUtils.getTimestampSeconds());
                        dialog.dismiss();
                    }
                });
        dialog.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

}
