/*
 * Lets the user edit a personal signature and saves it to the backend. The edit box is filled from
 * the "Signature" intent extra, while the full user JSON comes from SpUtils under the same key. On
 * confirm that JSON is parsed again, its items object gets the new text, and only that object is
 * posted with SysType 2. A result code of 1 returns the new text to the caller as the "response"
 * extra with RESULT_OK and closes the screen.
 */
package com.sellenix.nfcstartapp.home.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.bean.BaseBean;
import com.sellenix.nfcstartapp.bean.SignatureBean;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.sellenix.nfcstartapp.utils.TimeUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class SignatureActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = SignatureActivity.class.getSimpleName();
    private TextView confirmButton;
    private EditText signatureInput;
    private ImageView backButton;
    private String signatureJson;

    @Override
    public int getLayoutId() {
        return R.layout.activity_signature;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        signatureInput = findViewById(R.id.et_signature);
        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        // Kept in a field because confirm parses it again; the parse just below only feeds the
        // log.
        signatureJson = SpUtils.decodeString("Signature");
        SignatureBean signatureBean = new Gson().fromJson(signatureJson, SignatureBean.class);
        Log.e(TAG, "initView: " + signatureBean);
        String signature = getIntent().getStringExtra("Signature");
        signatureInput.setText(signature);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                // With no stored JSON there is no user record to modify, so confirm stops with a
                // toast before any request is made.
                if (signatureJson == null || "".equals(signatureJson)) {
                    Toast.makeText(this, "数据为空", Toast.LENGTH_LONG).show();
                    return;
                }
                String signature = signatureInput.getText().toString().trim();
                Gson gson = new Gson();
                //解析json串
                SignatureBean signatureBean = gson.fromJson(signatureJson, SignatureBean.class);
                SignatureBean.ResultDataBean.ItemsBean items = signatureBean.getResultData().getItems();
                //修改json串中的个性签名字段
                items.setSignature(signature);
                // newData holds the whole modified bean but is only logged; the request below
                // sends just the items object.
                String newData = gson.toJson(signatureBean);
                Log.e(TAG, "onClick: " + newData);
                OkHttpUtils.post().url("https://www.backend.example/APIInterface/SysUserInfo")
                        .addParams("Data", gson.toJson(items))
                        .addParams("TimeStamp", String.valueOf(TimeUtils.getTimestampSeconds()))
                        .addParams("SysType", "2")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onResponse(String response, int id) {
                                Log.e(TAG, "onResponse: " + response);
                                BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                                if (baseBean == null) {
                                    ToastUtils.showToast(getString(R.string.null_data), false);
                                } else {
                                    if (baseBean.getResultCode() == 1) {
                                        Intent intent = new Intent();
                                        // The caller receives the trimmed text; this screen writes
                                        // nothing back to SpUtils.
                                        intent.putExtra("response", signature);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else {
                                        ToastUtils.showToast(baseBean.getResultMessage(), true);
                                    }
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e(TAG, "onError: " + e.getMessage());
                                ToastUtils.showToast(getString(R.string.connect_error), false);
                            }

                            @Override
                            public void onBefore(Request request, int id) {
                                super.onBefore(request, id);
                                // The inherited loadingDialog is shown for the length of the
                                // request and dismissed in onAfter.
                                loadingDialog.show();
                            }

                            @Override
                            public void onAfter(int id) {
                                super.onAfter(id);
                                loadingDialog.dismiss();
                            }
                        });
                break;
        }

    }
}
