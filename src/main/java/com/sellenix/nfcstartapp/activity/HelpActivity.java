/*
 * Shows the help pages as a swipeable ViewPager2, one drawable per page, in the order the resource
 * ids are added to pictureIds.
 */
package com.sellenix.nfcstartapp.activity;

import androidx.viewpager2.widget.ViewPager2;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.adapter.HelpAdapter;
import com.sellenix.nfcstartapp.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助类
 */
public class HelpActivity extends BaseActivity {

    private ViewPager2 viewPager;
    private HelpAdapter helpAdapter;

    /**
     * The list is handed to HelpAdapter, and its order sets the page order.
     */
    private List<Integer> pictureIds = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        viewPager = findViewById(R.id.vp_help);
    }

    @Override
    public void initData() {
        viewPager = findViewById(R.id.vp_help);

        // Six entries are added, five pictures and then shape_thumb, so the adapter receives six
        // pages.
        pictureIds.add(R.drawable.pic1);
        pictureIds.add(R.drawable.pic2);
        pictureIds.add(R.drawable.pic3);
        pictureIds.add(R.drawable.pic4);
        pictureIds.add(R.drawable.pic5);
        pictureIds.add(R.drawable.shape_thumb);
        helpAdapter = new HelpAdapter(HelpActivity.this, pictureIds);
        viewPager.setAdapter(helpAdapter);
    }

}
