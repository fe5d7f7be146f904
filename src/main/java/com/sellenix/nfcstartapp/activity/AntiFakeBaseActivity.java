/*
 * An activity that checks NFC tags against a remote verification service and shows the verdict.
 * initData logs in and stores a bearer token in accessToken. Foreground dispatch then hands each
 * tapped tag to onNewIntent, which reads a brand ID from the tag and calls searchTag so the server
 * returns the tag's password and type. The type decides between authenticatePassword and
 * mutualAuthenticate, both of which talk to the chip and then call validateShop to post the chip
 * data and fill the product views. If the first tag read throws, readNdefTag reads the first NDEF
 * record instead and opens it as a web page.
 */
package com.sellenix.nfcstartapp.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.bean.LoginJwtBean;
import com.sellenix.nfcstartapp.bean.SearchBean;
import com.sellenix.nfcstartapp.bean.SearchResultBean;
import com.sellenix.nfcstartapp.bean.ShopBean;
import com.sellenix.nfcstartapp.bean.ShopDetailsBean;
import com.sellenix.nfcstartapp.bean.TokenBean;
import com.sellenix.nfcstartapp.ui.HintDialog;
import com.sellenix.nfcstartapp.utils.ActivityHelper;
import com.sellenix.nfcstartapp.utils.DesCipher;
import com.sellenix.nfcstartapp.utils.HexUtil;
import com.sellenix.nfcstartapp.utils.TextCodecUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * Holds request state in fields, so a tag tapped before the login callback has run is searched
 * with whatever accessToken holds at that moment.
 */
