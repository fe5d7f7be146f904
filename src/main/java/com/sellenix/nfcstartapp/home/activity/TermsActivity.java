/*
 * Shows the agreement page in a WebView that is built in code, placed inside fl_content and paired
 * with a progress bar that hides once loading reaches 100. Links open inside the same view, and
 * Back steps through its history before leaving. onDestroy empties, detaches and destroys the
 * view.
 */
package com.sellenix.nfcstartapp.home.activity;

import android.annotation.SuppressLint;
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

@SuppressLint("SetJavaScriptEnabled")
public class TermsActivity extends BaseActivity {

    private WebView webView;
    private FrameLayout contentLayout;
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
        contentLayout = findViewById(R.id.fl_content);
        // The WebView is created here and added to fl_content below; onDestroy relies on that
        // parent to detach it before destroying it.
        webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        progressBar = findViewById(R.id.pb);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar is only ever hidden, never made visible again, so pages opened later
                // show no progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("webview", "url: " + url);
                // Loading every URL here and returning true keeps navigation inside this WebView
                // instead of handing links to another app.
                view.loadUrl(url);
                return true;
            }
        });

        //把WebView装载到页面上
        contentLayout.addView(webView);
        webView.loadUrl("https://www.backend.example//File/Agreement");

    }


    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The page is replaced with empty content before the view is detached and destroyed,
            // and the field is nulled so the view is not used after destruction.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.setTag(null);
            webView.clearHistory();
            ViewGroup viewGroup = (ViewGroup)
                    webView.getParent();
            viewGroup.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * 用来响应按下back键的情况，如果按下后webView还能后退则返回，否则交给默认处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back first steps through pages visited inside the view and only leaves the activity
            // when there is no history left.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
