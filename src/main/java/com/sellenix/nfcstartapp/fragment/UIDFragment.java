/*
 * Fragment whose view is the uid_fragment layout, inflated with no parent. initData does nothing,
 * and each createView call logs a fixed marker at error level.
 */
package com.sellenix.nfcstartapp.fragment;

import android.util.Log;
import android.view.View;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseFragment;

public class UIDFragment extends BaseFragment {
    public static UIDFragment newInstance() {
        return new UIDFragment();
    }

    @Override
    protected void initData() {

    }

    @Override
    public View createView() {
        View view = View.inflate(getActivity(), R.layout.uid_fragment, null);
        Log.e("UIDFragment ", "initView: 1111111");

        return view;
    }

}