public class AntiFakeBaseActivity extends BaseActivity {
    private LinearLayout webContent, llContent;
    /**
     * accessToken is written by the login callback in initData and sent as the Bearer header by
     * searchTag and validateShop; ttValue is written only in authenticatePassword when isTT is
     * true.
     */
    private String accessToken, ttValue;
    private static final String logTag = AntiFakeBaseActivity.class.getSimpleName();
    private ImageView backImg, productImg;
    private TextView tvTitle, tvDesc, tvTagId, tvResult, tvCount;
    /**
     * Builds an address by dropping the payload's first character and keeping the next 66, then
     * prefixing it. A payload shorter than 67 characters makes substring throw, and the catch
     * block turns that into a toast and a log line instead of a page.
     */
    private void showWebPage(String ndefRead) {
        try {
            String pageAddress = ndefRead.substring(1, 67);
            Log.e(logTag, "readNfcTag111111111: " + pageAddress);
            Log.e(logTag, "readNfcTag: " + ndefRead);
            AgentWeb.with(this)//传入Activity or Fragment
                    .setAgentWebParent(webContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件，如果父控件为RelativeLayout ， 那么第二参数需要传入RelativeLayout.LayoutParams,第一个参数和第二个参数应该对应。
                    .useDefaultIndicator()// 使用默认进度条
                    .createAgentWeb()
                    .ready()
                    .go("https://www." + pageAddress);
            // Shows the web panel and hides the product panel; readTagAndSearch swaps them back at
            // the start of every new tag.
            webContent.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
            new HintDialog.Builder(AntiFakeBaseActivity.this)
                    .setIcon(R.drawable.finish_ic)
                    .setMessage("")
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("", false);
            Log.e(logTag, "readNfcTag: " + e.getMessage());
        }
    }


    /**
     * Runs a three-pass challenge with the chip. The first reply, minus its leading byte, is the
     * encrypted RndB. It is decrypted with the key, rotated and appended to a fresh RndA, then
     * encrypted again with encryptedRndB as an extra argument and sent back. The chip's answer,
     * minus its leading byte, is decrypted with the trailing part of what was sent. Any exception
     * from the chip or the cipher helpers goes to showErrorDialog.
     */
    public void mutualAuthenticate(MifareUltralight mifareUltralight, String stringPwd, final String uid, final String type, final String brandID) {
        try {

            //与卡片通信，获取随机数
            String challenge = TextCodecUtils.bytesToHex(mifareUltralight.transceive(new byte[]{}));
            Log.e("TAG", "" + challenge);
            // Two hex characters are one byte, so substring(2) drops the reply's first byte and
            // keeps the rest as ciphertext.
            String encryptedRndB = challenge.substring(2, challenge.length());
            Log.e("TAG", "" + encryptedRndB);
            String rndB = DesCipher.decryptRndB(stringPwd, encryptedRndB);
            Log.e(logTag, "" + rndB);
            String rndBFirstByte = rndB.substring(0, 2);
            Log.e("TAG", "writeTag获取前两位的信息: " + rndBFirstByte);
            // Rotates RndB left by one byte, for example 0123456789ABCDEF becomes
            // 23456789ABCDEF01.
            String rotatedRndB = rndB.substring(2, rndB.length()) + rndBFirstByte;
            String rndA = HexUtil.randomHexString();
            Log.e(logTag, "writeTagRndA: " + rndA);
            Log.e("TAG", "" + rotatedRndB);
            String rndAB = rndA + rotatedRndB; //RndA和RndB拼接
            Log.e("TAG", "writeTag:RndA和RndB拼接的信息" + rndAB);
            //使用该密钥加密RndA和RndB
            String encryptedRndAB = DesCipher.encryptRndAB(encryptedRndB, stringPwd, rndAB);
            Log.e(logTag, "writeTag: 加密RndA和RnB的信息" + encryptedRndAB);
            byte[] cardReply = mifareUltralight.transceive(TextCodecUtils.hexToBytes(encryptedRndAB + ""));
            Log.e(logTag, "" + TextCodecUtils.bytesToHex(cardReply));
            // Takes everything after the first 16 hex characters (8 bytes) of the data sent to the
            // chip and hands it to decryptRndA together with the key.
            String lastBlock = encryptedRndAB.substring(16, encryptedRndAB.length());
            Log.e(logTag, "writeTag:RNDa " + lastBlock);
            String rotatedRndA = DesCipher.decryptRndA(lastBlock, stringPwd, TextCodecUtils.bytesToHex(cardReply).substring(2));
            Log.e(logTag, "writeTag: " + rndA + "" + rotatedRndA);
            Log.e(logTag, "UltralightC: 芯片返回的信息" + challenge);
            // Fetches fresh random data from the chip after authentication. Its first 8 and next 8
            // hex characters go to the server as randomNumUC1 and randomNumUC2, so a reply shorter
            // than 16 hex characters throws here and ends in the error dialog. The counter is
            // passed as 0, so this path hides the count view.
            String randomHex = TextCodecUtils.bytesToHex(mifareUltralight.transceive(new byte[]{}));
            Log.e(logTag, "setRandom: " + randomHex);
            Log.e(logTag, "onResponse: " + uid);
            validateShop(uid, 0, null, randomHex,type, randomHex.substring(0, 8), randomHex.substring(8, 16),brandID);
        } catch (Exception e) {
            showErrorDialog(e, "");
        }
    }

    /**
     * 传入uid和type验证商品
     *
     * @param uid    芯片uid
     * @param type   密码类型
     * @param brandID 品牌ID
     */
    private void validateShop(String uid, final int counter, String tt, String randomHex, String type, String randomNumUC1, String randomNumUC2, String brandID) {
        // Parses the first three hex digits of randomHex, for example A1F3... gives A1F = 2591.
        // randomNum stays 0 if the string has fewer than three characters. If parsing fails, the
        // error dialog is shown but the request is still posted with 0.
        int randomNum = 0;
        try {
            if (randomHex.length() >= 3) {
                randomNum = Integer.parseInt(randomHex.substring(0, 3), 16);
            }
        } catch (Exception e) {
            showErrorDialog(e, "");
        }
        Log.e(logTag, "initValidShop: " + randomNum);
        ShopBean shopBean = new ShopBean();
        // A null tt is sent as an empty string. Null UC values are left null, and Gson leaves null
        // fields out of the JSON by default, so the password path sends no UC fields.
        shopBean.setTT(tt == null ? "" : tt);
        shopBean.setCounter(counter);
        shopBean.setRandomNum(randomNum);
        // The UID is uppercased to match the form that searchTag sent to the server.
        shopBean.setUID(uid.toUpperCase());
        shopBean.setType(type.trim());
        shopBean.setRandomNumUC1(randomNumUC1 == null ? null : randomNumUC1.toUpperCase());
        shopBean.setRandomNumUC2(randomNumUC2 == null ? null : randomNumUC2.toUpperCase());
        shopBean.setBrandID(brandID);
        OkHttpUtils
                .postString()
                .content(new Gson().toJson(shopBean))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("Authorization", "Bearer " + accessToken)
                .url("https://www.nfc-verify.example:81/api/Good/GetGoodVaild")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(logTag, "onResponseValidShop: " + response);
                        // Failure is detected by a plain substring test: any body containing false
                        // anywhere takes this branch. Every other body is parsed as
                        // ShopDetailsBean and used to load the product image from the path the
                        // server returns.
                        if (response != null && response.contains("false")) {
                            ToastUtils.show("", false);
                            showErrorDialog(null,
                                    "");
                        } else {
                            ShopDetailsBean shopDetailsBean = new Gson().fromJson(response, ShopDetailsBean.class);
                            Glide.with(AntiFakeBaseActivity.this).load("https://www.nfc-verify.example:81/" + shopDetailsBean.getURL()).into(productImg);
                            tvDesc.setText("");
                            // A counter of 0 hides the count view; any other value is shown as
                            // decimal text.
                            if (counter == 0) {
                                tvCount.setVisibility(View.GONE);
                            } else {
                                tvCount.setVisibility(View.VISIBLE);
                                tvCount.setText(counter + "");
                            }
                            tvTagId.setText("" + uid.toUpperCase());
                            tvResult.setText("验证结果:验证成功");
                            tvDesc.setTextSize(15);
                            ToastUtils.show("", false);
                            new HintDialog.Builder(AntiFakeBaseActivity.this)
                                    .setIcon(R.drawable.finish_ic)
                                    .setMessage("").show();
                        }
                        // Dismisses the loading dialog opened in searchTag's onBefore on both
                        // branches; on a network error, showErrorDialog dismisses it instead.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e, "");
                        Log.e(logTag, "onError: " + e.getMessage());
                    }
                });


    }

    /**
     * 读取卡的NDEF标签
     *
     * @param tag
     */
    private void readNdefTag(Tag tag) {
        // Connects, reads the message and closes the connection before parsing, then uses just the
        // first record, decoded as UTF-8. A tag without NDEF support, an empty message or an empty
        // record array throws inside the outer try and ends in showErrorDialog. A failure inside
        // showWebPage's caller block is only printed.
        String ndefRead = "";
        try {
            Ndef ndef = Ndef.get(tag);
            ndef.connect();
            NdefMessage ndefMessage = ndef.getNdefMessage();
            ndef.close();
            NdefRecord[] records = ndefMessage.getRecords();
            NdefRecord ndefRecord = records[0];
            if (ndefRecord != null) {
                try {
                    ndefRead = new String(ndefRecord.getPayload(), "UTF-8");
                    Log.e(logTag, "ndefRead: " + ndefRead);
                    showWebPage(ndefRead);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            showErrorDialog(e, "");
        }
    }

    @Override
    public int getLayoutId() {
        // The layout supplies every view id looked up in initListener.
        return R.layout.activity_anti_fake_base;
    }

    @Override
    public void initData() {
        LoginJwtBean loginJwtBean = new LoginJwtBean();
        loginJwtBean.setAccount("APP");
        loginJwtBean.setPassword("<password>");
        loginJwtBean.setTenantCode("");
        // Logs in with form parameters. On success the response is read as TokenBean and its
        // access token is kept for the Bearer header of later requests. An error only logs and
        // toasts, which leaves accessToken unset.
        OkHttpUtils
                .post()
                .addHeader("Content-Type", "multipart/form-data")
                .addParams("userid", "APP")
                .addParams("password", "<password>")
                .addParams("cookie", "false")
                .url("https://www.nfc-verify.example:81/api/_Account/Login")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "onResponse");
                        TokenBean tokenBean = new Gson().fromJson(response, TokenBean.class);
                        if (tokenBean != null) {
                            accessToken = tokenBean.getAccess_token();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "onError: " + e.getMessage());
                        ToastUtils.show("" + e.getMessage(), false);
                    }
                });
    }

    /**
     * Sends the tag's UID as uppercase hex, plus the brand ID read from page 4 and an empty sort
     * object, to the search endpoint. The callback then runs chip authentication on the same Tag.
     */
    private void searchTag(Tag tag, final String brandID) {
        final String clientUUID = TextCodecUtils.bytesToHex(tag.getId());
        SearchBean bean = new SearchBean();
        SearchBean.SortInfoBean sortInfoBean = new SearchBean.SortInfoBean();
        bean.setUID(clientUUID.toUpperCase());
        bean.setBrandID(brandID);
        bean.setSortInfo(sortInfoBean);
        Log.e("TAG", "onNewIntent: " + new Gson().toJson(bean));
        OkHttpUtils.postString()
                .addHeader("Authorization", "Bearer " + accessToken)
                .content(new Gson().toJson(bean))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://www.nfc-verify.example:81/api/RFID/Search")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "onResponse");
                        SearchResultBean resultBean = new Gson().fromJson(response, SearchResultBean.class);
                        // A result that is not OK stops here. Otherwise the password and type must
                        // both be non-blank before the chip is touched; each blank case returns
                        // after a toast.
                        if (!resultBean.isOK()) {
                            ToastUtils.show("", false);
                        } else {
                            try {
                                String pwd = resultBean.getPwd().trim();
                                final String type = resultBean.getType();
                                if (TextCodecUtils.isBlank(pwd)) {
                                    ToastUtils.show("", false);
                                    return;
                                }
                                if (TextCodecUtils.isBlank(type)) {
                                    ToastUtils.show("", false);
                                    return;
                                }
                                final MifareUltralight mifareUltralight = MifareUltralight.get(tag);
                                // tt and 213 both use password authentication, but only tt asks
                                // for the extra TT read. A type that matches none of these
                                // branches sends nothing to the chip and changes no result view,
                                // while onAfter still closes the loading dialog.
                                if ("tt".equals(type)) {//密码验证
                                    authenticatePassword(pwd, type, mifareUltralight, clientUUID, brandID,true);
                                } else {
                                    if ("".equals(type)) {//互相验证
                                        mutualAuthenticate(mifareUltralight, pwd, clientUUID,type, brandID);
                                    }
                                    if ("213".equals(type)) {//密码验证
                                        authenticatePassword(pwd, type, mifareUltralight, clientUUID, brandID,false);
                                    }
                                }
                            } catch (Exception e) {
                                showErrorDialog(e, "");
                            }
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Runs after onResponse or onError, so the loading dialog shown in
                        // onBefore closes however the search ends.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        loadingDialog.show();
                        loadingDialog.setMessage("");
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "onError: " + e.getMessage());
                        // An error message containing 401 gets the invalid-tag text; every other
                        // error gets the generic text.
                        if (String.valueOf(e.getMessage()).contains("401")) {
                            showErrorDialog(e, "标签无效，请检查");
                        } else {
                            showErrorDialog(e, "");
                        }
                    }
                });
    }

    /**
     * Sends the server-supplied hex password to the chip as raw bytes, and a reply of 0000 counts
     * as accepted. The method then reads the counter, optionally reads the TT value, reads random
     * data and calls validateShop. Any other reply shows a toast and closes the loading dialog. An
     * exception, such as the tag leaving the field, shows the do-not-move-the-tag password error.
     */
    private void authenticatePassword(String pwd, final String type, MifareUltralight mifareUltralight, final String uid, final String brandID,boolean isTT) {
        String hexStrPwd = pwd + "";
        Log.e(logTag, "onResponsepwd");
        byte[] bytesPwd = TextCodecUtils.hexToBytes(hexStrPwd);
        try {
            String authenticationResult = TextCodecUtils.bytesToHex(mifareUltralight.transceive(bytesPwd));
            if ("0000".equals(authenticationResult)) {
                String counterHex = TextCodecUtils.bytesToHexUpper(mifareUltralight.transceive(new byte[]{}), null);
                Log.e(logTag, "setCounterByte: " + counterHex);
                String setCounterByte = "";
                // Reverses the byte order of the counter reply, treating it as little-endian. For
                // example 0A0100 becomes 00010A, which gives 266. An empty reply leaves an empty
                // string, and parseInt then throws into the catch block.
                for (int i = 0; i < counterHex.length(); i += 2) {
                    setCounterByte = counterHex.substring(i, i + 2) + setCounterByte;
                    Log.e(logTag, "setCounterByte1: " + setCounterByte);
                }
                int setCounter = Integer.parseInt(setCounterByte, 16);
                Log.e(logTag, "setCounter: " + setCounter);
                if(isTT){
                    ttValue = TextCodecUtils.bytesToHex(mifareUltralight.transceive(new byte[]{(byte) 0xA4, (byte) 0X00}));
                    Log.e(logTag, "setTT: " + ttValue);
                }
                String randomHex = TextCodecUtils.bytesToHex(mifareUltralight.transceive(new byte[]{}));
                Log.e(logTag, "setRandom: " + randomHex);
                Log.e(logTag, "onResponse: " + uid);
                // ttValue is passed just after it was set in this same call; on the non-TT path
                // null is sent instead.
                validateShop(uid, setCounter, isTT ? ttValue : null, randomHex, type, null, null, brandID);
            } else {
                ToastUtils.show("", false);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            Log.e("TAG", "onResponse22222222: " + e.getMessage());
            showErrorDialog(e, "密码错误，请勿在验证过程中移动标签");
        }
    }

    @Override
    public void initView() {
        // Makes the status bar white and offsets the title bar view so the layout is not drawn
        // under it.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.view);
        immersionBar.statusBarColor(R.color.colorWhite);
        immersionBar.init();
    }

    @Override
    public void initListener() {
        // These view fields are used by onNewIntent, readTagAndSearch and the request callbacks,
        // and stay null until this method has run.
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("");
        backImg = findViewById(R.id.iv_back);
        productImg = findViewById(R.id.iv_product);
        tvDesc = findViewById(R.id.tv_desc);
        webContent = findViewById(R.id.web_content);
        llContent = findViewById(R.id.ll_content);
        tvTagId = findViewById(R.id.tv_tagId);
        tvResult = findViewById(R.id.tv_result);
        tvCount = findViewById(R.id.tv_count);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        new ActivityHelper(this);
    }

    /**
     * pendingIntent and nfcAdapter are created in onStart and used by onResume and onPause to turn
     * foreground dispatch on and off.
     */
    private PendingIntent pendingIntent;
    private NfcAdapter nfcAdapter;

    @Override
    protected void onNewIntent(Intent intent) {//接受到NFC标签回调方法
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        productImg.setVisibility(View.VISIBLE);
        tvDesc.setVisibility(View.VISIBLE);
        readTagAndSearch(tag);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // getDefaultAdapter returns null on a device without NFC, so dispatch is skipped there.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Null filters and tech lists route every discovered tag to this activity while it is
            // in the foreground.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onStart() {//获取默认的NFC控制器
        super.onStart();
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP makes the running instance receive the tag through onNewIntent instead of a
        // new instance being started.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, AntiFakeBaseActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    /**
     * 读取标签上的品牌ID并查询
     *
     * @param tag
     */
    public void readTagAndSearch(final Tag tag) {
        // Reads four pages starting at page 4 and uses the first 8 hex characters, the 4 bytes of
        // page 4, as the brand ID. For example, a read starting 1A2B3C4D gives 1A2B3C4D. The
        // connection opened here is left open for the chip commands that searchTag's callback
        // sends later. Any failure, such as a tag that is not Ultralight, falls back to the NDEF
        // reader.
        try {
            webContent.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
            MifareUltralight mifareUltralight = MifareUltralight.get(tag);
            mifareUltralight.connect();
            String pagesHex = TextCodecUtils.bytesToHex(mifareUltralight.readPages(4));
            String brandID = pagesHex.substring(0, 8);
            Log.e("TAG", "onResponse33333: " + brandID);
            searchTag(tag, brandID);/* 读取卡上的密码类型 */
        } catch (Exception e) {
            Log.e(logTag, "clientPWDSearch: " + e.getMessage());
            readNdefTag(tag);
        }
    }

    /**
     * Closes the loading dialog if it is open, then shows the error icon dialog and a toast with
     * the given text. This is the common end point for every failure path in the activity.
     */
    public void showErrorDialog(Exception e, String toastStr) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        new HintDialog.Builder(AntiFakeBaseActivity.this)
                .setIcon(R.drawable.error_ic)
                .setMessage("").show();
        ToastUtils.show(toastStr, false);
    }
}
