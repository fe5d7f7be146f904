/*
 * Process-wide setup that runs once at startup. It stores the application context statically,
 * initialises ContextHelper, and builds the OkHttp client for OkHttpUtils. That client has
 * 30-second connect and read timeouts and takes its TLS trust from the bundled cer.txt.cer asset.
 * The same asset is then installed through installCertificates as HttpsURLConnection's default
 * trust. MMKV and SpUtils are prepared next, and the push and share SDKs start only if the stored
 * privacy flag is true. Each certificate step catches its own errors, so a missing asset leaves
 * the default trust in place and startup continues.
 */
package com.sellenix.nfcstartapp.base;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import common.context.helper.ContextHelper;

import com.sellenix.nfcstartapp.utils.SpUtils;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jpush.android.api.JPushInterface;
import com.tencent.mmkv.MMKV;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.https.HttpsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;

public class MyApplication extends Application {
    private static Context appContext;
    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ContextHelper.attachContext(base));
    }

    /**
     * Loads each CA stream into an empty keystore under the aliases "0", "1", and so on, then
     * builds a TLS context from it, which becomes HttpsURLConnection's default (Glide loads images
     * through it).
     */
    public void installCertificates(InputStream... caInputStreams) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore, so only the given certificates are
            // trusted by the resulting context.
            keyStore.load(null);
            int index = 0;
            for (InputStream caInputStream : caInputStreams) {
                // Each alias is the stream's index: the first stream becomes "0", the second "1".
                // Each stream is closed after it is parsed.
                keyStore.setCertificateEntry(Integer.toString(index++), cf.generateCertificate(caInputStream));
                if (caInputStream != null) {
                    try {
                        caInputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            SSLContext sc = SSLContext.getInstance("TLS");
            // 创建一个信任管理器的工厂,它将信任我们上面创建的CA颁发的证书
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            // 用自己的证书初始化SSL上下文
            sc.init(null, tmf.getTrustManagers(), new SecureRandom());
            // Replaces the default for every HttpsURLConnection opened afterwards. Any exception
            // before this point leaves the previous default unchanged.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getAppContext works for code started later in this method.
        appContext = getApplicationContext();
        ContextHelper.init(this);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)//设置连接超时时间
                .retryOnConnectionFailure(true)//错误重连
                .readTimeout(30L, TimeUnit.SECONDS);
        // 传入证书的SSL参数
        try {
            // Opens its own stream on the asset. installCertificates below opens another, because
            // each stream is consumed and closed.
            HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(
                    new InputStream[]{getAssets().open("cer.txt.cer")}, null, null);
            clientBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        } catch (IOException e) {
            e.printStackTrace();
        }
        OkHttpClient client = clientBuilder.build();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 加载HTTPS证书
        try {
            installCertificates(getAssets().open("cer.txt.cer") );
        } catch (IOException e) {
            e.printStackTrace();
        }

        OkHttpUtils.initClient(client);
        MultiDex.install(this);
        //初始化腾讯MMKV
        MMKV.initialize(this);
        // SpUtils is prepared after MMKV.initialize and before the privacy flag is read through
        // it.
        SpUtils.getInstance();
        // Push and share start again at every launch once the privacy terms were accepted.
        if (SpUtils.decodeBoolean("isCheckPrivacy")) {
            JPushInterface.init(this);
            JShareInterface.init(this);
        }
    }


}
