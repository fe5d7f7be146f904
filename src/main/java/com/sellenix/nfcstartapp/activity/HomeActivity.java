/*
 * Drives the main screen: a profile header for the signed-in user, a bottom radio group that swaps
 * three fragments in one container, a slide-up menu popup, and NFC tag reading. A tag that
 * launched the screen (readNfcTag) or arrives later through foreground dispatch (onNewIntent)
 * yields a UID and a number taken from the last six hex digits of its NDEF text. Both go to
 * queryUserByRfid, which fills the header with the tag owner's profile and a grid of linked apps,
 * while recordScan logs the scan. Taps on that grid are dispatched by app code in initData.
 * onStart must create the PendingIntent before onResume enables dispatch.
 */
package com.sellenix.nfcstartapp.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.adapter.BottomMenuAdapter;
import com.sellenix.nfcstartapp.adapter.ScanAdapter;
import com.sellenix.nfcstartapp.base.AppConstants;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.base.MyApplication;
import com.sellenix.nfcstartapp.bean.BaseBean;
import com.sellenix.nfcstartapp.bean.HistoryBean;
import com.sellenix.nfcstartapp.bean.IsShareBean;
import com.sellenix.nfcstartapp.bean.UserAppAndInfoBean;
import com.sellenix.nfcstartapp.fragment.HomeFragment;
import com.sellenix.nfcstartapp.fragment.MeFragment;
import com.sellenix.nfcstartapp.fragment.UIDFragment;
import com.sellenix.nfcstartapp.utils.ActivityHelper;
import com.sellenix.nfcstartapp.utils.AppInstallChecker;
import com.sellenix.nfcstartapp.utils.AppManager;
import com.sellenix.nfcstartapp.utils.BitmapUtils;
import com.sellenix.nfcstartapp.utils.DialogUtils;
import com.sellenix.nfcstartapp.utils.ImageOptions;
import com.sellenix.nfcstartapp.utils.LinkOpener;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.sellenix.nfcstartapp.utils.TextCodecUtils;
import com.sellenix.nfcstartapp.utils.TimeUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 首页 nfc用于处理标签
 */
public class HomeActivity extends BaseActivity implements MeFragment.FragmentListener {
    private static final String TAG = HomeActivity.class.getSimpleName();
    List<HistoryBean> data = new ArrayList<>();
    private RadioGroup rgHome;
    private FrameLayout flContent;
    private RadioButton rbHome;

    /**
     * Shown together with rvAppMessage only when a tag lookup returns a linked-app list. Choosing
     * a bottom tab hides both again and gives the space back to flContent.
     */
    private LinearLayout llAppMessage;
    private RecyclerView rvAppMessage;
    /**
     * Holds the linked apps of the last tag lookup. It is created in initListener, gets its click
     * listener in initData, and its items are replaced on every successful lookup.
     */
    private ScanAdapter scanAdapter;
    /**
     * ivEditInformation and ivNavigation are enabled by loadUserInfo and disabled while another
     * person's profile fills the header (tag lookup or history entry), so their clicks only fire
     * for the signed-in user's own profile.
     */
    private ImageView ivEditInformation;
    private RadioButton rbWhaleShare;

    private ImageView ivNavigation;    //导航右视图
    private ImageView ivSetting;
    private ImageView ivBackArrow;
    /**
     * A new instance is built on every showMenuPopup call, and this field holds the latest one for
     * onKeyUp and onStop to dismiss. It is null until the menu is first opened.
     */
    private PopupWindow menuPopup;
    /**
     * Created in onStart and used in onResume, so it exists before foreground dispatch is enabled.
     */
    private PendingIntent nfcPendingIntent;
    private ActivityHelper nfcHelper;

    /**
     * 用户信息
     */
    private ImageView ivIcon;
    private ImageView ivSex;
    private TextView tvUsername;
    private TextView tvShanNumber;
    private ImageView ivIconBack;
    private TextView tvSign;
    private TextView tvAge;
    private TextView tvAddress;
    private ImageView ivCustom;
    private ImageView ivScan;
    //rfid标签
    private String lastRfid;
    private TextView titleText;
    private BottomMenuAdapter menuAdapter;

    public HomeActivity() {
    }

    // 保存已创建的Fragment
    private SparseArray<Fragment> fragmentCache = new SparseArray<>();
    // 当前显示的Fragment索引
    private int currentIndex = -1;

    /**
     * Returns the cached fragment for a tab index, creating it on first use: 0 is the home
     * fragment, 1 the me fragment, and 2 the UID fragment shown after a tag lookup. switchFragment
     * looks in the FragmentManager by tag first, so after recreation the restored fragments are
     * reused and this method is not reached for them.
     */
    private Fragment getFragment(int index) {
        Fragment fragment = fragmentCache.get(index);
        if (fragment == null) {
            switch (index) {
                case 0:
                    fragment = HomeFragment.newInstance();
                    break;
                case 1:
                    fragment = MeFragment.newInstance();
                    break;
                case 2:
                    fragment = UIDFragment.newInstance();
            }
            // Stores the new fragment so later calls for the same index reuse it instead of
            // building another instance.
            fragmentCache.put(index, fragment);
        }
        return fragment;
    }

    /**
     * 是否公开显示
     */
    private boolean isShare;

