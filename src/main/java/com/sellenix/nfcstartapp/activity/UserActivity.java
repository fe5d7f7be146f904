/*
 * Lets the signed-in user view and edit their name, signature, sex and avatar, and opens the RFID
 * manager screen. loadUserInfo fetches the record and keeps it in userInfo, which the sex radio
 * group, the avatar picker and saveUserInfo all edit in place. A picked image is scaled, rotated,
 * saved to a file and uploaded on its own by uploadAvatar. saveUserInfo posts the whole record as
 * JSON and, on success, returns the new values to the caller. Result code -2 from any request
 * clears preferences and opens the splash screen.
 */
package com.sellenix.nfcstartapp.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.AppConstants;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.base.MyApplication;
import com.sellenix.nfcstartapp.bean.BaseBean;
import com.sellenix.nfcstartapp.utils.AppManager;
import com.sellenix.nfcstartapp.utils.ImageOptions;
import com.sellenix.nfcstartapp.utils.ImageUtils;
import com.sellenix.nfcstartapp.utils.PreferenceUtils;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.sellenix.nfcstartapp.utils.TimeUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class UserActivity extends BaseActivity {
    private ImageView avatarView;
    private EditText nameInput;
    private EditText signInput;
    private TextView phoneText;
    private ImageView backIcon;
    private RadioGroup sexGroup;
    /**
     * The profile as the server returned it. It stays null until loadUserInfo gets code 1 with
     * items, and every edit writes into this same object before it is posted back whole.
     */
    private BaseBean.ResultDataBean.ItemsBean userInfo;
    private LinearLayout rfidManagerLayout;
    private TextView commitText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    public void initView() {
        // Same status bar setup as the other screens: a white bar, the view with id view as title
        // bar, and init() last to apply it.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.colorWhite);
        immersionBar.titleBar(R.id.view);
        immersionBar.init();
    }

    @Override
    public void initData() {
        // The request is asynchronous, so this call returns before userInfo is set.
        loadUserInfo();
        // userInfo is filled only by the asynchronous loadUserInfo. A radio change after that,
        // including the check() calls inside onResponse after userInfo is set, writes to that
        // object; a change made earlier is ignored. Sex is coded as 1 for man and 2 for woman.
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (userInfo == null) {
                    return;
                }
                switch (checkedId){
                    case R.id.radio_man:
                        Log.e("onCheckedChanged", "onCheckedChanged: " );
                        userInfo.setSex(1);
                        break;
                    case R.id.radio_women:
                        userInfo.setSex(2);
                        break;
                }
            }
        });
    }

    @Override
    public void initListener() {
        // Every view used later is found here. The sexGroup listener set in initData and the
        // fields filled by loadUserInfo rely on these lookups.
        avatarView = findViewById(R.id.civ_icon);
        nameInput = findViewById(R.id.tv_name);
        signInput = findViewById(R.id.tv_sign);
        phoneText = findViewById(R.id.tv_phone);
        backIcon = findViewById(R.id.iv_back);
        sexGroup = findViewById(R.id.rg_sex);
        rfidManagerLayout = findViewById(R.id.ll_rfid_manager);
        // Opens RFIDManagerActivity on top of this screen; this screen stays on the stack.
        rfidManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserActivity.this, RFIDManagerActivity.class));
            }
        });
        // 返回
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 上传头像
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RxPermissions emits true only when both storage permissions are granted. The
                // system picker then opens with request code 1001, which onActivityResult matches.
                RxPermissions rxPermissions = new RxPermissions(UserActivity.this);
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        // 图片选择
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Throwable {
                                if (granted) {
                                    // 已经获取权限 , 跳转至相册
                                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivityForResult(intent, 1001);
                                } else {
                                    // 未获取权限
                                    ToastUtils.show("获取手机相册失败,权限被拒绝",false);
                                }
                            }
                        });
            }
        });
        // 提交
        commitText = findViewById(R.id.tv_commit);
        commitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so leading or trailing spaces do not reach the server;
                // an empty field is sent as an empty string.
                String userName = nameInput.getText().toString().trim();
                String signature = signInput.getText().toString().trim();
                saveUserInfo(userName,signature);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code 1001 is handled, and a null Intent means no image came
        // back.
        if (requestCode == 1001 && data != null) {
            // 获取图片Uri
            Uri uri = data.getData();
            Bitmap bitmap=null;
            try {
                // If decoding fails, the exception is only logged and the bitmap stays null for
                // the steps below.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 首先获取绝对路径
            String filePath = ImageUtils.getFilePath(UserActivity.this,uri);
            // 压缩
            bitmap = ImageUtils.scaleBitmap(bitmap,0.5f);
            // 读取旋转角度
            int degree = ImageUtils.readPictureDegree(filePath);
            // Turns the bitmap by the angle readPictureDegree finds for the file's path, after the
            // 0.5 scale has been applied.
            bitmap = ImageUtils.rotateBitmap(degree,bitmap);
            // 保存到本地
            File scaleFile = ImageUtils.saveBitmapToFile(bitmap);
            // 保存
            if (userInfo != null) {
                // The new local path goes into userInfo only when the profile has loaded. A later
                // save then sends it as ImagePath and returns it as imageIcon.
                userInfo.setImagePath(scaleFile.toString());
            }
            // The upload uses the phone saved in preferences, not userInfo, so it runs even when
            // the profile never loaded.
            String phoneNO = SpUtils.decodeString("phone");
            // 上传后台
            uploadAvatar(phoneNO,scaleFile);
            // 显示
            Glide.with(appContext).load(uri).into(avatarView);
        }
    }

    /**
     * 网络请求用户信息
     */
    private void loadUserInfo() {
        // Posts the timestamp in seconds, the saved phone and the token to GetUserInfo, with the
        // inherited loadingDialog shown for the whole call.
        OkHttpUtils.post()
                .addParams("TimeStamp", String.valueOf(TimeUtils.getTimestampSeconds()))
                .addParams("PhoneNO", SpUtils.decodeString("phone"))
                .addParams("Token", SpUtils.decodeString("token"))
                .url("https://www.service.example/APIInterface/GetUserInfo")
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
                        ToastUtils.show("获取用户信息失败,请检查网络",false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("onResponseUser", "onResponse: " + response);
                        if (response != null) {
                            Gson gson = new Gson();
                            // A null body is skipped silently. A body that parses to null shows
                            // the no-data message.
                            BaseBean baseBean = gson.fromJson(response, BaseBean.class);
                            if (baseBean == null) {
                                ToastUtils.show(getResources().getString(R.string.null_data), false);
                            }
                            else {
                                // Code 1 fills the screen, code -2 ends the session, and any other
                                // code is ignored without a message.
                                if (baseBean.getResultCode() == 1) {
                                    BaseBean.ResultDataBean resultData = baseBean.getResultData();
                                    // When ResultData is missing, userInfo keeps its earlier
                                    // value. When Items is missing, userInfo becomes null, so
                                    // saveUserInfo refuses to save. In both cases the fields are
                                    // not filled.
                                    if (resultData == null) {
                                        return;
                                    }
                                    userInfo = resultData.getItems();
                                    if (userInfo == null) {
                                        return;
                                    }
                                    // Stores the phone in the static AppConstants.phoneNo, which
                                    // is shared across the app.
                                    AppConstants.phoneNo = userInfo.getPhoneNO();
                                    String name = userInfo.getUserName();
                                    nameInput.setText(name);
                                    String phone = userInfo.getPhoneNO();
                                    phoneText.setText(phone);
                                    String sig = userInfo.getSignature();
                                    signInput.setText(sig);
                                    // ImagePath is appended to the service root. For example, an
                                    // ImagePath of img/a.jpg loads the root followed by img/a.jpg.
                                    String url = "https://www.service.example/" + userInfo.getImagePath();
                                    RequestManager requestManager = Glide.with(UserActivity.this);
                                    // The circle options become this request manager's defaults.
                                    // centerCrop and the logo placeholder then apply to this one
                                    // load.
                                    requestManager.applyDefaultRequestOptions(ImageOptions.circleOptions());
                                    requestManager.load(url).centerCrop().placeholder(R.drawable.logo).into(avatarView);
                                    // Only 1 and 2 check a button; any other sex value leaves the
                                    // group unchanged. Because userInfo is already set here, the
                                    // check() call also runs the listener, which writes the same
                                    // value back.
                                    if (userInfo.getSex() == 1) {
                                        sexGroup.check(R.id.radio_man);
                                    } else if (userInfo.getSex() == 2) {
                                        sexGroup.check(R.id.radio_women);
                                    }
                                } else {
                                    if (baseBean.getResultCode() == -2) {
                                        ToastUtils.show(baseBean.getResultMessage(), false);
                                        SpUtils.clearAll();
                                        startActivity(new Intent(UserActivity.this, SplashActivity.class));
                                        AppManager.finishAllActivity();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(String name, String signature){
        // Without the loaded user there is nothing to save.
        if (userInfo == null) {
            ToastUtils.show("获取用户信息失败,请检查网络",false);
            return;
        }
        // The name and signature are written into userInfo, so the edits stay in the object even
        // if the request fails. The JSON is cached under UserData before it is sent.
        userInfo.setUserName(name);
        userInfo.setSignature(signature);
        Gson gson = new Gson();
        String json = gson.toJson(userInfo);
        SpUtils.encode("UserData",json);
        // Posts the full record to SysUserInfo with SysType 2. Unlike the other requests here, no
        // loading dialog is shown.
        OkHttpUtils.post()
                .url("https://www.service.example/APIInterface/SysUserInfo")
                .addParams("Data", json)
                .addParams("TimeStamp", String.valueOf(TimeUtils.getTimestampSeconds()))
                .addParams("SysType", "2")
                .addParams("Token", SpUtils.decodeString("token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(getResources().getString(R.string.connect_error),false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "SysTypeonResponse: "+response );
                        if (response != null) {
                            Gson gson = new Gson();
                            BaseBean baseBean = gson.fromJson(response, BaseBean.class);
                            // On code 1, the result Intent carries name, sign, imageIcon and sex
                            // with RESULT_OK, and the screen closes. imageIcon is the record's
                            // ImagePath, which is the local file path if an image was picked.
                            if (baseBean.getResultCode() == 1) {
                                ToastUtils.show("修改成功",false);
                                Intent intent = new Intent();
                                intent.putExtra("name",name);
                                intent.putExtra("sign",signature);
                                intent.putExtra("imageIcon",userInfo.getImagePath());
                                intent.putExtra("sex",userInfo.getSex());
                                setResult(RESULT_OK,intent);
                                finish();
                            } else {
                                // Code -2 closes all activities after clearing preferences; any
                                // other code shows the failure toast and keeps the screen open.
                                if (baseBean.getResultCode() == -2) {
                                    ToastUtils.show(baseBean.getResultMessage(), false);
                                    SpUtils.clearAll();
                                    startActivity(new Intent(UserActivity.this, SplashActivity.class));
                                    AppManager.finishAllActivity();
                                }else {
                                    ToastUtils.show("修改失败", false);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 上传头像到网络
     */
    private void uploadAvatar(String phoneNO, File scaleFile) {
        // Sends the image as multipart part File with an empty file name, plus the phone, the
        // timestamp in seconds and the token.
        int timeStamp = TimeUtils.getTimestampSeconds();
        OkHttpUtils.post()
                .addFile("File", "", scaleFile)
                .addParams("phoneNO", phoneNO)
                .addParams("TimeStamp", String.valueOf(timeStamp))
                .addParams("Token", SpUtils.decodeString("token"))
                .url("https://www.service.example//APIInterface/SysImageFile")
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
                        ToastUtils.show("修改失败" + e.getMessage(), false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        BaseBean baseBean = gson.fromJson(response, BaseBean.class);
                        if (baseBean.getResultCode() == 1) {
                            // On success, the current time in milliseconds is saved under icon, so
                            // each successful upload stores a new value.
                            PreferenceUtils.save(appContext, "icon", System.currentTimeMillis() + "" );
                            ToastUtils.show("修改成功",false);
                        } else {
                            // On -2 this finishes only this screen after starting SplashActivity,
                            // whereas the other handlers close all activities through AppManager.
                            // Any other non-1 code gives no message.
                            if (baseBean.getResultCode() == -2) {
                                SpUtils.clearAll();
                                ToastUtils.show(baseBean.getResultMessage(), false);
                                startActivity(new Intent(MyApplication.getAppContext(), SplashActivity.class));
                                finish();
                            }
                        }
                    }
                });

    }

}
