/*
 * Shows the installed version name, opens the privacy policy and terms screens, closes on the back
 * icon, and checks for updates on demand. The update check posts to the server's version endpoint,
 * parses the reply with Gson into a VersionBean, and compares its version number with the
 * installed version code that initView reads before any tap. A loading dialog from the base
 * activity stays up while the request runs. The back, policy and agreement views share this
 * class's onClick, while the update button has its own listener.
 */
package com.sellenix.nfcstartapp.home.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.bean.VersionBean;
import com.sellenix.nfcstartapp.activity.PrivacyPolicyActivity;
import com.sellenix.nfcstartapp.utils.AppManager;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both are filled in initView; versionCode is the value the update reply is compared against.
     */
    private String versionName;
    private int versionCode;
    private TextView versionNameView;
    private ImageView backButton;
    private TextView updateButton;
    private static String[] changelog={
            "1、修改拖拽效果",
            "2，添加跳转微信",
            "3、优化用户体验",
            "4、修改主页面显示效果与网页一致"
    };
    private TextView policyView;
    private TextView agreementView;



    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.iv_back);

        updateButton = findViewById(R.id.tv_update);

        versionName = AppManager.getVersionName(this);
        versionCode = AppManager.getVersionCode(this);

        versionNameView = findViewById(R.id.tv_version_name);
        versionNameView.setText("版本："+versionName);

        policyView = findViewById(R.id.tv_policy);
        agreementView = findViewById(R.id.tv_agreement);

        // These three views route to onClick below, which tells them apart by view id.
        policyView.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        backButton.setOnClickListener(this);

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //接口，检查更新
                OkHttpUtils
                        .post()
                        .url("https://www.app-server.example/APIInterface/GetVersionInfo")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onResponse(String response, int id) {
                                // A body without resultData or items shows that there is no data.
                                if (response != null) {
                                    Gson gson = new Gson();
                                    VersionBean versionBean = gson.fromJson(response, VersionBean.class);
                                    // Each layer of the reply is checked in turn, so a field
                                    // missing at any level ends in the same no-data toast instead
                                    // of a NullPointerException.
                                    VersionBean.ResultDataBean resultData = versionBean == null ? null : versionBean.getResultData();
                                    VersionBean.ResultDataBean.ItemsBean items = resultData == null ? null : resultData.getItems();
                                    if (items == null) {
                                        ToastUtils.showToast(getString(R.string.null_data), false);
                                        return;
                                    }
                                    String path = items.getPath();
                                    int versionNum = items.getVersionNum();
                                    // Only an exact match counts as current: installed 12 with
                                    // server 12 shows the up-to-date toast, while server 13 opens
                                    // the update screen. The fully qualified class name is needed
                                    // because this class has the same simple name.
                                    if (versionCode == versionNum) {
                                        ToastUtils.showToast("已是最新版本", false);
                                    } else {
                                        // The app's own about screen offers the update download.
                                        startActivity(new Intent(AboutUsActivity.this, com.sellenix.nfcstartapp.activity.AboutUsActivity.class));
                                    }
                                }
                            }

                            @Override
                            public void onAfter(int id) {
                                super.onAfter(id);
                                // onAfter runs after either onResponse or onError, so the dialog
                                // opened in onBefore closes whether the request worked or failed.
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onBefore(Request request, int id) {
                                super.onBefore(request, id);
                                loadingDialog.show();
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {

                                ToastUtils.showToast(e.getMessage(),false);
                            }
                        });




            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored; the update button never reaches this method because it
        // has its own listener.
        switch (v.getId()){
            case R.id.iv_back :
                finish();
                break;
            case R.id.tv_policy:
                startActivity(new Intent(this,PrivacyPolicyActivity.class));
                break;

            case R.id.tv_agreement:
                startActivity(new Intent(this,TermsActivity.class));
                break;
        }
    }

}
