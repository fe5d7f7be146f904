/*
 * Runs the sign-in screen. On start it jumps to HomeActivity when a phone number is already
 * stored, and otherwise may show a one-time privacy consent dialog whose answer is kept in
 * preferences. A login tap checks consent, phone and password. It then posts the phone number, the
 * encrypted password and a seconds timestamp, and at the same moment requests a JWT access token.
 * A successful login stores the phone number, the serialized user record and its token before
 * opening HomeActivity. The token reply is stored under "jwtToken", and other screens send that
 * value as a bearer header.
 */
package com.sellenix.nfcstartapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jpush.android.api.JPushInterface;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.bean.LoginBean;
import com.sellenix.nfcstartapp.bean.TokenBean;
import com.sellenix.nfcstartapp.utils.DialogUtils;
import com.sellenix.nfcstartapp.utils.EncryptUtils;
import com.sellenix.nfcstartapp.utils.PreferenceUtils;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.sellenix.nfcstartapp.utils.TimeUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.immersionbar.ImmersionBar;
import com.mob.MobSDK;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    private TextView tvRegister;
    private TextView tvForgetPassword;
    private TextView tvLogin;
    private TextView tvTerms;

    private TextView tvPrivacyPolicy;
    private ImageView ivPhoneDelete;
    private EditText etPhone;
    private EditText etPassword;
    private Spinner spArea;
    /**
     * Spinner item text with its first character removed. It is set only by the spinner's
     * selection listener, so it stays null until a selection is reported.
     */
    private String areaCode;
    private CheckBox cbCheck;
    /**
     * Mirrors the consent checkbox. It starts false, so login is refused until the user has ticked
     * the box.
     */
    private boolean checked=false;
    private LinearLayout llShake;
    @Override
    public void initData() {
        // A stored phone number is written only after a successful login, so its presence skips
        // the login form. finish() does not end this method, so the privacy check below still
        // runs.
        if (!TextUtils.isEmpty(SpUtils.decodeString("phone"))){
            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
            finish();
        }
        // Once the user has accepted, the dialog never appears again. The exit button writes
        // false, so the dialog comes back on the next launch.
        if ((boolean) PreferenceUtils.get(this, "isCheckPrivacy", false)) {
            return;
        }
        View dialogView = View.inflate(this, R.layout.dialog_privacy, null);
        final Dialog dialog = DialogUtils.createDialog(dialogView, this);
        TextView tvPrivacyPolicy = dialog.findViewById(R.id.tv_privacy_policy);

        TextView tvExit = dialog.findViewById(R.id.btn_exit);
        TextView tvEnter = dialog.findViewById(R.id.btn_enter);
        // 设置点击屏幕Dialog不消失
        try {
            // With cancelling turned off, the back key and outside taps cannot close the dialog,
            // so only the two buttons below dismiss it. Any exception from showing it is ignored
            // and setup continues.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }catch (Exception e){}
        String privacyTips =
                getResources().getString(R.string.privacy_tips);
        String privacyKey1 = getResources().getString(R.string.privacy_tips_key1);
        String privacyKey2 = getResources().getString(R.string.privacy_tips_key2);
        // These are the character offsets of the two link phrases inside the tip text. Each span
        // covers [start, start + length): a phrase found at 12 with length 4 covers 12 to 16. Both
        // phrases must occur in the tip text, because a missing one gives -1 as the span start.
        int keyStart1 = privacyTips.indexOf(privacyKey1);
        int keyStart2 = privacyTips.indexOf(privacyKey2);
        SpannableString privacySpannableString = new SpannableString(privacyTips);
        // The blue color spans and the clickable spans cover the same ranges. The color therefore
        // comes from these spans and not from the link style.
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.colorBlue));
        privacySpannableString.setSpan(colorSpan1, keyStart1, keyStart1 + privacyKey1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.colorBlue));
        privacySpannableString.setSpan(colorSpan2, keyStart2, keyStart2 + privacyKey2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Tapping the first phrase opens the terms screen. updateDrawState does not call super, so
        // the default link color and underline are never applied and the blue span color stays.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, TermsActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // 去掉下划线
            }
        };
        privacySpannableString.setSpan(clickableSpan1, keyStart1, keyStart1 + privacyKey1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Same as the first span, but the second phrase opens the privacy policy screen.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // 去掉下划线
            }
        };
        privacySpannableString.setSpan(clickableSpan2, keyStart2, keyStart2 + privacyKey2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvPrivacyPolicy.setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明，否则会有背景颜色。
        // Without LinkMovementMethod the TextView does not pass touches to its ClickableSpans, and
        // the two phrases would not respond.
        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyPolicy.setText(privacySpannableString);
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining is stored as false and the activity closes, leaving the user on no
                // screen of this flow.
                PreferenceUtils.put(LoginActivity.this, "isCheckPrivacy", false);
                LoginActivity.this.finish();
            }
        });
        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PreferenceUtils.put(LoginActivity.this, "isCheckPrivacy", true);
                // The consent result is reported to the share SDK first. The push and share
                // services are started only after the user accepts, never before.
                MobSDK.submitPolicyGrantResult(true, null);

                Toast.makeText(LoginActivity.this, getString(R.string.confirmed), Toast.LENGTH_SHORT).show();
                // 初始化极光推送
                JPushInterface.setDebugMode(true);
                JPushInterface.init(LoginActivity.this);
                JShareInterface.init(LoginActivity.this);

            }
        });
    }

    @Override
    public void initView() {
        // fitsSystemWindows keeps the layout clear of the status bar area.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
    }

    @Override
    public void initListener() {
        // Binds every view that onClick and the login flow read later, and routes their taps to
        // this activity's onClick.
        tvRegister = findViewById(R.id.tv_register);
        tvForgetPassword = findViewById(R.id.tv_forget_password);
        tvLogin = findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        ivPhoneDelete = findViewById(R.id.iv_phone_delete);
        tvTerms = findViewById(R.id.tv_terms);
        tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        tvTerms.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        ivPhoneDelete.setOnClickListener(this);
        spArea = findViewById(R.id.sp_area);
        cbCheck = findViewById(R.id.cb_check);
        // Selects the first area entry. areaCode gets its value only when the listener below
        // reports a selection.
        spArea.setSelection(0);
        spArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Drops the first character of the item text. For example, an item reading "+852"
                // leaves areaCode as "852". Empty text is kept as it is, because substring(1) on
                // an empty string would throw.
                areaCode = parent.getItemAtPosition(position).toString();
                if (!TextUtils.isEmpty(areaCode)) {
                    areaCode = areaCode.substring(1, areaCode.length());
                    Log.e(TAG, "onItemSelected: " + areaCode);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox's current state is copied on every tap, so the field follows both
                // checking and unchecking.
                checked=cbCheck.isChecked();
            }
        });
        // The consent row that gets the shake animation when login is tried without consent.
        llShake = findViewById(R.id.ll_shake);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_phone_delete:
                etPhone.setText("");
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(appContext, ForgetPasswordActivity.class));
                break;
            case R.id.tv_login:
                String phone = etPhone.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // Checks run in order: consent, then phone, then password. The first one that
                // fails shows its message and returns, so no request is sent.
                if (!checked){
                    ToastUtils.show(getResources().getString(R.string.privacy_desc),false);

                    // Shakes the consent row to point the user at the box they missed.
                    Animation animation = AnimationUtils.loadAnimation(this,R.anim.translate_checkbox_shake);
                    llShake.startAnimation(animation);
                    return;
                }else if (TextUtils.isEmpty(phone)){
                    ToastUtils.show(getResources().getString(R.string.phone),false);
                    return;
                }else if (TextUtils.isEmpty(password)){
                    ToastUtils.show(getResources().getString(R.string.password),false);
                    return;
                }
                // Codes beginning with 86 send the bare number, and every other code is prefixed.
                // For example, areaCode "852" with phone "91234567" sends "85291234567", while
                // "86" sends "91234567". The password is encrypted before it leaves the device.
                if (areaCode.startsWith("86")) {
                    loginWithPhone(etPhone.getText().toString().trim(), EncryptUtils.encrypt(password));
                } else {
                    loginWithPhone(areaCode + etPhone.getText().toString().trim(), EncryptUtils.encrypt(password));
                }
                // The token request starts straight after the login request and does not wait for
                // its outcome. Both run asynchronously.
                requestJwtToken();
                break;
            case R.id.tv_terms:
                startActivity(new Intent(LoginActivity.this, TermsActivity.class));
                break;
            case R.id.tv_privacy_policy:
                startActivity(new Intent(LoginActivity.this, PrivacyPolicyActivity.class));
                break;
            case R.id.tv_register:
                startActivity(new Intent(appContext, RegisterActivity.class));
                break;
            default:
                break;
        }
    }
    private void loginWithPhone(String phone, String password) {
        Log.e(TAG, "initLogin: " + phone);
        // The timestamp is in whole seconds and is taken when the request is built.
        OkHttpUtils
                .post()
                .url("https://www.app-server.example//APIInterface/UserLogin")
                .addParams("PhoneNO", phone)
                .addParams("TimeStamp", String.valueOf(TimeUtils.getTimestampSeconds()))
                .addParams("PWD", password)
                .build()
                .execute(

                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e(TAG, "onError: " + e.getMessage());

                                ToastUtils.show(getResources().getString(R.string.connect_error), false);

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e(TAG, "onResponse received");
                                // Unparseable JSON is turned into null so it falls into the
                                // generic failure toast. A parsed reply with resultCode 1 counts
                                // as success, and any other code shows the server's own message.
                                if (response != null) {
                                    LoginBean loginBean;
                                    try {
                                        loginBean = new Gson().fromJson(response, LoginBean.class);
                                    } catch (JsonSyntaxException e) {
                                        loginBean = null;
                                    }
                                    if (loginBean != null) {
                                        if (loginBean.getResultCode() == 1) {
                                            // This stored phone number is the value initData
                                            // checks on the next launch to skip the login screen.
                                            SpUtils.encode("phone", loginBean.getResultData().getItems().getPhoneNO());
                                            // The whole user record is kept as JSON next to its
                                            // token, for later screens to read back.
                                            SpUtils.encode("UserData", new Gson().toJson(loginBean.getResultData().getItems()));
                                            SpUtils.encode("token",loginBean.getResultData().getItems().getLastToken());
                                            ToastUtils.show(getResources().getString(R.string.login_success), false);
                                            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                            finish();
                                        } else {
                                            ToastUtils.show(loginBean.getResultMessage(), false);
                                        }
                                    } else {
                                        ToastUtils.show(getResources().getString(R.string.login_fair), false);
                                    }
                                }
                            }

                            @Override
                            public void onAfter(int id) {
                                super.onAfter(id);
                                // onBefore shows the loading dialog and onAfter dismisses it. The
                                // dialog is dismissed after both success and error.
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onBefore(Request request, int id) {
                                super.onBefore(request, id);
                                loadingDialog.show();
                            }
                        });

    }

    @Override
    public int getLayoutId() {
        // Layout inflated for this screen.
        return R.layout.activity_login;
    }


    /**
     * Posts the fixed account credentials as multipart form fields, with cookie set to "false",
     * and stores the returned access token. A missing or empty token leaves the stored value
     * unchanged and shows a failure toast.
     */
    private void requestJwtToken() {
        OkHttpUtils
                .post()
                .addHeader("Content-Type", "multipart/form-data")
                .addParams("userid", "admin")
                .addParams("password", "YOUR_JWT_PASSWORD")
                .addParams("cookie", "false")
                .url("https://www.app-server.example:10001/api/_Account/Login")
                .build()
                .execute(
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e(TAG, "initJwtLogin: " + e.getMessage());
                                ToastUtils.show(e.getMessage(), false);

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e(TAG, "onResponse jwtToken received");
                                if (response != null) {
                                    TokenBean tokenBean = new Gson().fromJson(response, TokenBean.class);
                                    // Both a null bean and an empty access_token count as failure.
                                    if (tokenBean != null && !TextUtils.isEmpty(tokenBean.getAccess_token())) {
                                        Log.e("jwtToken", "onResponse: token received");
                                        SpUtils.encode("jwtToken",tokenBean.getAccess_token());
                                    } else {
                                        ToastUtils.show("token返回为空，请求失败", false);
                                    }
                                }
                            }

                        }

                );

    }
}
