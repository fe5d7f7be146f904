/*
 * Runs the about screen, which shows the installed version, opens the privacy policy and terms
 * screens, offers an app share sheet and checks for updates. Tapping the version row posts to the
 * server and compares the returned version code with the installed one. If the server's is higher,
 * storage permission is requested when it is missing, then the update dialog opens. Confirming it
 * downloads the APK, checks that its package name and signers match this app, and hands it to the
 * system installer. Share results travel from shareActionListener through handler, which closes
 * the loading dialog and shows the result text.
 */
package com.sellenix.nfcstartapp.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.android.utils.Logger;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatFavorite;
import cn.jiguang.share.wechat.WechatMoments;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.base.MyApplication;
import com.sellenix.nfcstartapp.bean.VersionBean;
import com.sellenix.nfcstartapp.uitool.PlatformSelectListener;
import com.sellenix.nfcstartapp.uitool.ShareDialog;
import com.sellenix.nfcstartapp.uitool.SnsPlatform;
import com.sellenix.nfcstartapp.utils.AppManager;
import com.sellenix.nfcstartapp.utils.DialogUtils;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AboutUsActivity.class.getSimpleName();
    private TextView versionText;
    private LinearLayout shareLayout;
    private ImageView backButton;
    private TextView agreementView;
    private LinearLayout privacyLayout;
    /**
     * Filled in initListener; currentVersionName is shown on screen and currentVersionCode is
     * compared with the server's version number.
     */
    private String currentVersionName;
    private int currentVersionCode;
    private LinearLayout versionLayout;
    /**
     * Set from the version reply and kept in a field so onRequestPermissionsResult can open the
     * update dialog after a grant without asking the server again.
     */
    private String downloadPath;
    /**
     * Set from the same reply and shown as the version label inside the update dialog.
     */
    private String latestVersionName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // Gives the status bar a white color and passes the view with id view to titleBar, then
        // applies the settings with init().
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.colorWhite);
        immersionBar.titleBar(R.id.view);
        immersionBar.init();
    }

    @Override
    public void initListener() {
        // Views are looked up and their listeners attached here; the share and version rows get
        // their own anonymous listeners, while the other three go through onClick.
        privacyLayout = findViewById(R.id.ll_privacy);
        agreementView = findViewById(R.id.tv_agreement);
        versionText = findViewById(R.id.tv_version);
        //版本号
        currentVersionName = AppManager.getVersionName(this);
        currentVersionCode = AppManager.getVersionCode(this);
        privacyLayout.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        versionText.setText(currentVersionName);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        versionLayout = findViewById(R.id.ll_version);
        shareLayout = findViewById(R.id.ll_share);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });

        versionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request carries no parameters; onBefore and onAfter below show and hide the
                // loading dialog around it.
                OkHttpUtils.post().url("https://www.appserver.example/APIInterface/GetVersionInfo")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e(TAG, "onError: " + e.getMessage());
                                // A network failure shows the raw exception message to the user.
                                ToastUtils.showToast(e.getMessage(), false);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                if (response != null) {
                                    VersionBean versionBean = new Gson().fromJson(response, VersionBean.class);
                                    // An error reply carries no version: its message is shown.
                                    if (versionBean.getResultData() == null || versionBean.getResultData().getItems() == null) {
                                        ToastUtils.showToast(versionBean.getResultMessage(), false);
                                        return;
                                    }
                                    VersionBean.ResultDataBean.ItemsBean items = versionBean.getResultData()
                                            .getItems();
                                    // Both values are stored before any branch, so a later
                                    // permission grant or update dialog can read them.
                                    downloadPath = items.getPath();
                                    latestVersionName = items.getName();

                                    int versionNum = items.getVersionNum();
                                    // Result code -2 clears everything SpUtils stores, starts
                                    // SplashActivity and shows the server's message; the version
                                    // comparison below still runs afterwards.
                                    if (versionBean.getResultCode() == -2) {
                                        SpUtils.clearAll();
                                        Intent intent = new Intent(MyApplication.getAppContext(), SplashActivity.class);
                                        startActivity(intent);
                                        ToastUtils.showToast(versionBean.getResultMessage(), false);
                                    }
                                    // Only a higher version code on the server is an update.
                                    if (currentVersionCode >= versionNum) {
                                        ToastUtils.showToast("已是最新版本", false);
                                    } else {
                                        // Runtime permission checks apply only from API 23; on
                                        // older systems the manifest permission is already granted
                                        // at install time.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            if (ContextCompat.checkSelfPermission(AboutUsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                // Request code 1 is matched in
                                                // onRequestPermissionsResult, which opens the update
                                                // dialog on a grant, so this path returns without
                                                // opening it.
                                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                                return;
                                            }
                                        }
                                        //创建版本升级对话框
                                        showUpdateDialog(downloadPath);
                                    }
                                }
                            }

                            @Override
                            public void onBefore(Request request, int id) {
                                super.onBefore(request, id);
                                // The loading dialog stays up for exactly the lifetime of the
                                // request, since onAfter dismisses it.
                                loadingDialog.show();
                            }

                            @Override
                            public void onAfter(int id) {
                                super.onAfter(id);
                                loadingDialog.dismiss();
                            }

                        });
            }
        });
    }

    /**
     * 分享的事件回调
     */
    private PlatActionListener shareActionListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            // The callbacks act only by posting text to handler, so the dialog dismissal and the
            // toast run on the looper of the thread that created the activity; each is skipped if
            // handler is null.
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.obj = "分享成功";
                handler.sendMessage(message);
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            Logger.e(TAG, "error:" + errorCode + ",msg:" + error);
            if (handler != null) {
                Message message = handler.obtainMessage();
                // The failure text combines the throwable's message with the platform error code.
                message.obj = "分享失败:" + error.getMessage() + "---" + errorCode;
                handler.sendMessage(message);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.obj = "分享取消";
                handler.sendMessage(message);
            }
        }
    };
    /**
     * Created on the first tap of the share row and reused afterwards.
     */
    private ShareDialog shareDialog;
    /**
     * 当用户选择分享的平台时
     */
    private PlatformSelectListener shareItemListener = new PlatformSelectListener() {
        @Override
        public void onPlatformSelected(SnsPlatform snsPlatform, String shareType) {

            // The loading dialog shown here is dismissed when the share's result reaches the handler.
            loadingDialog.show();
            ShareParams shareParams = new ShareParams();
            shareParams.setShareType(Platform.SHARE_WEBPAGE);
            shareParams.setTitle("鲸碰");
            shareParams.setText("给你分享一个好玩的app，快来下载吧！！！");
            shareParams.setShareType(Platform.SHARE_WEBPAGE);
            // The logo bitmap is decoded again on every share.
            shareParams.setImageData(BitmapFactory
                    .decodeResource(getResources(), R.drawable.logo));
            shareParams.setUrl("https://a.app.qq.com/o/simple.jsp?pkgname=com.sellenix.nfcstartapp&channel=0002160650432d595942&fromcase=60001");
            // shareType is the platform name of the selected item; its outcome reaches
            // shareActionListener.
            JShareInterface.share(shareType, shareParams, shareActionListener);
        }
    };
    /**
     * Created with the activity, so its Looper is the main thread's, the one that creates
     * activities.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 10090 opens the permission dialog. The share results posted by
            // shareActionListener carry their text in obj: the loading dialog shown for the share
            // closes and the text is shown.
            if (msg.what == 10090) {
                showPermissionDialog();
            } else if (msg.obj != null) {
                loadingDialog.dismiss();
                ToastUtils.showToast(msg.obj.toString(), false);
            }
            return true;
        }
    });

    /**
     * 显示分享对话框
     */
    private void showShareDialog() {
        // The dialog and its platform entries are built only once, so the platform list is read
        // only on the first call.
        if (shareDialog == null) {

            shareDialog = new ShareDialog(this);
            // A null list leaves a dialog with no platforms, and the select listener is still
            // attached.
            List<String> supportPlatformList = JShareInterface.getPlatformList();
            Log.e(TAG, "showBroadView: " + supportPlatformList);
            if (supportPlatformList != null) {
                for (String type : supportPlatformList) {
                    SnsPlatform item = createShareItem(type);
                    //添加分享项
                    shareDialog.addPlatform(item);
                }
            }
            //平台选择事件
            shareDialog.setPlatformSelectListener(shareItemListener);
        }
        shareDialog.showDialog();
    }

    /**
     * 创建平台展示对象
     *
     * @param type 平台类型
     * @return 创建好的平台对象
     */
    public static SnsPlatform createShareItem(String type) {
        //获取平台名
        String platName;
        //图标名
        String iconName = "";
        //图标灰色用图标名
        String iconGreyName = "";
        // The three Wechat share types map to resource key names for label and icon; any other
        // type uses its raw name as the label and empty icon names.
        if (type.equals(Wechat.Name)) {
            platName = "jiguang_socialize_text_weixin_key";
            iconName = "jiguang_socialize_wechat";
            iconGreyName = "jiguang_socialize_wechat";
        } else if (type.equals(WechatMoments.Name)) {
            platName = "jiguang_socialize_text_weixin_circle_key";
            iconName = "jiguang_socialize_wxcircle";
            iconGreyName = "jiguang_socialize_wxcircle";
        } else if (type.equals(WechatFavorite.Name)) {
            platName = "jiguang_socialize_text_weixin_favorite_key";
            iconName = "jiguang_socialize_wxfavorite";
            iconGreyName = "jiguang_socialize_wxfavorite";
        } else {
            //其他平台
            platName = type;
        }

        // Both icon names are passed even when empty, for the platforms that fall through to the
        // last branch.
        return ShareDialog.createSnsPlatform(platName, type, iconName, iconGreyName, 0);
    }

    /**
     * 安装应用
     *
     * @param context 上下文
     * @param filePath APK文件路径
     */
    public static void installApk(Context context, String filePath) {
        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read a content URI, and
        // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an activity.
        Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //判断版本是否在7.0以上
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(filePath));
        } else {
            uri = Uri.fromFile(new File(filePath));
        }
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(install);
    }

    private void openAppSettings() {
        // Opens this app's details page in system settings, where the user can grant storage
        // access by hand; a failure to start it is only logged.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUpdateDialog(final String path) {
        View view = View.inflate(AboutUsActivity.this, R.layout.dialog_update, null);
        // The dialog is built from the dialog_update layout, so its views are looked up on the
        // dialog rather than on the activity.
        final Dialog dialog = DialogUtils.showDialog(view, this, 0.3);
        final TextView confirm = dialog.findViewById(R.id.tvConfirm);
        final TextView cancel = dialog.findViewById(R.id.tvCancle);
        TextView dialogVersion = dialog.findViewById(R.id.tv_version_name);
        dialogVersion.setText(latestVersionName);
        final ProgressBar bar = dialog.findViewById(R.id.progressBar);
        // Cancel closes the dialog before any download starts.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the download starts, both buttons are disabled, so it can be neither
                // restarted nor cancelled. The dialog then closes only from onError or onResponse.
                bar.setVisibility(View.VISIBLE);
                cancel.setEnabled(false);
                confirm.setEnabled(false);
                OkHttpUtils//
                        .get()//
                        .url(path)//
                        .build()//
                        .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "JingPeng.apk") {

                            @Override
                            public void inProgress(float progress, long total, int id) {
                                super.inProgress(progress, total, id);
                                // progress is a fraction from 0 to 1, so 0.42 shows as 42 on the
                                // bar.
                                bar.setProgress((int) (100 * progress));
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e(TAG, "onError1111111: " + e.getMessage());
                                ToastUtils.showToast("网络异常，请检查手机网络状态后重试", false);
                                // On failure the dialog closes and the user can start again from
                                // the version row.
                                dialog.dismiss();
                            }

                            @Override
                            public void onResponse(File file, int id) {
                                // The installer is launched only for an APK that
                                // isSignedLikeThisApp accepts; a rejected file is deleted so it is
                                // not left in storage.
                                if (isSignedLikeThisApp(file)) {
                                    AboutUsActivity.installApk(AboutUsActivity.this, file.getAbsolutePath());
                                } else {
                                    file.delete();
                                    ToastUtils.showToast("安装包校验失败，请稍后重试", false);
                                }
                                dialog.dismiss();
                            }

                        });
            }
        });
    }

    /**
     * Reads the signers of the downloaded archive and of the installed app, using signingInfo from
     * API 28 and the older signatures field below it. Returns false when the archive cannot be
     * parsed or signing data is missing. Otherwise it returns true only if the package names match
     * and both signer sets are non-empty and equal.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo archiveInfo;
            Signature[] installed;
            Signature[] archived;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                archiveInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
                PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                if (archiveInfo == null || archiveInfo.signingInfo == null || own.signingInfo == null) {
                    return false;
                }
                installed = own.signingInfo.getApkContentsSigners();
                archived = archiveInfo.signingInfo.getApkContentsSigners();
            } else {
                archiveInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
                PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                if (archiveInfo == null) {
                    return false;
                }
                installed = own.signatures;
                archived = archiveInfo.signatures;
            }
            // Signers are compared as sets, so order does not matter but every signer must match.
            // Example: installed {A} and archive {A, B} gives false.
            return getPackageName().equals(archiveInfo.packageName)
                    && installed != null && installed.length > 0
                    && archived != null && archived.length > 0
                    && new HashSet<>(Arrays.asList(installed)).equals(new HashSet<>(Arrays.asList(archived)));
        } catch (PackageManager.NameNotFoundException e) {
            // Thrown by getPackageInfo if this app's own package cannot be found; the archive is
            // then treated as not matching.
            return false;
        }
    }

    public void showPermissionDialog() {
        // Shown after storage permission is refused: Close only dismisses, and Open sends the user
        // to the app's settings page.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.appupdate_tip))
                .setMessage(getString(R.string.appupdate_no_write_permission))
                .setNegativeButton(getString(R.string.appupdate_close_permission), (DialogInterface di, int which) -> {
                    di.dismiss();
                })
                .setPositiveButton(getString(R.string.appupdate_open_permission), (DialogInterface di, int which) -> {
                    openAppSettings();
                })
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 is the storage request made before an update download. grantResults[0] is
        // the only entry because exactly one permission was asked for; an interrupted request has none.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showUpdateDialog(downloadPath);
            } else {
                // After 500 ms, message 10090 goes to handler, which calls showPermissionDialog.
                handler.postDelayed(() -> {
                    handler.sendEmptyMessage(10090);
                }, 500);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the privacy, agreement and back views; the share and version rows use their own
        // listeners and never reach this method.
        switch (view.getId()) {
            case R.id.ll_privacy:
                // appContext comes from BaseActivity and is used as the Intent's context.
                Intent privacyIntent = new Intent(appContext, PrivacyPolicyActivity.class);
                startActivity(privacyIntent);
                break;
            case R.id.tv_agreement:
                Intent agreementIntent = new Intent(appContext, TermsActivity.class);
                startActivity(agreementIntent);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
