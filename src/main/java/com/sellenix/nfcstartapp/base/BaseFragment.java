/*
 * Base fragment whose subclasses build their view in createView and load data in initData.
 * initData runs once the host activity exists, right after the loading dialog is created from that
 * activity.
 */
package com.sellenix.nfcstartapp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sellenix.nfcstartapp.ui.CustomDialog;

public abstract class BaseFragment extends Fragment {
    public CustomDialog loadingDialog;

    public abstract View createView();
    protected abstract void initData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here because it needs the host activity. The inflater and container are not
        // passed on to createView.
        loadingDialog =  new CustomDialog(getActivity(),"正在加载...");
        initData();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return createView();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
