package com.just.agentweb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for AgentWeb (com.just.agentweb), not served here; own code written from the app's one
 * chain, which puts a WebView (JavaScript on, links load inside it, a progress bar on top) into the
 * parent and loads the url. getWebLifeCycle() pauses, resumes and destroys that WebView.
 */
public final class AgentWeb {
    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    /** Passes the activity's pause, resume and destroy on to the WebView. */
    public final class WebLifeCycle {
        public void onPause() {
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        public void onDestroy() {
            webView.destroy();
        }
    }

    /** Every step of the chain from with(activity) to go(url); go makes the AgentWeb. */
    public static final class Builder {
        private final Activity activity;
        private FrameLayout frame;
        private ProgressBar indicator;
        private WebView webView;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        /** Adds the frame that will hold the WebView and its indicator to the parent. */
        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            frame = new FrameLayout(activity);
            parent.addView(frame, params);
            return this;
        }

        /** Makes a horizontal progress bar, shown over the page while it loads. */
        public Builder useDefaultIndicator() {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            return this;
        }

        /** Creates the WebView and puts it, with the indicator over it, into the frame. */
        public Builder createAgentWeb() {
            webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            frame.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (indicator != null) {
                frame.addView(indicator, ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (3 * activity.getResources().getDisplayMetrics().density));
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        indicator.setProgress(progress);
                        indicator.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
                    }
                });
            }
            return this;
        }

        public Builder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            webView.loadUrl(url);
            return new AgentWeb(webView);
        }
    }
}
