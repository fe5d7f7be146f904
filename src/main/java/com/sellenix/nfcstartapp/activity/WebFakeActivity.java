/*
 * Shows the activity_web_fake layout with no views bound, no data loaded and no listeners set,
 * since every BaseActivity hook is left empty.
 */
package com.sellenix.nfcstartapp.activity;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;

public class WebFakeActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_fake;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }
}
