/*
 * Shows a web page opened from a push notification. It reads the notification title and a JSON
 * extra from the launching intent, parses the extra into a PushLinkBean, and loads that link in an
 * AgentWeb view placed inside the content layout. All of this runs in initListener. initView and
 * initData are empty, and the back icon finishes the activity.
 */
package com.sellenix.nfcstartapp.jpush;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;

public class BrowserActivity extends BaseActivity {

    private TextView titleView;
    private ImageView backView;
    private LinearLayout contentView;
    private PushLinkBean pushLink;

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
        titleView = findViewById(R.id.web_title);
        backView = findViewById(R.id.iv_back);
        contentView = findViewById(R.id.web_content);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With no intent, no page is shown. With no extras, the title stays null and pushLink
        // keeps its default null, so the page loads an empty address.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            String title = null;
            if (bundle != null) {
                //从intent获取title
                title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                //从intent获取url链接,转化成PushLinkBean对象
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                Log.e("TAG", "initView: " + extras);
                // Gson returns null for a null extra string, and the null check in the go call
                // below then turns that into an empty address.
                pushLink = new Gson().fromJson(extras, PushLinkBean.class);
            }


            titleView.setText(title);

            AgentWeb.with(this)
                    .setAgentWebParent(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .createAgentWeb()
                    .ready()
                    .go(pushLink != null ? pushLink.getUrl() : "");

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_browers;
    }

    @Override
    public void initData() {
    }

}
