/*
 * Displays the agreement page in an AgentWeb browser hosted in the web_content container, with a
 * back button that finishes the screen. initData builds the browser and loads the page. The
 * onPause, onResume and onDestroy overrides forward each lifecycle step to AgentWeb before the
 * base activity handles it.
 */
package com.sellenix.nfcstartapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.just.agentweb.AgentWeb;

public class TermsActivity extends BaseActivity {
    private LinearLayout webContainer;
    private AgentWeb agentWeb;
    private ImageView backIcon;

    @Override
    public int getLayoutId() {
        return R.layout.activity_terms;
    }

    @Override
    public void initView() {

    }

    /**
     * webContainer is assigned only in initListener, so the browser attaches to a real parent only
     * if that has run first. The page fills the container in both directions, and a default
     * progress bar shows while it loads.
     */
    @Override
    public void initData() {
        // 配置webview
        agentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件
                .useDefaultIndicator()// 使用默认进度条
                .createAgentWeb()
                .ready()
                .go("https://www.service.example//File/Agreement");
    }

    @Override
    public void initListener() {
        webContainer = findViewById(R.id.web_content);
        // 返回
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * agentWeb is created only in initData, so each lifecycle forward below needs that method to
     * have run.
     */
    @Override
    protected void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();//恢复
        super.onResume();
    }
}
