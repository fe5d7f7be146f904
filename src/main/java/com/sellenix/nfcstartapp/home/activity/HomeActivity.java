/*
 * Runs the main screen. It shows the signed-in user's profile in the drawer header, hosts the home
 * fragment and a grid of link entries, and reacts to NFC tags. initView binds the views, creates
 * the grid adapter and starts loadUserInfo. initData then uses navigationView and scanAdapter from
 * initView, so initView must run before it. onStart and onResume route tag intents to onNewIntent,
 * which calls loadUserByRfid to fill the profile panel and grid, and recordScan to log the scan.
 * Several handlers share the visibility of contentLayout, recyclerView and userInfoScroll, and
 * avatar changes run through a pick, onActivityResult and uploadImage.
 */
package com.sellenix.nfcstartapp.home.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.activity.SplashActivity;
import com.sellenix.nfcstartapp.activity.WifiReadActivity;
import com.sellenix.nfcstartapp.adapter.ScanAdapter;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.base.AppConstants;
import com.sellenix.nfcstartapp.bean.BaseBean;
import com.sellenix.nfcstartapp.bean.UserAppAndInfoBean;
import com.sellenix.nfcstartapp.home.fragment.HomeFragment;
import com.sellenix.nfcstartapp.utils.AppInstallChecker;
import com.sellenix.nfcstartapp.utils.DialogUtils;
import com.sellenix.nfcstartapp.utils.TextCodecUtils;
import com.sellenix.nfcstartapp.utils.ImageUtils;
import com.sellenix.nfcstartapp.utils.LinkOpener;
import com.sellenix.nfcstartapp.utils.ActivityHelper;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.sellenix.nfcstartapp.utils.TimeUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Handles clicks from the drawer button, the header avatar and the image bound to iv_qrcode
 * through the single onClick switch.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = HomeActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private ScanAdapter scanAdapter;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private TextView headerUserName;
    private TextView headerPhone;
    /**
     * Hex id of the most recent tag accepted in onNewIntent.
     */
    private String tagId;
    /**
     * True while the next back-key release should only show the exit hint; exitHandler sets it
     * back to true 2000 ms after it is cleared.
     */
    private boolean backPressReady = true;
    private DrawerLayout drawerLayout;
    private ImageView navButton;
    private CircleImageView headerIcon;
    private TextView signatureText;
    private NavigationView navigationView;
    private TextView userNameText;
    private TextView phoneText;
    /**
     * Built once in initView to target WifiReadActivity; the drawer handlers overwrite its
     * "status" extra before each use.
     */
    private Intent statusIntent;
    private CircleImageView iconImage;
    private TextView descriptionText;
    private FrameLayout contentLayout;
    /**
     * Holds one fragment, so the indexes passed to switchFragment can only be 0.
     */
    private Fragment[] fragments;
    private HomeFragment homeFragment;
    private LinearLayout helpLayout;
    private LinearLayout noDataLayout;
    private NestedScrollView userInfoScroll;
    private BottomNavigationView bottomNavigation;
    private int currentFragmentIndex;
    /**
     * Written by both loadUserInfo and loadUserByRfid; whichever response arrives last leaves its
     * avatar URL here.
     */
    private String imageUrl;
    /**
     * Taken from the launching intent's "phone" extra; loadUserByRfid later replaces it with the
     * scanned tag owner's phone.
     */
    private String phoneNumber;

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        // Seconds timestamp sent as the TimeStamp form field, as in every other request here.
        int timeStamp = TimeUtils.getTimestampSeconds();

        // A non-empty phone passed in the intent wins; otherwise the phone stored under "phone" is
        // used.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = SpUtils.decodeString("phone");
        } else {
            Log.e(TAG, "initGetUserInfo: 通过标签扫描进入App");
        }
        // Form POST whose callbacks write straight into the header views; onBefore and onAfter
        // bracket the call with the loading dialog.
        OkHttpUtils
                .post()
                .addParams("TimeStamp", String.valueOf(timeStamp))
                .addParams("PhoneNO", phoneNumber)
                .url("https://www.server.example/APIInterface/GetUserInfo")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "获取用户信息onResponse: " + response);
                        if (response != null) {
                            // The raw response is stored under "Signature" before parsing, so it
                            // is kept even when the result code is not 1.
                            SpUtils.encode("Signature", response);
                            Gson gson = new Gson();

                            // Gson returns null for an empty body, which leads to the null-data
                            // toast below.
                            BaseBean baseBean = gson.fromJson(response, BaseBean.class);
                            if (baseBean == null) {
                                ToastUtils.showToast(getString(R.string.null_data), false);
                            } else {
                                // Only result code 1 fills the header; any other code is ignored
                                // without a message.
                                if (baseBean.getResultCode() == 1) {
                                    BaseBean.ResultDataBean.ItemsBean items = baseBean.getResultData().getItems();
                                    // Also kept in the static AppConstants.phoneNo so other
                                    // classes can read the logged-in phone.
                                    AppConstants.phoneNo = items.getPhoneNO();

                                    String userName = items.getUserName();
                                    Log.e(TAG, "onResponse: " + userName);
                                    headerUserName.setText(userName);
                                    headerPhone.setText(items.getPhoneNO());
                                    // The same signature text fills both the main-layout
                                    // description and the clickable header signature.
                                    descriptionText.setText(items.getSignature());
                                    signatureText.setText(items.getSignature());
                                    // The server returns a relative image path, which is appended
                                    // to the server root to form a loadable URL.
                                    imageUrl = "https://www.server.example/" + items.getImagePath();
                                    //加载头像
                                    Glide.with(HomeActivity.this)
                                            .load(imageUrl)
                                            .centerCrop()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .skipMemoryCache(true)
                                            .placeholder(R.drawable.logo)
                                            .into(headerIcon);
                                }
                            }
                        }

                    }

                    // Shows the dialog inherited from BaseActivity before the request starts;
                    // onAfter dismisses it whether the call succeeded or failed.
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
                });
    }

    /**
     * Returning true marks the tapped bottom item as selected; unknown ids return false and leave
     * the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.main_jing:
                    drawerLayout.openDrawer(GravityCompat.START);

                    return true;
                case R.id.main_music: //商城
                    LinkOpener.openInBrowser(HomeActivity.this, "https://shop.store.example/");

                    return true;
                case R.id.main_wallpaper:
                    // Goes back to fragment 0 only when another index is current, and then records
                    // 0 as current.
                    if (currentFragmentIndex != 0) {
                        switchFragment(currentFragmentIndex, 0);
                        currentFragmentIndex = 0;
                    }

                    // After a tag scan has shown the profile panel, this tab restores the home
                    // content and hides the scan grid and panel.
                    if (userInfoScroll.getVisibility() == View.VISIBLE) {
                        contentLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        userInfoScroll.setVisibility(View.GONE);
                    }

                    return true;
            }
            return false;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;

    }

    @Override
    public void initData() {
        // loadUserInfo prefers this extra over the stored phone when it is non-empty.
        phoneNumber = getIntent().getStringExtra("phone");

        fragments = new Fragment[1];
        fragments[0] = homeFragment = new HomeFragment();
        contentLayout = findViewById(R.id.fl_content);
        // Puts the home fragment into fl_content and shows it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, homeFragment).show(homeFragment).commit();

        // 底部栏
        bottomNavigation = findViewById(R.id.bottomNavigation);
        //取消图标着色 图标将显示其原始颜色
        bottomNavigation.setItemIconTintList(null);
        bottomNavigation.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener);

        // Each drawer item is handled, then the drawers close and true is returned, even for ids
        // that match no case.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Intent intent = null;
                switch (item.getItemId()) {
                    case R.id.nav_home:
                        Log.e(TAG, "onNavigationItemSelected:");
                        // Restores the home view, the same way as the wallpaper tab of the bottom
                        // bar.
                        contentLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        userInfoScroll.setVisibility(View.GONE);
                        break;
                    case R.id.nav_help:
                        intent = new Intent(HomeActivity.this, HelpActivity.class);
                        startActivity(intent);

                        break;
                    case R.id.nav_activate:
                        // Status "2" is sent with request code 100; onActivityResult takes no
                        // action for 100.
                        statusIntent.putExtra("status", "2");
                        startActivityForResult(statusIntent, 100);


                        break;
                    case R.id.nav_read:
                        statusIntent.putExtra("status", "1");

                        // Copies the shared intent, which already carries status "1", and
                        // retargets the copy to ReadMessageActivity; the shared intent keeps "1"
                        // until it is overwritten.
                        startActivity(new Intent(statusIntent).setClass(HomeActivity.this, ReadMessageActivity.class));

                        break;
                    case R.id.nav_profile:
                        intent = new Intent(HomeActivity.this, AboutUsActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.nav_store:
                        LinkOpener.openInBrowser(HomeActivity.this, "https://shop.store.example/");
                        Log.e(TAG, "onNavigationItemSelected: ");
                        break;
                    case R.id.nav_logout:
                        Log.e(TAG, "退出:");
                        showLogoutDialog();

                        break;
                    default:
                        break;
                }

                // Runs after every case, so the drawer closes even while the logout dialog is
                // showing.
                drawerLayout.closeDrawers();
                return true;
            }
        });

        // Dispatches on the entry's app code string; codes with no case, such as "1014", do
        // nothing.
        scanAdapter.setOnItemClickListener(new ScanAdapter.OnScanClickListener() {
            @Override
            public void onItemClick(View view, UserAppAndInfoBean.ResultDataBean.Items1Bean item, int position, UserAppAndInfoBean.ResultDataBean.ItemsBean item2) {

                switch (item.getAppCode()) {
                    case "1001":
                        // Copies the stored value to the clipboard before LinkOpener opens the
                        // other app, so the user can paste it there.
                        LinkOpener.copyToClipboard(item.getUserURL1());
                        LinkOpener.openWechat();

                        break;
                    case "1002": //微博
                        if (AppInstallChecker.isAppInstalled(HomeActivity.this, "com.sina.weibo")) {
                            String uri = item.getUserURL1();
                            Log.e(TAG, "onClick: " + uri);
                            String uid = "";
                            for (String segment : uri.split("/")) {
                                uid = segment;
                                Log.e(TAG, "onClick:s1 " + uid);
                            }
                            String url = "sinaweibo://userinfo?uid=" + uid;
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } else {
                            // Falls back to opening the stored value directly as a link.
                            openLink(item.getUserURL1());
                        }

                        break;
                    case "1003": //qq
                        if (AppInstallChecker.isAppInstalled(HomeActivity.this, "com.tencent.mobileqq")) {
                            // The stored value goes into the uin query parameter of the app's chat
                            // URI.
                            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + item.getUserURL1();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } else {
                            // Falls back to a web page formed by prefix plus stored value.
                            openLinkWithPrefix(item.getUserURL1(), "https://user.qzone.qq.com/");
                        }
                        break;
                    case "1004": //抖音
                        AppInstallChecker.isAppInstalled(HomeActivity.this, "com.ss.android.ugc.aweme");
                        // openLink shows the "not filled in" toast when the value is empty.
                        openLink(item.getUserURL1());

                        break;
                    case "1005": //支付宝
                        if (AppInstallChecker.isAppInstalled(HomeActivity.this, "com.eg.android.AlipayGphone")) {
                            LinkOpener.openAlipay(HomeActivity.this, item.getUserURL1());
                        } else {
                            // Falls back to the web address formed by prefix plus stored value.
                            openLinkWithPrefix(item.getUserURL1(), "https://mrchportalweb.alipay.com/user/home.htm#/");
                        }
                        break;
                    case "1006": //短信
                        // smsto: plus the number opens a message composer addressed to that
                        // number.
                        Uri uri = Uri.parse("smsto:" + item.getUserURL1());
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        startActivity(intent);
                        break;
                    case "1007": //电话
                        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
                        dialPhone(item.getUserURL1());
                        break;
                    case "1008": //提取vcard
                        View cardView = View.inflate(HomeActivity.this, R.layout.dialog_card, null);

                        Dialog dialog = DialogUtils.createDialog(cardView, HomeActivity.this);

                        TextView nameText = cardView.findViewById(R.id.tv_profile_name);
                        TextView workText = cardView.findViewById(R.id.tv_profile_work);
                        TextView userPhone = cardView.findViewById(R.id.tv_profile_phone);
                        TextView emailText = cardView.findViewById(R.id.tv_profile_email);
                        TextView addressText = cardView.findViewById(R.id.tv_profile_address);
                        TextView companyText = cardView.findViewById(R.id.tv_profile_company);
                        // The value holds six "/"-separated fields: name, title, company, phone,
                        // email, address. "A/B/C/D/E/F" fills all six. A value with fewer than six
                        // parts leaves the layout defaults, yet the dialog still opens, and a "/"
                        // inside a field shifts every later field.
                        String userURL1 = item.getUserURL1();

                        if (!TextUtils.isEmpty(userURL1) && userURL1.contains("/")) {
                            String[] split = userURL1.split("/");
                            //姓名+职位+公司+手机号+邮箱+地址
                            if (split.length >= 6) {
                                nameText.setText(split[0]);
                                workText.setText(split[1]);
                                companyText.setText(split[2]);
                                userPhone.setText(split[3]);
                                emailText.setText(split[4]);
                                addressText.setText(split[5]);
                            }
                        }
                        //弹出对话框
                        dialog.show();

                        break;
                    case "1009": // 小红书
                        String xhsUrl = item.getUserURL1();
                        Log.e(TAG, "onItemClick: " + xhsUrl);
                        // Only values containing the expected site address are accepted; others
                        // get the illegal-link toast.
                        if (xhsUrl.contains("https://www.xiaohongshu.com/")) {
                            if (AppInstallChecker.isAppInstalled(HomeActivity.this, "com.xingin.xhs")) {
                                // Cuts from the first "e/" up to "?" or the end. For
                                // ".../profile/abc?x=1" this gives "e/abc".
                                String sharePath = xhsUrl.substring(xhsUrl.indexOf("e/"), xhsUrl.contains("?") ? xhsUrl.indexOf("?") : xhsUrl.length());
                                //获取分享码
                                String shareCode = sharePath.substring(2, sharePath.length());
                                Intent xhsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("xhsdiscover://user/" + shareCode));
                                startActivity(xhsIntent);
                            } else {
                                LinkOpener.openInBrowser(HomeActivity.this, xhsUrl);
                            }
                        } else {
                            ToastUtils.showToast("链接非法，请检查输入的信息", false);
                        }

                        break;
                    case "1010":
                        LinkOpener.openTaobao(item.getUserURL1());

                        break;
                    case "1011":
                        String url = item.getUserURL1();
                        Log.e(TAG, "onItemClick: " + url);
                        LinkOpener.openKuaishou(url);

                        break;
                    case "1012":
                        String webUrl = item.getUserURL1();
                        // openWebPage hands the value to the browser without checking it.
                        openWebPage(webUrl);
                        break;
                    case "1013": //其它网址
                        String otherUrl = item.getUserURL1();
                        Log.e(TAG, "onItemClick: " + otherUrl);

                        openWebPage(otherUrl);
                        break;

                    case "1015":
                        LinkOpener.openPinduoduo(item.getUserURL1());

                        break;
                    case "1016": //keep
                        String keepUrl = item.getUserURL1();
                        // Opens only values containing the expected address; others get a toast.
                        if (keepUrl.contains("https://show.gotokeep.com/")) {
                            LinkOpener.openInBrowser(HomeActivity.this, keepUrl);
                        } else {
                            ToastUtils.showToast("链接非法", false);
                        }
                        break;
                    case "1017": //钉钉显示页
                        String dingUrl = item.getUserURL1();
                        // Same prefix check as the case above, with a different address.
                        if (dingUrl.contains("https://h5.dingtalk.com/")) {
                            LinkOpener.openInBrowser(HomeActivity.this, dingUrl);
                        } else {
                            ToastUtils.showToast("链接非法", false);
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initListener() {
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initView() {
        drawerLayout = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        navButton = findViewById(R.id.iv_navgation);
        navigationView = findViewById(R.id.nav_view);
        // The field is declared further down, next to exitHandler.
        qrCodeImage = findViewById(R.id.iv_qrcode);
        qrCodeImage.setOnClickListener(this);
        // Header views are found through headerView; other views are looked up on the whole
        // activity.
        View headerView = navigationView.inflateHeaderView(R.layout.nav_header);
        phoneText = findViewById(R.id.phone);
        //取消图标着色 图标将显示其原始颜色
        navigationView.setItemIconTintList(null);
        // A white color list is applied to every drawer item's text.
        ColorStateList textSelector = getBaseContext().getResources().getColorStateList(R.color.colorWhite);
        navigationView.setItemTextColor(textSelector);
        headerPhone = headerView.findViewById(R.id.phone);
        headerPhone.setAlpha(0.5f);
        helpLayout = findViewById(R.id.ll_help);
        headerIcon = headerView.findViewById(R.id.icon_image);
        iconImage = findViewById(R.id.icon_image);
        userInfoScroll = findViewById(R.id.rl_icon);

        // ActivityHelper is constructed before its static nfcAdapter is read; onStart later
        // replaces nfcAdapter with NfcAdapter.getDefaultAdapter.
        new ActivityHelper(this);
        headerIcon.setOnClickListener(this);
        navButton.setOnClickListener(this);
        setSupportActionBar(toolbar);
        nfcAdapter = ActivityHelper.nfcAdapter;

        recyclerView = findViewById(R.id.rv_scan);
        scanAdapter = new ScanAdapter(this);
        recyclerView.setAdapter(scanAdapter);
        // The scan entries are laid out in a three-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        statusIntent = new Intent(this, WifiReadActivity.class);

        userNameText = findViewById(R.id.tv_username);
        headerUserName = headerView.findViewById(R.id.tv_username);
        noDataLayout = findViewById(R.id.ll_no_data);
        descriptionText = findViewById(R.id.tv_dsc);
        signatureText = headerView.findViewById(R.id.tv_user_signature);
        //个性签名编辑
        signatureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, SignatureActivity.class);
                intent.putExtra("Signature", signatureText.getText().toString().trim());
                // Request 10000 returns the edited text in the "response" extra, which
                // onActivityResult writes back into the header.
                startActivityForResult(intent, 10000);

            }
        });

        //跳转淘宝引流
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkOpener.openInBrowser(HomeActivity.this, "https://shop.store.example/");

            }
        });

        // Called last so that every view written by the response callback is already bound.
        loadUserInfo();
    }

    public void openWebPage(String url) {
        LinkOpener.openInBrowser(HomeActivity.this, url);
    }

    /**
     * Dispatches on request code: 1001 is the avatar pick, 10000 the signature edit, and 100 needs
     * no action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:
                break;
            case 1001:
                if (data != null) {
                    Uri imgUrl = data.getData();
                    try {
                        final Bitmap pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imgUrl);
                        String imagePath = ImageUtils.getFilePath(this, imgUrl);
                        // The scale factor is view width over image width. A 3000-px-wide photo
                        // and a 150-px avatar view give 0.05, so the result is 150 px wide.
                        Bitmap scaledBitmap = ImageUtils.scaleBitmap(pickedBitmap, (float) headerIcon.getWidth() / pickedBitmap.getWidth());
                        // Rotates by the angle read from the picked file, so the upload keeps the
                        // photo's intended orientation.
                        Bitmap bitmap = ImageUtils.rotateBitmap(ImageUtils.readPictureDegree(imagePath), scaledBitmap);
                        File file = ImageUtils.saveBitmapToFile(bitmap);
                        // The upload is keyed by the stored login phone, not by phoneNumber, which
                        // a tag scan may have replaced.
                        String phone = SpUtils.decodeString("phone");
                        uploadImage(phone, file, bitmap);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10000:
                if (data != null) {
                    String response = data.getStringExtra("response");
                    signatureText.setText(response);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传头像
     */
    private void uploadImage(String phone, File file, Bitmap cropImage) {
        Log.e(TAG, "UploadImage: " + file);

        int timestamp = TimeUtils.getTimestampSeconds();
        Log.e(TAG, "UploadImage: " + phone);
        OkHttpUtils
                .post()
                .addFile("File", "", file)
                .addParams("phoneNO", phone)
                .addParams("TimeStamp", String.valueOf(timestamp))
                .url("https://www.server.example//APIInterface/SysImageFile")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError: " + e.getMessage());
                        ToastUtils.showToast(getString(R.string.connect_error), false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        Gson gson = new Gson();
                        BaseBean baseBean = gson.fromJson(response, BaseBean.class);
                        if (baseBean.getResultCode() == 1) {
                            Glide.with(HomeActivity.this)
                                    .load(cropImage)
                                    .centerCrop()
                                    .placeholder(R.drawable.logo)
                                    .into(headerIcon);
                            ToastUtils.showToast(getString(R.string.update_logo), false);
                        } else {
                            // On failure the server's own message is shown as the toast text.
                            ToastUtils.showToast(baseBean.getResultMessage(), true);
                        }
                    }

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
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_navgation:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            //头像
            case R.id.icon_image:
                Log.e(TAG, "onClick: ");
                // The picker opens only when both read and write storage are granted. Otherwise
                // request code 1 asks for both, and onRequestPermissionsResult opens the picker if
                // the grant succeeds.
                int readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (readStoragePermission == PackageManager.PERMISSION_GRANTED && writeStoragePermission == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Request code 1001 routes the picked image URI to the avatar branch of
                    // onActivityResult.
                    startActivityForResult(intent, 1001);
                } else {
                    //申请读写内存卡内容的权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
                break;
            case R.id.iv_qrcode:
                //二维码
                LinkOpener.openQq(this, "48954004");

                break;
        }
    }

    /**
     * 显示退出登录弹框
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退出登录吗?~");
        //设置取消按钮文字
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //关闭弹框
                dialog.dismiss();

            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SpUtils.encode("phone", "");
                SpUtils.encode("UserData", "");
                startActivity(new Intent(HomeActivity.this, SplashActivity.class));
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The window is resized after show(); its width is 95% of the display, so a 1080-px screen
        // gives 1026 px.
        Window dialogWindow = alertDialog.getWindow();
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = (int) (display.getWidth() * 0.95);// 设置宽度
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The first back release shows the hint and is consumed. A second release within 2000 ms
        // reaches super.onKeyUp, which handles back as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && (backPressReady)) {
            Toast.makeText(this, "再按一次退出当前应用", Toast.LENGTH_LONG).show();
            backPressReady = false;
            // Message 1 is the one exitHandler acts on to set backPressReady again.
            exitHandler.sendEmptyMessageDelayed(1, 2000);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 记录扫描
     *
     * @param phone
     */
    private void recordScan(String tagId, String phone) {
        Log.e(TAG, "scanRecord: " + phone);
        OkHttpUtils
                .post()
                .addParams("RFID", tagId)
                .addParams("PhoneNO", phone)
                .addParams("TimeStamp", String.valueOf(TimeUtils.getTimestampSeconds()))
                .url("https://www.server.example/APIInterface/ScanRecord")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(HomeActivity.this, "添加扫描记录失败" + e.getMessage(), Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            Gson gson = new Gson();
                            BaseBean baseBean = gson.fromJson(response, BaseBean.class);
                            baseBean.getResultCode();
                        }
                    }
                });

    }

    /**
     * 根据 RFID 获取用户信息
     *
     * @param rfid
     */
    public void loadUserByRfid(String rfid) {
        Log.e(TAG, "initNFCRead: " + rfid);
        OkHttpUtils.post().url("https://www.server.example/APIInterface/GetUserByRfid").addParams("RFID", rfid)
                .addParams("TimeStamp", String.valueOf(TimeUtils.getTimestampSeconds())).build().execute(new
                StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "onError: " + e.getMessage());
                ToastUtils.showToast(getString(R.string.connect_error), false);

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "uidonResponse: " + response);
                if (response != null) {
                    Gson gson = new Gson();
                    UserAppAndInfoBean userAppAndInfoBean = gson.fromJson(response, UserAppAndInfoBean.class);
                    if (userAppAndInfoBean.getResultCode() == 1) {
                        List<UserAppAndInfoBean.ResultDataBean.ItemsBean> items = userAppAndInfoBean.getResultData().getItems();
                        List<UserAppAndInfoBean.ResultDataBean.Items1Bean> itemsPhone = userAppAndInfoBean.getResultData().getItems1();

                        // Only the first profile entry is shown; an empty or null list hides the
                        // profile panel.
                        if (items != null && !items.isEmpty()) {
                            userInfoScroll.setVisibility(View.VISIBLE);
                            String userName = items.get(0).getUserName();
                            userNameText.setText(userName);
                            phoneText.setText(items.get(0).getPhoneNO());
                            // Later uses of phoneNumber now refer to the tag owner rather than the
                            // logged-in user.
                            phoneNumber = items.get(0).getPhoneNO();
                            //设置头像
                            imageUrl = "https://www.server.example/" + items.get(0).getImagePath();
                            Glide.with(HomeActivity.this)
                                    .load(imageUrl)
                                    .centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .skipMemoryCache(true)
                                    .placeholder(R.drawable.logo)
                                    .into(iconImage);
                        } else {
                            userInfoScroll.setVisibility(View.GONE);
                        }

                        // A non-null list, even an empty one, shows the grid in place of the home
                        // content. A null list shows the no-data layout and toast instead.
                        if (itemsPhone != null) {
                            contentLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            scanAdapter.setItems(itemsPhone);
                            scanAdapter.notifyDataSetChanged();

                        } else {
                            Toast.makeText(HomeActivity.this, "此标签无数据", Toast.LENGTH_LONG).show();
                            contentLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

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
        });
    }

    /**
     * 打开外链
     *
     * @param url
     */
    private void openLink(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } else {
            ToastUtils.showToast("您未填写app信息", true);
        }

    }

    private void openLinkWithPrefix(String userUrl, String prefix) {
        if (!TextUtils.isEmpty(userUrl)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(prefix + userUrl);
            intent.setData(content_url);
            startActivity(intent);
        } else {
            ToastUtils.showToast("您未填写app信息", true);
        }
    }

    /**
     * 切换导航栏界面
     *
     * @param lastIndex
     * @param index
     */
    private void switchFragment(int lastIndex, int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fragments[lastIndex]);
        if (!fragments[index].isAdded()) {
            transaction.add(R.id.fl_content, fragments[index]);
        }
        transaction.show(fragments[index]).commitAllowingStateLoss();

    }

    /**
     * Message 1, posted 2000 ms after the first back release, sets backPressReady again.
     */
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                backPressReady = true;
            }
            super.handleMessage(msg);
        }
    };
    private ImageView qrCodeImage;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 使当前的intent生效 这个一定要
        setIntent(intent);
        // 获取封装了Tag的Intent
        Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (detectedTag != null) {
            // 标签ID转为十六进制字符串
            tagId = TextCodecUtils.bytesToHex(detectedTag.getId());
            // 检查标签是否支持指定的标签技术
            if (WifiReadActivity.isNdefSupported(detectedTag.getTechList())) {
                //调用接口，根据RFID或者NFC获取用户信息
                loadUserByRfid(tagId);
                // The scan is recorded under the stored login phone, which is the reader's phone,
                // not the tag owner's.
                recordScan(tagId, SpUtils.decodeString("phone"));

            } else {
                Toast.makeText(this, "不支持此标签类型", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // getDefaultAdapter returns null on devices without NFC, which is why onResume and onPause
        // check for null.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        Intent activityIntent = new Intent(this, HomeActivity.class);
        // Foreground dispatch delivers tag intents through this PendingIntent aimed at this
        // activity.
        pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // 启动前台调度系统
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Foreground dispatch may only stay active while the activity is resumed, so it is turned
        // off here.
        if (nfcAdapter != null) {
            // 关闭前台调度系统
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    public void dialPhone(final String telNum) {

        //用intent启动拨打电话
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + telNum));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Request 1 comes from the avatar click; only the first result is checked before
                // the picker opens.
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    ToastUtils.showToast(getString(R.string.permission_denied), false);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, 1001);
                }
                break;
            default:
                break;
        }
    }
}