    /**
     * Fetches the user's share setting using the stored token and phone. The field changes only
     * when the server answers with result code 1; on any other code or on error it keeps its
     * previous value, which is false before the first success. The call is asynchronous, so a tag
     * read before the answer arrives is queried with the old value.
     */
    private void loadIsShare() {
        OkHttpUtils.post()
                .addParams("Token", SpUtils.decodeString("token"))
                .addParams("phone", SpUtils.decodeString("phone"))
                .url("https://www.tagserver.example/APIInterface/GetUserIsShare")
                .build().execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "getIsShare: " + response);
                        if (response != null) {
                            // Gson returns null for an empty body, and the check below ignores
                            // that case.
                            IsShareBean bean = new Gson().fromJson(response, IsShareBean.class);
                            if (bean != null) {
                                if (bean.getResultCode() == 1) {
                                    // This value decides whether queryUserByRfid sends the phone
                                    // number, and it is the starting state of the share checkbox
                                    // in the menu.
                                    isShare = bean.getResultData().isItems();

                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure only shows the exception message and leaves isShare unchanged.
                        ToastUtils.show(e.getMessage(), false);
                    }
                });


    }


    /**
     * Wires the bottom radio group and the share button. It reads rgHome, rbHome and rbWhaleShare,
     * so those views must already be found (initListener does this) before onCreate calls it.
     */
    private void bindListeners() {

        rgHome.setOnCheckedChangeListener(
                (group, checkedId) -> {
                    switch (checkedId) {
                        case R.id.rb_home:
                            // Ignores check changes that did not come from a press on this button,
                            // so a programmatic check of rb_home does not reload the profile or
                            // switch fragments through this path.
                            if (!rbHome.isPressed()) {
                                return;
                            }
                            switchFragment(0);
                            // Returning to the home tab reloads the signed-in user's profile,
                            // which re-enables the edit and menu buttons after a tag or history
                            // profile had disabled them.
                            loadUserInfo();
                            Log.e(TAG, "onCheckedChanged: " + "11111111");

                            // Hides the tag's app grid and shows the fragment container again;
                            // queryUserByRfid does the opposite when a lookup returns apps.
                            flContent.setVisibility(View.VISIBLE);
                            rvAppMessage.setVisibility(View.GONE);
                            llAppMessage.setVisibility(View.GONE);

                            break;
                        case R.id.rb_me:
                            // Unlike the home tab, this case makes no press check and no profile
                            // reload, so the header keeps whatever profile it currently shows.
                            switchFragment(1);
                            flContent.setVisibility(View.VISIBLE);
                            rvAppMessage.setVisibility(View.GONE);
                            llAppMessage.setVisibility(View.GONE);
                            break;
                    }
                }
        );
        // The share button opens the same menu popup as the navigation icon.
        rbWhaleShare.setOnClickListener(v -> showMenuPopup());
    }


    /**
     * 获取用户信息
     */
    private void loadUserInfo() {

        // Re-enabling both buttons marks the header as showing the signed-in user again; tag
        // lookups and history selections disable them.
        ivEditInformation.setEnabled(true);
        ivNavigation.setEnabled(true);

        String deviceId = SpUtils.decodeString("deviceId");
        Log.e(TAG, "initGetUserInfo deviceId: " + deviceId);

        String token = SpUtils.decodeString("token");
        // Only whether the token is empty is logged, not the token itself.
        Log.e(TAG, "initGetUserInfo token: " + (TextUtils.isEmpty(token) ? "empty" : "***"));


        //进行网络请求，获取用户信息，用于显示到显示区域
        OkHttpUtils.post()
                .addParams("TimeStamp", String.valueOf(TimeUtils.getTimestampSeconds()))
                .addParams("PhoneNO", SpUtils.decodeString("phone"))
                .addParams("Token", token)
                .url("https://www.tagserver.example/APIInterface/GetUserInfo")
                .build().execute(new StringCallback() {
                    // The loading dialog is shown before the request and dismissed in onAfter,
                    // which runs after both success and error.
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        loadingDialog.show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "获取用户信息onResponse: " + response);
                        if (null != response) {
                            // Gson yields null for an empty body, which is reported with the
                            // null-data toast. A non-null bean whose result code is neither 1 nor
                            // -2 changes nothing.
                            BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                            if (baseBean == null) {
                                ToastUtils.show(getResources().getString(R.string.null_data), false);
                            } else {
                                if (baseBean.getResultCode() == 1) {
                                    BaseBean.ResultDataBean resultData = baseBean.getResultData();
                                    if (resultData != null) {
                                        // userInfo is stored even when the header update below is
                                        // skipped, so the menu popup's age, address and signature
                                        // come from the last successful fetch.
                                        userInfo = resultData.getItems();
                                        // While a read tag is shown (index 2) its owner stays in the header.
                                        if (userInfo != null && currentIndex != 2) {
                                            // Sets the shared AppConstants.phoneNo from the
                                            // fetched profile. This step is skipped while fragment
                                            // 2 is current.
                                            AppConstants.phoneNo = userInfo.getPhoneNO(); //获取登陆用户手机号

                                            String username = userInfo.getUserName();
                                            tvUsername.setText(username);
                                            tvSign.setText(userInfo.getSignature());
                                            String localPath = userInfo.getImagePath();

                                            // The server returns a relative image path, which is
                                            // appended to the server base address to form the
                                            // avatar URL. The same URL feeds both the avatar and
                                            // the blurred-style background load below.
                                            final String userIconPath = "https://www.tagserver.example/" + localPath;
                                            // The counter is an int, so concatenating it with an
                                            // empty string turns it into text. Passing the int
                                            // itself to setText would be read as a string resource
                                            // id.
                                            tvShanNumber.setText(userInfo.getCounter() + "");

                                            int sex = userInfo.getSex();
                                            String guid = userInfo.getGuid();
                                            // The GUID is stored only when it is non-empty, so an
                                            // empty value from the server leaves any previously
                                            // saved one in place.
                                            if (!TextUtils.isEmpty(guid)) {
                                                SpUtils.encode("userGuid", guid);
                                            }
                                            // Sex 1 shows the male icon and 2 the female icon. Any
                                            // other value hides the icon but keeps its space,
                                            // because INVISIBLE is used instead of GONE.
                                            if (sex == 1) {
                                                ivSex.setVisibility(View.VISIBLE);
                                                Glide.with(getApplicationContext()).load(R.drawable.man).into(ivSex);
                                            } else if (sex == 2) {
                                                ivSex.setVisibility(View.VISIBLE);
                                                Glide.with(getApplicationContext()).load(R.drawable.woman).into(ivSex);
                                            } else {
                                                ivSex.setVisibility(View.INVISIBLE);
                                            }

                                            // Glide bound to this activity stops the avatar load
                                            // when the activity is destroyed. ImageOptions
                                            // supplies the default request options for this
                                            // manager.
                                            RequestManager gManager = Glide.with(HomeActivity.this);
                                            gManager.applyDefaultRequestOptions(ImageOptions.create());
                                            gManager.load(userIconPath).into(ivIcon);

                                            //加载背景图片
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    super.run();
                                                    // The background bitmap is built off the main thread
                                                    // by BitmapUtils.loadBitmap from the avatar URL with
                                                    // argument 5. It is then handed to Glide on the UI
                                                    // thread, because views may only be touched there.
                                                    Bitmap reBmp = BitmapUtils.loadBitmap(userIconPath, 5);
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Glide.with(MyApplication.getAppContext())
                                                                    .load(reBmp)
                                                                    .centerCrop()
                                                                    .placeholder(R.drawable.logo)
                                                                    .into(ivIconBack);
                                                        }
                                                    });
                                                }
                                            }.start();

                                        }
                                    }

                                } else if (baseBean.getResultCode() == -2) {
                                    // Result code -2 ends the session. The login screen is
                                    // started, stored preferences are cleared,
                                    // AppManager.finishAllActivity is called, and the server's
                                    // message is toasted.
                                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                                    SpUtils.clearAll();
                                    AppManager.finishAllActivity();
                                    ToastUtils.show(baseBean.getResultMessage(), false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure leaves the header as it was and only shows a toast.
                        Log.e(TAG, "onError: " + e.getMessage());
                        ToastUtils.show("获取用户信息失败,请检查网络", false);

                    }
                });
    }

    /**
     * Shows the confirm dialog used for app code 1001. Confirm copies the given URL to the
     * clipboard and then calls LinkOpener.openWechat, and the dialog stays open. Cancel only
     * closes it.
     */
    private void showWechatDialog(String userURL) {
        View dialogView = View.inflate(this, R.layout.item_wechat, null);
        Dialog dialog = DialogUtils.showDialog(dialogView, this, 0.5);
        TextView confirm = dialog.findViewById(R.id.tv_confirm);
        TextView cancel = dialog.findViewById(R.id.tv_cancel);
        confirm.setOnClickListener(v -> {
            LinkOpener.copyToClipboard(userURL);
            LinkOpener.openWechat();
        });
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }


    /**
     * 读取NDEF格式数据
     */
    private void readNfcTag(Intent intent) {

        // Reads the tag from the launch intent, if there is one; initListener calls this for a tag
        // that started the activity, while later tags arrive through onNewIntent.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        try {

            // A null or empty NDEF message ends here without sending any request.
            String message = ActivityHelper.readMessage(intent);
            Log.e(TAG, "readNfcTag: " + message);
            if (message == null || "".equals(message)) {
                return;
            }

            // The last six characters are parsed as hex and become the scaler. For example, a
            // message ending in 00012C gives 300. A message shorter than six characters, or one
            // ending in non-hex text, throws, and the catch below drops the tag without any
            // request.
            String hex = message.substring(message.length() - 6, message.length());
            int number = Integer.parseInt(hex, 16);

            if (tag != null) {
                // The tag's UID bytes become a hex string that identifies the tag to the server,
                // and the result is kept in lastRfid.
                lastRfid = TextCodecUtils.bytesToHex(tag.getId());

                //检查标签类型是否支持
                final boolean supported = WifiReadActivity.isNdefSupported(tag.getTechList());

                // Only NDEF-capable tags trigger the lookup and the scan record. Both requests are
                // sent at once and neither waits for the other.
                if (supported) {
                    queryUserByRfid(lastRfid, number);
                    recordScan(lastRfid, SpUtils.decodeString("phone"));
                } else {
                    Toast.makeText(HomeActivity.this, "不支持此标签类型", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加扫描记录
     */
    private void recordScan(String rfid, String userPhone) {
        // Reports a scan of the tag together with the signed-in phone number. Success needs no UI
        // change. Result code -2 clears stored preferences and opens the splash screen, and any
        // other code is ignored.
        OkHttpUtils.post()
                .addParams("RFID", rfid)
                .addParams("PhoneNO", userPhone)
                .addParams("TimeStamp", String.valueOf(TimeUtils.getTimestampSeconds()))
                .url("https://www.tagserver.example/APIInterface/ScanRecord")
                .addParams("Token", SpUtils.decodeString("token"))
                .build().execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                            if (baseBean.getResultCode() == 1) {  //成功

                            } else if (baseBean.getResultCode() == -2) {
                                SpUtils.clearAll();
                                // The splash screen is started from the application context.
                                // Unlike loadUserInfo, this path does not call
                                // AppManager.finishAllActivity.
                                startActivity(new Intent(MyApplication.getAppContext(), SplashActivity.class));
                                ToastUtils.show(baseBean.getResultMessage(), false);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(HomeActivity.this, "添加扫描记录失败" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }


    /**
     * Sends the chosen share setting to the server. On result code 1 it re-reads the setting with
     * loadIsShare instead of copying the checkbox value, so the isShare field follows what the
     * server reports.
     */
    private void setIsShare(boolean isShare) {
        Log.e(TAG, "settingIsShare: " + isShare);
        OkHttpUtils.post()
                .addParams("Token", SpUtils.decodeString("token"))
                .addParams("phone", SpUtils.decodeString("phone"))
                .addParams("IsShare", isShare + "")
                .url("https://www.tagserver.example/APIInterface/EditUserIsShare")
                .build().execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "tIsShare: " + response);
                        if (response != null) {
                            IsShareBean bean = new Gson().fromJson(response, IsShareBean.class);
                            if (bean != null) {
                                if (bean.getResultCode() == 1) {
                                    ToastUtils.show("设置成功", false);
                                    loadIsShare();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(e.getMessage(), false);
                    }
                });
    }

    /**
     * Profile of the signed-in user from the last successful loadUserInfo. While it is null, the
     * menu popup leaves its age, address and signature views as the layout defines them.
     */
    BaseBean.ResultDataBean.ItemsBean userInfo;


    /**
     * 展示菜单
     */
    private void showMenuPopup() {

        // A new popup and view tree are built on every call. This means age, address and signature
        // reflect userInfo at the moment of opening, and every listener below is installed again.
        View popupView = LayoutInflater.from(appContext).inflate(R.layout.dialog_menu, null, false);

        int screenWidth = DialogUtils.getScreenWidth(getApplicationContext());
        int screenHeight = DialogUtils.getScreenHeight(getApplicationContext());

        // The popup takes the full screen width and 70% of the screen height, for example 1400
        // pixels on a screen 2000 pixels high. The int cast drops any fraction.
        menuPopup = new PopupWindow(popupView, screenWidth, (int) (screenHeight * 0.7), true);

        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    //透明背景
        menuPopup.setOutsideTouchable(true);    //在外触碰消失
        menuPopup.setTouchable(true);   //可以触摸
        // This overrides the constructor's focusable=true before the popup is shown. Key events
        // such as back therefore still reach the activity, where onKeyUp dismisses the popup.
        menuPopup.setFocusable(false);

        menuPopup.setAnimationStyle(R.style.dialog_menu); //动画效果弹出弹入
        // The popup is anchored to the bottom of the window, so it covers the lower 70% and leaves
        // the top 30% of the screen uncovered.
        menuPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        RecyclerView mRecyclerView = popupView.findViewById(R.id.rv_menu);
        TextView add = popupView.findViewById(R.id.tv_add);
        // tvAge and tvAddress are pointed at views inside the new popup on each call. They stay
        // null until the menu is first opened.
        tvAge = popupView.findViewById(R.id.tv_age);
        tvAddress = popupView.findViewById(R.id.tv_address);
        TextView tv_window_sign = popupView.findViewById(R.id.tv_window_sign);
        //初始化年龄和地址
        if (userInfo != null) {
            String address = userInfo.getAddress();
            // An empty address or an age of 0 hides that row entirely. An empty signature keeps
            // the layout's default text.
            if (TextUtils.isEmpty(address)) {
                tvAddress.setVisibility(View.GONE);
            } else {
                tvAddress.setText(address);
            }
            if (userInfo.getAge() == 0) {
                tvAge.setVisibility(View.GONE);
            } else {
                tvAge.setText(userInfo.getAge() + "岁");
            }
            String signature = userInfo.getSignature();
            if (!TextUtils.isEmpty(signature)) {
                tv_window_sign.setText(userInfo.getSignature());
            }

        }
        // Request code 20000 makes onActivityResult reload the profile when the add-label screen
        // returns with data.
        add.setOnClickListener(v -> {
            //添加标签
            startActivityForResult(new Intent(HomeActivity.this, AddLabelActivity.class), 20000);

        });

        // A new adapter is made for each popup. Click positions 0 to 6 are handled below; any
        // other position is only logged.
        menuAdapter = new BottomMenuAdapter(getApplicationContext());

        mRecyclerView.setAdapter(menuAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        menuAdapter.setOnItemClickListener(new BottomMenuAdapter.OnMenuClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e(TAG, "onItemClick: " + position);
                switch (position) {
                    case 0:
                        //防伪
                        startActivity(new Intent(HomeActivity.this, AntiFakeBaseActivity.class));
                        break;
                    case 1:
                        // Positions 1 and 5 open the same activity and differ only in the title
                        // extra.
                        Intent i = new Intent(HomeActivity.this, ActivateActivity.class);
                        i.putExtra("title", "激活");
                        startActivity(i);
                        //激活
                        break;
                    case 2:
                        //分享设置
                        View shareView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.item_peng_yipeng, null, false);
                        // The share dialog's checkbox starts from the cached isShare. Each click
                        // sends the new state through setIsShare at once, with no confirm step.
                        Dialog shareDialog = DialogUtils.showDialog(shareView, HomeActivity.this, 0.8);
                        CheckBox cb_all_only = shareDialog.findViewById(R.id.cb_all_only);
                        cb_all_only.setChecked(isShare);
                        ImageView iv_close = shareDialog.findViewById(R.id.iv_close);
                        cb_all_only.setOnClickListener(v -> {
                            setIsShare(cb_all_only.isChecked());
                        });
                        iv_close.setOnClickListener(v -> {
                            shareDialog.dismiss();
                        });
                        break;
                    case 3:
                        //功能
                        startActivity(new Intent(HomeActivity.this, FunctionActivity.class));
                        break;
                    case 4:
                        //帮助
                        startActivity(new Intent(HomeActivity.this, HelpActivity.class));
                        break;
                    case 5:
                        Intent intent = new Intent(HomeActivity.this, ActivateActivity.class);
                        intent.putExtra("title", "注销");
                        startActivity(intent);
                        //注销
                        break;
                    case 6:
                        //关于我们
                        startActivity(new Intent(HomeActivity.this, AboutUsActivity.class));
                        break;

                }
            }
        });

        // Dismissing the popup by any means restores the home header: the navigation and contact
        // icons come back, the back arrow and settings icon are hidden, and the title is reset.
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivNavigation.setVisibility(View.VISIBLE);
                ivBackArrow.setVisibility(View.GONE);
                ivSetting.setVisibility(View.GONE);
                ivCustom.setVisibility(View.VISIBLE);
                titleText.setText("标签助手");
            }

        });

        // The settings icon is only visible while the popup shows. This listener replaces the
        // empty one set in initListener.
        ivSetting.setOnClickListener(v -> {
            //设置
            startActivity(new Intent(HomeActivity.this, SettingActivity.class));
        });

        ivBackArrow.setOnClickListener(v -> {
            menuPopup.dismiss();
        });
        // isShowing is already true right after showAtLocation, so this switches the header into
        // its menu state. The dismiss listener above undoes the switch.
        if (menuPopup.isShowing()) {
            titleText.setText("个人中心");

            ivNavigation.setVisibility(View.GONE);
            ivBackArrow.setVisibility(View.VISIBLE);
            ivSetting.setVisibility(View.VISIBLE);
            ivCustom.setVisibility(View.GONE);
        }
        ImageView iv_edit = popupView.findViewById(R.id.iv_edit);
        // Request code 10000 lets onActivityResult apply the edited name, signature and sex, then
        // reload the profile from the server.
        iv_edit.setOnClickListener(v -> {
            //编辑用户
            startActivityForResult(new Intent(HomeActivity.this, UserActivity.class), 10000);
        });

        menuPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                if (event.getY() < 0) {
                    // A touch with a negative y lies above the popup's top edge. Consuming it
                    // stops a tap on the uncovered top area from closing the menu.
                    return true;
                }
                return false;
            }
        });


    }


    /**
     * fragment切换
     */
    private void switchFragment(int index) {
        // Fragments are looked up in the FragmentManager by the tags fragment0 to fragment2, so
        // fragments restored after recreation are reused instead of added twice. Example: starting
        // from currentIndex -1, switchFragment(0) adds fragment 0. switchFragment(1) then hides
        // fragment0 and adds fragment1. A later switchFragment(0) hides fragment1 and shows the
        // existing fragment0.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        currentFragment = manager.findFragmentByTag("fragment" + index);
        // While currentIndex is -1 the tag fragment-1 never matches, so the first switch hides
        // nothing.
        previousFragment = manager.findFragmentByTag("fragment" + currentIndex);

        if (index != currentIndex) {
            if (previousFragment != null) {
                ft.hide(previousFragment);
            }

            if (currentFragment == null) {
                // FragmentManager中不存在时才添加
                currentFragment = getFragment(index);
                ft.add(R.id.fl_content, currentFragment, "fragment" + index);
            } else {
                ft.show(currentFragment);
            }
        }
        //如果是用户选择了当前按钮，但当前fragment没有被加载
        if (index == currentIndex && currentFragment == null) {
            Log.e(TAG, "switchFragment: 1111111");

            currentFragment = getFragment(index);
            ft.add(R.id.fl_content, currentFragment, "fragment" + index);
        }
        // The transaction is committed even when nothing changed, for example the same index with
        // its fragment already present. In that case the commit is empty.
        ft.commit();
        // 更新当前索引
        currentIndex = index;


    }


    /**
     * 根据标签获取的RFID和识别码以及用户手机查询对应用户信息
     *
     * @param rfid    标签UID
     * @param scaler  标签数据末6位解析出的数值
     */
    public void queryUserByRfid(String rfid, int scaler) {

        Map<String, String> params = new HashMap<>();
        // Every parameter is sent as a string: the scaler in decimal (300 for a tag ending in
        // 00012C), a timestamp in seconds, the token, and the tag UID.
        params.put("Scaler", String.valueOf(scaler));
        params.put("TimeStamp", String.valueOf(TimeUtils.getTimestampSeconds())); //时间戳
        params.put("Token", SpUtils.decodeString("token"));

        params.put("RFID", rfid);

        // 开启分享时添加手机号参数
        if (isShare) {
            // The signed-in phone number is sent only while isShare is true, using the value last
            // loaded by loadIsShare.
            String phoneNumber = SpUtils.decodeString("phone");
            params.put("Phone", phoneNumber);
        }


        String url = "https://www.tagserver.example/APIInterface/GetUserByRfidAndScaler";

        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        loadingDialog.show();
                    }


                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: nfc获取用户信息" + response);
                        if (response != null) {
                            // Any non-null response, including one with an error result code,
                            // first switches to fragment 2. Checking rb_whale_share matches no
                            // case in the listener from bindListeners, so the check only updates
                            // the radio state.
                            switchFragment(2);
                            rgHome.check(R.id.rb_whale_share);

                            Gson gson = new Gson();
                            UserAppAndInfoBean userAppAndInfoBean = gson.fromJson(response, UserAppAndInfoBean.class);
                            int resultCode = userAppAndInfoBean.getResultCode();
                            if (resultCode==1) {
                                // Editing and the menu are disabled because the header now shows
                                // the tag owner's profile. loadUserInfo re-enables them.
                                ivEditInformation.setEnabled(false);
                                ivNavigation.setEnabled(false);
                                //点击标签获取用户信息
                                List<UserAppAndInfoBean.ResultDataBean.ItemsBean>
                                        items = userAppAndInfoBean.getResultData().getItems();

                                List<UserAppAndInfoBean.ResultDataBean.Items1Bean>
                                        items1 = userAppAndInfoBean.getResultData().getItems1();
                                // Only the first entry in items is shown. An empty or missing list
                                // leaves the previous header text in place and shows the not-bound
                                // toast.
                                if (items != null && !items.isEmpty()) {
                                    String username = items.get(0).getUserName();
                                    int counter = items.get(0).getCounter();
                                    tvShanNumber.setText(counter + "");
                                    tvUsername.setText(username);
                                    tvSign.setText(items.get(0).getSignature());
                                    String localPath = items.get(0).getImagePath();
                                    final String userIconPath = "https://www.tagserver.example/" + localPath;
                                    // Unlike loadUserInfo, these loads use the application
                                    // context, so they are not tied to this activity's lifecycle.
                                    // The avatar is center-cropped and shows a placeholder while
                                    // it loads.
                                    RequestManager gManager = Glide.with(MyApplication.getAppContext());
                                    gManager.applyDefaultRequestOptions(ImageOptions.create());
                                    gManager.load(userIconPath).centerCrop()
                                            .placeholder(R.drawable.image10).into(ivIcon);

                                    //加载背景图片
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            Bitmap reBmp = BitmapUtils.loadBitmap(userIconPath, 5);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    RequestManager bgManager = Glide.with(MyApplication.getAppContext());
                                                    bgManager.applyDefaultRequestOptions(ImageOptions.create());
                                                    bgManager.load(reBmp)
                                                            .centerCrop()
                                                            .placeholder(R.drawable.logo)
                                                            .into(ivIconBack);
                                                }
                                            });
                                        }
                                    }.start();

                                } else {
                                    //点击标签未获取到用户信息
                                    Toast.makeText(HomeActivity.this, "标签未绑定用户", Toast.LENGTH_LONG).show();
                                }

                                // A non-null app list replaces the fragment area with a
                                // three-column grid. When the list is null the adapter still
                                // receives it and the server message is toasted, but visibility
                                // stays as it was.
                                if (items1 != null) {
                                    flContent.setVisibility(View.GONE);
                                    rvAppMessage.setVisibility(View.VISIBLE);
                                    llAppMessage.setVisibility(View.VISIBLE);
                                    scanAdapter.setItems(items1);
                                    // The layout manager and adapter are set again on every
                                    // lookup, using appContext as the context.
                                    rvAppMessage.setLayoutManager(new GridLayoutManager(appContext, 3));
                                    rvAppMessage.setAdapter(scanAdapter);
                                } else {
                                    //未绑定应用时也更新列表
                                    scanAdapter.setItems(items1);
                                    rvAppMessage.setLayoutManager(new GridLayoutManager(appContext, 3));
                                    rvAppMessage.setAdapter(scanAdapter);
                                    Toast.makeText(HomeActivity.this, userAppAndInfoBean.getResultMessage(), Toast.LENGTH_LONG).show();
                                }
                            } else if (resultCode == -2) {
                                // Result code -2 clears stored preferences and opens the splash
                                // screen, the same handling as in recordScan.
                                SpUtils.clearAll();
                                startActivity(new Intent(MyApplication.getAppContext(), SplashActivity.class));
                                ToastUtils.show(userAppAndInfoBean.getResultMessage(), false);
                            } else {
                                ToastUtils.show(userAppAndInfoBean.getResultMessage(), false);
                            }
                        }
                    }


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On network failure the screen is left unchanged, and the loading dialog
                        // still closes through onAfter.
                        ToastUtils.show(getResources().getString(R.string.connect_error), false);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        loadingDialog.dismiss();
                    }
                });
    }

    @Override
    public void onHistorySelected(HistoryBean.ResultDataBean.ItemsBean itemsBean) {
        // Callback from MeFragment when a history entry is picked. The header shows that person's
        // name, signature, sex icon, avatar and background, and editing and the menu are disabled
        // as for a tag lookup. The counter and the app grid are not changed here.
        String username = itemsBean.getUserName();
        tvUsername.setText(username);
        tvSign.setText(itemsBean.getSignature());
        String localPath = itemsBean.getImagePath();
        final String userIconPath = "https://www.tagserver.example/" + localPath;
        ivEditInformation.setEnabled(false);
        ivNavigation.setEnabled(false);

        // Uses the same sex mapping as loadUserInfo: 1 and 2 pick an icon, and anything else hides
        // it.
        int sex = itemsBean.getSex();
        if (sex == 1) {
            Glide.with(getApplicationContext()).load(R.drawable.man).into(ivSex);
            ivSex.setVisibility(View.VISIBLE);
        } else if (sex == 2) {
            ivSex.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(R.drawable.woman).into(ivSex);
        } else {
            ivSex.setVisibility(View.INVISIBLE);
        }

        RequestManager gManager = Glide.with(MyApplication.getAppContext());
        gManager.applyDefaultRequestOptions(ImageOptions.create());
        gManager.load(userIconPath).centerCrop()
                .placeholder(R.drawable.image10).into(ivIcon);

        //加载背景图片
        new Thread() {
            @Override
            public void run() {
                super.run();
                // As in the other two header paths, the background bitmap is built off the UI
                // thread and then applied on it.
                Bitmap reBmp = BitmapUtils.loadBitmap(userIconPath, 5);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RequestManager bgManager = Glide.with(MyApplication.getAppContext());
                        bgManager.applyDefaultRequestOptions(ImageOptions.create());
                        bgManager.load(reBmp)
                                .centerCrop()
                                .placeholder(R.drawable.logo)
                                .into(ivIconBack);
                    }
                });
            }
        }.start();

    }


    /**
     * Re-arms the exit guard. Message 1, posted 2000 ms after the first back press, sets canExit
     * back to true. The handler uses the looper of the thread that builds the activity, which is
     * the main thread.
     */
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                canExit = true;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * True when a back release should show the exit hint or close the popup. It is false during
     * the 2000 ms window after the hint.
     */
    private boolean canExit = true;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When canExit is false this condition fails and the key goes to the default handling, so
        // a second back release within 2000 ms of the hint leaves the screen the normal way.
        // Repeated key events are excluded.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && canExit) {
            // While the menu is open, back only closes it and does not start the exit window.
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dismiss();
            } else {
                Toast.makeText(this, "再按一次退出当前应用", Toast.LENGTH_LONG).show();
                canExit = false;
                exitHandler.sendEmptyMessageDelayed(1, 2000);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Both fields are set by switchFragment during each switch.
     */
    private Fragment currentFragment;
    private Fragment previousFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results that carry data are handled, so a screen that returns without data causes
        // no reload.
        if (requestCode == 10000 && data != null) {

            String name = data.getStringExtra("name");
            String sign = data.getStringExtra("sign");
            String image = data.getStringExtra("imageIcon");
            // Sex defaults to 1 when the extra is missing, so the male icon shows until
            // loadUserInfo's answer replaces it.
            int sex = data.getIntExtra("sex", 1);
            Log.e(TAG, "onActivityResult: " + sex);

            if (sex == 1) {
                Glide.with(this).load(R.drawable.man).into(this.ivSex);
                this.ivSex.setVisibility(View.VISIBLE);
            } else if (sex == 2) {
                Glide.with(this).load(R.drawable.woman).into(this.ivSex);
                this.ivSex.setVisibility(View.VISIBLE);
            } else {
                this.ivSex.setVisibility(View.INVISIBLE);
            }

            tvSign.setText(sign);
            tvUsername.setText(name);


            // The server reload follows the local update, so the returned profile overwrites these
            // values when it arrives, unless fragment 2 is current.
            loadUserInfo();

        } else if (requestCode == 20000 && data != null) {

            loadUserInfo();

        }
    }

    /**
     * 初始化数据层
     */
    @Override
    public void initData() {
        //菜单点击事件
        ivNavigation.setOnClickListener((view) -> {
            // The navigation icon opens the menu. It is disabled while another person's profile is
            // shown.
            showMenuPopup();
        });

        // The share setting is loaded here so that queryUserByRfid and the share checkbox have a
        // value. It is reloaded after each successful change.
        loadIsShare();
        //appMessage的点击事件
        scanAdapter.setOnItemClickListener(new ScanAdapter.OnScanClickListener() {
            @Override
            public void onItemClick(View v, UserAppAndInfoBean.ResultDataBean.Items1Bean items1Bean, int position, UserAppAndInfoBean.ResultDataBean.ItemsBean userInfo) {

                // A null item means the tapped entry carries no link data, and the user gets a
                // toast.
                if (items1Bean == null) {
                    ToastUtils.show("该标签未填写链接信息或链接信息非法", false);
                    return;
                }

                // A null or empty app code is ignored. Each handled code selects how the item's
                // user URL is opened, and any code without a case below does nothing.
                if (items1Bean.getAppCode() != null) {
                    if (!"".equals(items1Bean.getAppCode())) {

                        switch (items1Bean.getAppCode()) {
                            case "1001":
                                //打开微信

                                showWechatDialog(items1Bean.getUserURL1());

                                break;
                            case "1002":
                                //微博
                                String schemeUri = "sinaweibo://userinfo?uid=";
                                String uid = "";

                                // When the package checked for code 1002 is installed, the profile
                                // is opened through a URI scheme. Otherwise the stored URL opens
                                // in a browser.
                                if (AppInstallChecker.isAppInstalled(HomeActivity.this, "com.sina.weibo")) {
                                    String url = items1Bean.getUserURL1();
                                    Log.e(TAG, "onClick: " + url);
                                    // The last segment of the stored URL becomes the uid, so
                                    // .../u/12345 gives 12345. split drops trailing empty strings,
                                    // so a trailing slash gives the same result.
                                    String[] parts = url.split("/");

                                    for (String s : parts) {
                                        uid = s;
                                        Log.e(TAG, "onClick:s1 " + uid);
                                    }

                                    String scheme = schemeUri + uid;
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);

                                    intent.setData(Uri.parse(scheme));
                                    startActivity(intent);
                                } else {
                                    LinkOpener.openInBrowser(HomeActivity.this, items1Bean.getUserURL1());
                                }

                                break;
                            // Codes 1003 and 1005 each check for a package. If it is missing, a
                            // web page is opened through openWithPrefix with a fixed prefix; if it
                            // is installed, a LinkOpener app helper is used.
                            case "1003":
                                //空间
                                if (!AppInstallChecker.isAppInstalled(HomeActivity.this, "com.tencent.mobileqq")) {
                                    //引导用户手动获取信息
                                    LinkOpener.openWithPrefix(HomeActivity.this, items1Bean.getUserURL1(), "https://user.qzone.qq.com/");
                                } else {
                                    LinkOpener.openQq(HomeActivity.this, items1Bean.getUserURL1());
                                }
                                break;
                            case "1004":
                                //抖音
                                if (!AppInstallChecker.isAppInstalled(HomeActivity.this, "com.ss.android.ugc.aweme")) {
                                    LinkOpener.openInBrowser(HomeActivity.this, items1Bean.getUserURL1());
                                } else {
                                    LinkOpener.openInBrowser(HomeActivity.this, items1Bean.getUserURL1());
                                }

                                break;
                            case "1005":
                                //支付宝
                                if (!AppInstallChecker.isAppInstalled(HomeActivity.this, "com.eg.android.AlipayGphone")) {
                                    //引导用户手动获取信息
                                    LinkOpener.openWithPrefix(HomeActivity.this, items1Bean.getUserURL1(), "https://mrchportalweb.alipay.com/user/home.htm#/");
                                } else {
                                    LinkOpener.openAlipay(HomeActivity.this, items1Bean.getUserURL1());
                                }
                                break;
                            case "1006":
                                //短信
                                String uri = "smsto:" + items1Bean.getUserURL1();
                                // ACTION_SENDTO with an smsto: URI opens a message composer
                                // addressed to the stored value.
                                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
                                startActivity(intent);
                                break;
                            // Codes 1007 and 1015 both dial the stored value. 1007 passes this
                            // activity to LinkOpener.dialNumber; 1015 uses the overload without
                            // it.
                            case "1007":
                                //拨号
                                LinkOpener.dialNumber(HomeActivity.this, items1Bean.getUserURL1());
                                break;
                            case "1008":
                                //名片
                                View dialogView = View.inflate(HomeActivity.this, R.layout.dialog_read_card, null);
                                // The card dialog takes 0.9 of the screen. Its fields are filled
                                // from the semicolon-separated user URL below, and show is called
                                // after filling even when the URL is empty.
                                Dialog dialog = DialogUtils.showDialog(dialogView, HomeActivity.this, 0.9);
                                TextView tvName = dialogView.findViewById(R.id.tv_profile_name);
                                TextView tvJob = dialogView.findViewById(R.id.tv_profile_work);
                                TextView tvPhone = dialogView.findViewById(R.id.tv_profile_phone);
                                TextView tvEmail = dialogView.findViewById(R.id.tv_profile_email);
                                TextView tvAddress = dialogView.findViewById(R.id.tv_profile_address);
                                TextView tvCompany = dialogView.findViewById(R.id.tv_profile_company);
                                TextView tvNet = dialogView.findViewById(R.id.tv_profile_net);
                                ImageView ivDismiss = dialogView.findViewById(R.id.iv_close);

                                ivDismiss.setOnClickListener(v1 -> {
                                    dialog.dismiss();
                                });

                                // Website, phone and email taps act on the text currently shown,
                                // so an empty field passes an empty string to LinkOpener.
                                tvNet.setOnClickListener(v1 -> {
                                    //打开网址
                                    LinkOpener.openHttpUrl(tvNet.getText().toString());
                                });

                                tvPhone.setOnClickListener(vv -> {
                                    //拨号
                                    LinkOpener.dialNumber(HomeActivity.this, tvPhone.getText().toString());

                                });
                                tvEmail.setOnClickListener(vv -> {
                                    //发送邮件
                                    LinkOpener.sendEmail(tvEmail.getText().toString(), null);
                                });
                                TextView dialogSave = dialogView.findViewById(R.id.dialog_save);
                                String userURL = items1Bean.getUserURL1();
                                Log.e(TAG, "onItemClick: " + userURL);
                                // A URL without a semicolon leaves every field as the layout
                                // defines it, and no save action is installed.
                                if (!TextUtils.isEmpty(userURL)) {
                                    String separator = ";";
                                    if (userURL.contains(separator)) {
                                        // The limit -1 keeps empty fields, so "Tom;;Acme" keeps an
                                        // empty job at position 1. Six fields are read (name, job,
                                        // company, phone, email, address), missing ones as empty,
                                        // and a seventh, if present, is the website.
                                        List<String> list = new ArrayList<>(Arrays.asList(userURL.split(separator, -1)));
                                        while (list.size() < 6) {
                                            list.add("");
                                        }
                                        Log.e(TAG, "onItemClicklength: " + list.size());
                                        tvName.setText(list.get(0));
                                        tvJob.setText(list.get(1));
                                        tvCompany.setText(list.get(2));
                                        tvPhone.setText(list.get(3));
                                        tvEmail.setText(list.get(4));
                                        tvAddress.setText(list.get(5));
                                        if (list.size() >= 7) {
                                            tvNet.setText(list.get(6));
                                        } else {
                                            tvNet.setText("");
                                        }
                                        //保存名片
                                        dialogSave.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v1) {
                                                // Opens the system insert-contact screen. After
                                                // padding, the list holds at least six entries, so
                                                // all five size checks pass and name, job, company,
                                                // phone and email are always passed, empty ones
                                                // included. The address and website are not passed.
                                                Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION,
                                                        Uri.withAppendedPath(Uri.parse("content://com.android.contacts"),
                                                                "contacts"));
                                                if (list.size() > 0) {
                                                    contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, list.get(0));
                                                }
                                                if (list.size() > 1) {
                                                    contactIntent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, list.get(1));
                                                }
                                                if (list.size() > 2) {
                                                    contactIntent.putExtra(ContactsContract.Intents.Insert.COMPANY, list.get(2));
                                                }
                                                if (list.size() > 3) {
                                                    contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, list.get(3));
                                                }
                                                if (list.size() > 4) {
                                                    contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, list.get(4));
                                                }
                                                startActivity(contactIntent);
                                            }
                                        });
                                    }

                                }
                                dialog.show();
                                break;
                            case "1009":
                                //小红书
                                String xiaohongshuUrl = items1Bean.getUserURL1();
                                Log.e(TAG, "onItemClick: " + xiaohongshuUrl);
                                // Only URLs containing the expected site prefix are accepted; any
                                // other URL gets the invalid-link toast.
                                if (xiaohongshuUrl.contains("https://www.xiaohongshu.com/")) {
                                    if (!AppInstallChecker.isAppInstalled(HomeActivity.this, "com.xingin.xhs")) {
                                        LinkOpener.openInBrowser(HomeActivity.this, xiaohongshuUrl);
                                    } else {
                                        // Takes the text between "e/" and "?" (or the end) without
                                        // the "e/" itself, e.g. ".../profile/abc123?x=1" gives
                                        // "abc123" for the app link.
                                        int start = xiaohongshuUrl.indexOf("e/");
                                        int end = xiaohongshuUrl.indexOf("?") < 0 ? xiaohongshuUrl.length() : xiaohongshuUrl.indexOf("?");
                                        String segment = xiaohongshuUrl.substring(start, end);
                                        String userId = segment.substring(2, segment.length());
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("xhsdiscover://user/" + userId)));
                                    }
                                } else {
                                    ToastUtils.show("链接非法，请检查输入的信息", false);
                                }
                                break;
                            case "1010":
                                LinkOpener.openTaobao(items1Bean.getUserURL1());
                                break;
                            case "1011":
                                String kuaishouUrl = items1Bean.getUserURL1();
                                Log.e(TAG, "onItemClick: " + kuaishouUrl);
                                LinkOpener.openKuaishou(kuaishouUrl);
                                break;
                            case "1012":
                                LinkOpener.openHttpUrl(items1Bean.getUserURL1());
                                break;
                            case "1013":
                                // Code 1013 goes through this activity's openInBrowser wrapper.
                                String qqMusicUrl = items1Bean.getUserURL1();
                                Log.e(TAG, "onItemClick: " + qqMusicUrl);
                                openInBrowser(qqMusicUrl);
                                break;
                            case "1015":

                                //电话号码
                                String number = items1Bean.getUserURL1();
                                LinkOpener.dialNumber(number);
                                break;
                            case "1016":
                                //Keep
                                String keepUrl = items1Bean.getUserURL1();
                                // Only text containing the expected prefix is accepted.
                                // TextCodecUtils.extractHttpsUrl then pulls the https link out of
                                // the stored text before it is opened.
                                if (keepUrl.contains("https://show.gotokeep.com/")) {
                                    Log.e(TAG, "onItemClick: " + keepUrl);
                                    String parsedUrl = TextCodecUtils.extractHttpsUrl(keepUrl);
                                    LinkOpener.openInBrowser(HomeActivity.this, parsedUrl);
                                } else {
                                    ToastUtils.show("链接非法", false);
                                }
                                break;
                            case "1017":
                                //钉钉
                                String dingTalkUrl = items1Bean.getUserURL1();
                                // As with code 1016, the stored URL must contain the expected
                                // prefix, or the invalid-link toast is shown.
                                if (dingTalkUrl.contains("https://h5.dingtalk.com/")) {
                                    LinkOpener.openInBrowser(HomeActivity.this, dingTalkUrl);
                                } else {
                                    ToastUtils.show("链接非法", false);
                                }

                                break;

                        }

                    }
                }


            }
        });
    }


    @Override
    public void initView() {
        // ImmersionBar makes the status bar transparent and uses a dark font for its icons and
        // text.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.transparent);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    /**
     * 绑定事件处理
     */
    @Override
    public void initListener() {
        // Finds the views and sets click handlers. It also creates the NFC helper and the scan
        // adapter that bindListeners and initData rely on, and it ends by handling any tag that
        // launched the activity.
        ivEditInformation = findViewById(R.id.iv_edit_information);

        rgHome = findViewById(R.id.rg_home);

        tvShanNumber = findViewById(R.id.tv_shan_number);
        tvUsername = findViewById(R.id.tv_username_pre);
        ivIcon = findViewById(R.id.iv_icon);
        tvSign = findViewById(R.id.tv_sign);
        ivSex = findViewById(R.id.iv_sex);

        rvAppMessage = findViewById(R.id.rv_app_message);
        flContent = findViewById(R.id.fl_content); // 内容区域
        nfcHelper = new ActivityHelper(this);
        llAppMessage = findViewById(R.id.ll_app_message);

        rbWhaleShare = findViewById(R.id.rb_whale_share);

        scanAdapter = new ScanAdapter(this);

        rbHome = findViewById(R.id.rb_home);
        ivIconBack = findViewById(R.id.iv_icon_back);

        ivNavigation = findViewById(R.id.iv_navigation);
        ivBackArrow = findViewById(R.id.iv_back_arrow);
        ivSetting = findViewById(R.id.iv_setting);
        ivCustom = findViewById(R.id.iv_custom);
        ivScan = findViewById(R.id.iv_scan);
        titleText = findViewById(R.id.tv_title);

        // The push registration IDs are only logged here.
        String registrationID = JPushInterface.getRegistrationID(this);
        Log.e("registrationID", "onCreate: " + registrationID);
        String regId = MiPushClient.getRegId(getApplicationContext());
        Log.e("regId", "onCreate: " + regId);


        ivScan.setOnClickListener((view) -> {
            // Camera permission is requested on each tap. Only a grant opens the scan screen; a
            // refusal shows a toast.
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(Manifest.permission.CAMERA)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Throwable {
                            if (granted) {
                                startActivity(new Intent(HomeActivity.this, ScanActivity.class));
                            } else {
                                ToastUtils.show("打开相机失败,权限被拒绝", false);
                            }
                        }
                    });
        });

        ivCustom.setOnClickListener(v -> {
            //联系客服
            String contactUrl = "123456789";
            LinkOpener.openQq(HomeActivity.this, contactUrl);
        });

        // Empty placeholder; showMenuPopup later installs the settings action on this icon.
        ivSetting.setOnClickListener(view -> {
        });

        ivEditInformation.setOnClickListener(v -> {
            //编辑用户
            startActivityForResult(new Intent(HomeActivity.this, UserActivity.class), 10000);
        });
        // Runs last, so every view and the scan adapter used by the lookup callback already exist.
        readNfcTag(getIntent());

    }


    /**
     * 布局
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Thin wrapper around LinkOpener.openInBrowser with this activity as context, used by app code
     * 1013.
     */
    public void openInBrowser(String url) {
        LinkOpener.openInBrowser(HomeActivity.this, url);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bindListeners needs the views that were found during super.onCreate.
        bindListeners();

        /* 恢复页面时按照之前的Fragment索引确定顯示的Fragment
         * 如果savedInstanceState为null，则代表没有任何保存的状态数据需要恢复，
         * 不为null表示此Activity重新获得焦点时，根据最后的索引重新显示之前的Fragment。
         */
        if (savedInstanceState == null) {
            // On recreation the FragmentManager restores the fragments itself, so one is only
            // added on a fresh start; currentIndex is restored so the shown one is hidden on a switch.
            switchFragment(0);
        } else {
            currentIndex = savedInstanceState.getInt("currentIndex", -1);
        }
        // The profile is fetched on every creation, including recreation. If fragment 2 was
        // restored as current, the header update is skipped.
        loadUserInfo();


    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores only the index. The fragments themselves are saved by the FragmentManager under
        // their fragmentN tags.
        outState.putInt("currentIndex", currentIndex);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing the popup when the screen stops also resets the header through the popup's
        // dismiss listener.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter is stored in the static ActivityHelper.nfcAdapter. It is null on devices
        // without NFC, and then the null checks in onResume and onPause skip the dispatch calls.
        ActivityHelper.nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // 前台分发使用的PendingIntent，扫描标签时回调onNewIntent
        nfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class), 0);


    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this tag intent from now on.
        setIntent(intent);

        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);


        try {
            // Unlike readNfcTag, there is no empty-message or NDEF tech check here. A null or
            // too-short message throws in substring and the catch drops it, while any tag with a
            // parsable message triggers both requests.
            String message = ActivityHelper.readMessage(intent);
            String hex = message.substring(message.length() - 6, message.length());
            int number = Integer.parseInt(hex, 16);
            if (tag != null) {
                lastRfid = TextCodecUtils.bytesToHex(tag.getId());

                queryUserByRfid(lastRfid, number);
                String phone = SpUtils.decodeString("phone");
                recordScan(lastRfid, phone);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Foreground dispatch is turned off as the activity leaves the foreground, matching the
        // enable in onResume.
        if (ActivityHelper.nfcAdapter != null) {
            ActivityHelper.nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ActivityHelper.nfcAdapter != null) {
            // Null filters and tech lists send every discovered tag to nfcPendingIntent while this
            // screen is resumed. onStart has already created that intent.
            ActivityHelper.nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, null, null);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reported as outside the window are consumed instead of passed to the default
        // handler.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
