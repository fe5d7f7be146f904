/*
 * Decides where the app starts: a phone number kept by SpUtils sends the user straight to
 * HomeActivity, otherwise the login and register buttons lead on. Every launch also reads a stored
 * consent flag and, while it is not true, shows a PrivacyDialog whose two highlighted phrases open
 * the terms page and the privacy policy page. Both agreeing and refusing are stored under the same
 * key and reported through MobSDK. Only agreeing starts the push and share SDKs, while refusing
 * closes the screen.
 */
package com.sellenix.nfcstartapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.ui.PrivacyDialog;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.mob.MobSDK;
import com.mob.OperationCallback;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jpush.android.api.JPushInterface;

public class SplashActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = SplashActivity.class.getSimpleName();
    private Button loginButton;
    private Button registerButton;
    /**
     * Preference key for the consent flag: checkPrivacy reads it to decide whether the dialog
     * appears, and both dialog buttons write it.
     */
    private String privacyKey = "isCheckPrivacy";

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData() {
        // The "phone" entry is written by RegisterActivity after a successful registration; any
        // non-empty value counts as a signed-in user.
        String phone = SpUtils.decodeString("phone");
        if (!"".equals(phone) && phone != null) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
        checkPrivacy();
    }

    @Override
    public void initView() {
        loginButton = findViewById(R.id.bt_login);
        registerButton = findViewById(R.id.bt_register);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.bt_login:
                intent = new Intent(this, LoginActivity.class);
                break;
            case R.id.bt_register:
                intent = new Intent(this, RegisterActivity.class);
                break;
            default:
                return;
        }
        // Finishing after either start removes the splash screen from the back stack, so Back from
        // login or register does not return here.
        startActivity(intent);
        finish();
    }

    /**
     * 校验用户是否同意使用协议
     */
    private void checkPrivacy() {
        // The same key as LoginActivity's own dialog, so consent given on either screen counts.
        boolean hasAgree = SpUtils.decodeBoolean(privacyKey);
        if (!hasAgree) {
            showPrivacyDialog();
        }

    }


    /**
     * 显示隐私政策的对话框
     */
    private void showPrivacyDialog() {
        final PrivacyDialog privacyDialog = new PrivacyDialog(this);
        final TextView privacyTips = privacyDialog.findViewById(R.id.tv_privacy_tips);
        final TextView exitButton = privacyDialog.findViewById(R.id.btn_exit);
        final TextView enterButton = privacyDialog.findViewById(R.id.btn_enter);

        //显示对话框
        privacyDialog.show();

        //设置协议中关键字段的颜色
        String description = getResources().getString(R.string.privacy_tips);
        String key1 = getResources().getString(R.string.privacy_tips_key1);
        String key2 = getResources().getString(R.string.privacy_tips_key2);
        // Each highlighted range runs from the first occurrence of its key to that index plus the
        // key length, so both key strings must occur inside privacy_tips for these offsets to be
        // valid.
        int key1StartIndex = description.indexOf(key1);
        int key2StartIndex = description.indexOf(key2);
        SpannableString spannableString = new SpannableString(description);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorOrange)), key1StartIndex, key1StartIndex + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorOrange)), key2StartIndex, key2StartIndex + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The second argument true makes 18 a dip size, so the key phrases scale with screen
        // density instead of being raw pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), key1StartIndex, key1StartIndex + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), key2StartIndex, key2StartIndex + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置协议的key的点击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(SplashActivity.this, TermsActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Switching off the underline leaves the link looking like the orange text set
                // above rather than a default underlined link.
                ds.setUnderlineText(false);
            }
        }, key1StartIndex, key1StartIndex + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(SplashActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, key2StartIndex, key2StartIndex + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        //设置高亮颜色为透明色
        privacyTips.setHighlightColor(Color.TRANSPARENT);
        //使文字中的链接可以点击
        privacyTips.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTips.setText(spannableString);

        //调整dialog的宽度为屏幕宽度的0.8倍
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = privacyDialog.getWindow().getAttributes();
        // Example: a display 1080 pixels wide gives a dialog width of (int)(1080 * 0.8) = 864.
        p.width = (int) (d.getWidth() * 0.8);
        privacyDialog.getWindow().setAttributes(p);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing stores false, so the dialog appears again on the next launch; the
                // refusal is reported and this screen closes.
                privacyDialog.dismiss();
                SpUtils.encode(privacyKey, false);
                submitPrivacyResult(false);
                finish();
            }
        });
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
                SpUtils.encode(privacyKey, true);
                submitPrivacyResult(true);
                // The push and share SDKs are initialised only after consent; the dialog closes
                // but the activity stays open for login or registration.
                JPushInterface.init(SplashActivity.this);
                JShareInterface.init(SplashActivity.this);
                Toast.makeText(SplashActivity.this, getString(R.string.confirmed), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 上报用户对隐私政策协议的处理结果
     *
     * @param result 用户同意隐私政策为true，否则为false
     */
    private void submitPrivacyResult(boolean result) {
        // Both callbacks only log, so a failed report is not retried and does not change the
        // stored flag.
        MobSDK.submitPolicyGrantResult(result, new OperationCallback<Void>() {
            @Override
            public void onFailure(Throwable throwable) {
                Log.e(TAG, "隐私协议授权结果提交：失败");
            }
            @Override
            public void onComplete(Void aVoid) {
                Log.e(TAG, "隐私协议授权结果提交：成功");
            }
        });
    }

}
