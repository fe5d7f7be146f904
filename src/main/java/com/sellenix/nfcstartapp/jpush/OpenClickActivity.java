/*
 * Opens when a user taps a notification. It finds the push JSON either in the intent's data URI or
 * in the JMessageExtra extra, parses it into a HuaweiPushBean, puts its title in the header and
 * loads its extra link in an AgentWeb view. All of this happens in initData. initView and
 * initListener are empty.
 */
package com.sellenix.nfcstartapp.jpush;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.bean.HuaweiPushBean;
import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;

public class OpenClickActivity extends BaseActivity {
    private TextView titleView;
    private ImageView backView;
    private LinearLayout contentView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_open_click;
    }

    @Override
    public void initData() {
        titleView = findViewById(R.id.web_title);
        backView = findViewById(R.id.iv_back);
        contentView = findViewById(R.id.web_content);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Log.e("OpenClickActivity", "用户点击打开了通知");
        String jsonStr = null;
        //推送数据是直接放在data中的情况下
        if (getIntent().getData() != null) {
            jsonStr = getIntent().getData().toString();
            Log.e("OpenClickActivity", "handleOpenClick: " + jsonStr);
        }
        // 通过附加字段，解析出json
        if (TextUtils.isEmpty(jsonStr)) {
            if (getIntent().getExtras() != null) {
                jsonStr = getIntent().getExtras().getString("JMessageExtra");
                Log.e("OpenClickActivity", "handleOpenClick: " + jsonStr);
            }
        }
        // If no JSON was found, jsonStr stays null, Gson returns null and no page is loaded. The
        // header then keeps the text from its layout.
        HuaweiPushBean pushBean = new Gson().fromJson(jsonStr, HuaweiPushBean.class);
        if (pushBean != null) {
            String url = pushBean.getN_extras().getString();
            titleView.setText(pushBean.getN_title());

            AgentWeb.with(this)
                    .setAgentWebParent(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .createAgentWeb()
                    .ready()
                    .go(url);
        }

    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }


}
