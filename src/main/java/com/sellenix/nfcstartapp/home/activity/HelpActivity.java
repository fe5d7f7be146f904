/*
 * Shows two help images, about1 and about2, as swipeable pages by giving their drawable IDs to
 * HelpAdapter on a ViewPager2.
 */
package com.sellenix.nfcstartapp.home.activity;

import androidx.viewpager2.widget.ViewPager2;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.adapter.HelpAdapter;
import com.sellenix.nfcstartapp.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {
    private ViewPager2 viewPager;
    /**
     * Filled only in initView; each call appends, and the pages follow insertion order.
     */
    private List<Integer> images = new ArrayList<>();
    private HelpAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
        viewPager = this.findViewById(R.id.vp_help);
        images.add(R.drawable.about1);
        images.add(R.drawable.about2);
        adapter = new HelpAdapter(this, images);
        viewPager.setAdapter(adapter);
    }
}
