/*
 * Lets the user edit their age and city. At data setup it fetches the user's profile from the
 * server and fills the two fields. On "next" it checks both fields, writes them into the locally
 * stored user JSON, saves and uploads that JSON, and hands city and age back to the caller as its
 * result. Both requests show the inherited loadingDialog from onBefore to onAfter. Both treat
 * result code -2 as an expired session, clearing stored preferences and opening SplashActivity.
 */
package com.sellenix.nfcstartapp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.base.MyApplication;
import com.sellenix.nfcstartapp.bean.BaseBean;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.sellenix.nfcstartapp.utils.AppManager;
import com.sellenix.nfcstartapp.utils.TimeUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class AddLabelActivity extends BaseActivity {
    private EditText cityEdit;
    private EditText ageEdit;
    private ImageView backIcon;
    private Button nextButton;

    private void loadUserInfo() {
        // Posts a timestamp in seconds plus the stored phone and token as form parameters, then
        // parses the reply into BaseBean.
        OkHttpUtils.post().addParams("TimeStamp", String.valueOf(TimeUtils.getTimestampSeconds()))
                .addParams("PhoneNO", SpUtils.decodeString("phone"))
                .addParams("Token", SpUtils.decodeString("token"))
                .url("https://api.service.example/APIInterface/GetUserInfo")
                .build().execute(new StringCallback() {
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
                ToastUtils.showToast("获取用户信息失败,请检查网络", false);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("onResponse", "onResponse: " + response);
                // A null response body is ignored without any message.
                if (response != null) {
                    Gson gson = new Gson();
                    BaseBean bean = gson.fromJson(response, BaseBean.class);
                    if (bean == null) {
                        ToastUtils.showToast(getResources().getString(R.string.null_data), false);
                    } else if (bean.getResultCode() == 1) {
                        BaseBean.ResultDataBean resultData = bean.getResultData();
                        if (resultData != null) {
                            BaseBean.ResultDataBean.ItemsBean items = resultData.getItems();
                            if (items != null) {
                                // An age of 0 counts as unset and leaves the field empty, so 0
                                // shows "" and 25 shows "25". A null address also shows as empty.
                                ageEdit.setText(items.getAge() == 0 ? "" : items.getAge() + "");
                                cityEdit.setText(items.getAddress() != null ? items.getAddress() : "");
                            }
                        }
                    } else if (bean.getResultCode() == -2) {
                        // session expired: clear stored data and return to the splash screen
                        SpUtils.clearAll();
                        // Unlike uploadUserInfo, this branch does not close other activities, so
                        // this screen stays on the back stack.
                        startActivity(new Intent(MyApplication.getAppContext(), SplashActivity.class));
                        ToastUtils.showToast(bean.getResultMessage(), false);
                    } else {
                        ToastUtils.showToast(bean.getResultMessage(), false);
                    }
                }
            }

        });
    }

    @Override
    public void initData() {
        loadUserInfo();

    }

    @Override
    public void initView() {
        // Gives the status bar a white colour and treats the view with id "view" as the title bar.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.titleBar(R.id.view);
        immersionBar.init();
    }

    @Override
    public void initListener() {
        // The views are only looked up here, and both loadUserInfo's response and the click
        // handlers use these fields.
        cityEdit = findViewById(R.id.et_city);
        ageEdit = findViewById(R.id.et_age);
        backIcon = findViewById(R.id.iv_back);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes text of only spaces count as empty.
                String age = ageEdit.getText().toString().trim();
                String city = cityEdit.getText().toString().trim();
                // Age is checked first, so when both fields are empty only the age message
                // appears.
                if (TextUtils.isEmpty(age)) {
                    ToastUtils.showToast("年龄不能为空", false);
                } else if (TextUtils.isEmpty(city)) {
                    ToastUtils.showToast("城市不能为空", false);
                } else {
                    String userDataJson = SpUtils.decodeString("UserData");
                    Gson gson = new Gson();
                    // The stored record keeps all of its other fields; only address and age are
                    // replaced before it is serialized again.
                    BaseBean.ResultDataBean.ItemsBean userData = gson.fromJson(userDataJson, BaseBean.ResultDataBean.ItemsBean.class);
                    userData.setAddress(city);
                    // For example, "25" becomes the int 25.
                    userData.setAge(Integer.parseInt(age));
                    userDataJson = gson.toJson(userData);
                    // The local copy is saved before the upload starts, so it holds the new values
                    // whatever the server replies.
                    SpUtils.encode("UserData", userDataJson);
                    Log.e("TAG", "onClick: " + userDataJson);
                    // The upload runs asynchronously while finish() follows at once, so its
                    // callbacks may run after this activity has finished.
                    uploadUserInfo(userDataJson);
                    Intent intent = new Intent();
                    intent.putExtra("city", city);
                    intent.putExtra("age", age);
                    // The caller gets both values as strings under the extras "city" and "age".
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set here, so the caller receives Android's default RESULT_CANCELED.
                finish();
            }
        });
    }

    private void uploadUserInfo(String userDataJson) {
        // Sends the whole user JSON as "Data" together with the token, a timestamp and SysType
        // "2".
        OkHttpUtils.post().url("https://api.service.example/APIInterface/SysUserInfo")
                .addParams("Data", userDataJson)
                .addParams("TimeStamp", String.valueOf(TimeUtils.getTimestampSeconds()))
                .addParams("Token", SpUtils.decodeString("token"))
                .addParams("SysType", "2")
                .build().execute(new StringCallback() {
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
                // Any transport failure shows the generic connection-error string.
                ToastUtils.showToast(getResources().getString(R.string.connect_error), false);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("onResponse", "onResponse: " + response);
                // Gson returns null for a null or empty body, and that case falls into the
                // null_data branch below.
                Gson gson = new Gson();
                BaseBean bean = gson.fromJson(response, BaseBean.class);
                if (bean == null) {
                    ToastUtils.showToast(getResources().getString(R.string.null_data), false);
                } else if (bean.getResultCode() == -2) {
                    // session expired: clear stored data and return to the splash screen
                    ToastUtils.showToast(bean.getResultMessage(), false);
                    // Clearing the preferences first means the splash screen starts without a
                    // session. The other open activities are then closed through AppManager.
                    SpUtils.clearAll();
                    startActivity(new Intent(AddLabelActivity.this, SplashActivity.class));
                    AppManager.finishAllActivity();
                } else {
                    // Every other code, success included, only shows the server's message.
                    ToastUtils.showToast(bean.getResultMessage(), false);
                }

            }
        });
    }

    @Override
    public int getLayoutId() {
        // Layout inflated by BaseActivity, and it holds the et_city, et_age, iv_back and btn_next
        // views.
        return R.layout.activity_add_label;
    }
}
