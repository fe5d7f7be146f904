/*
 * Shows a remote policy page in a WebView that initView builds in code and places in the
 * fl_content container of the shared terms layout. initView also sets up progress bar feedback and
 * in-view navigation, then loads the page. onKeyDown walks back through page history before
 * leaving the screen, and onDestroy tears the WebView down.
 */
package com.sellenix.nfcstartapp.activity;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity {
    private WebView webView;
    private FrameLayout container;
    private ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_terms;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        container = this.findViewById(R.id.fl_content);
        webView = new WebView(this);
        WebSettings ws = webView.getSettings();
        progressBar = findViewById(R.id.pb);

        // JavaScript and DOM storage are switched on so scripted pages can run, and network images
        // stay allowed.
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptEnabled(true);
        ws.setBlockNetworkImage(false);


        webView.setWebChromeClient(new WebChromeClient() { // 显示加载进度

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar is hidden only once loading reports 100, and nothing here shows it again
                // for later navigations.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                }

            }

        });

        // 设置webviewclient，可以让新的界面在当前webview加载而不需要调用系统的浏览器加载。
        webView.setWebViewClient(new WebViewClient() {
            // Loading the URL by hand and returning true keeps every link inside this WebView
            // instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("webview", "url: " + url);
                view.loadUrl(url);
                return true;
            }
        });


        container.addView(webView);
        webView.loadUrl("https://www.app-service.example//File/Policy");
    }


    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The page is blanked and the view detached from its parent before destroy(). The
            // field is then nulled, so the null check here skips a second teardown.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.setTag(null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // 后退
            return true; // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }

}
