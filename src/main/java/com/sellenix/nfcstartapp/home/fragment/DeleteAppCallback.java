/*
 * Handles the server reply to removing one app from the user's list. The fragment's loading dialog
 * is shown before the request and dismissed after it. On result code 1 the item is added back to
 * the surplus adapter and removed from userApps; otherwise the server's message, or a connection
 * error, is toasted.
 */
package com.sellenix.nfcstartapp.home.fragment;

import android.util.Log;
import android.widget.Toast;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.bean.UserAppBean;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

class DeleteAppCallback extends StringCallback {
    /**
     * The fragment, the deleted item and its positions are all reached through the click listener
     * that sent the request.
     */
    final DeleteAppClickListener deleteListener;


    public DeleteAppCallback(DeleteAppClickListener deleteAppClickListener) {
        this.deleteListener=deleteAppClickListener;
    }


    @Override
    public void onResponse(String response, int id) {
        Log.e(HomeFragment.TAG, "删除App列表onResponse: " + response);
        if (response != null) {
            UserAppBean userAppBean;
            // A body that is not valid JSON is reported as a connection error and the callback
            // returns without changing any list.
            try {
                userAppBean = new Gson().fromJson(response, UserAppBean.class);
            } catch (JsonSyntaxException e) {
                ToastUtils.showToast(deleteListener.itemClickListener.fragment.getString(R.string.connect_error), false);
                return;
            }
            if (userAppBean != null) {
                int resultCode = userAppBean.getResultCode();
                if (resultCode == 1) {
                    List<UserAppBean.ResultDataBean.ItemsBean> appList = new ArrayList<>();
                    // The deleted item goes into whatever AppListAdapter the fragment holds at
                    // this moment, so it reappears among the apps that can be added.
                    appList.add(deleteListener.data);
                    deleteListener.itemClickListener.fragment.appAdapter.addItems(appList);
                    // The name is read before the removal below, while the holder's position still
                    // points at the deleted item.
                    Toast.makeText(deleteListener.itemClickListener.fragment.getContext(), deleteListener.itemClickListener.fragment.userApps.get(deleteListener.viewHolder.getLayoutPosition()).getName(), Toast.LENGTH_SHORT).show();
                    // Removal uses the index captured when the tile was tapped;
                    // notifyDataSetChanged then redraws the whole grid.
                    deleteListener.itemClickListener.fragment.userApps.remove(deleteListener.layoutPosition);
                    deleteListener.itemClickListener.fragment.thirdAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(userAppBean.getResultMessage(), true);
                }
            }
        }
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        deleteListener.itemClickListener.fragment.loadingDialog.show();
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        deleteListener.itemClickListener.fragment.loadingDialog.dismiss();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        ToastUtils.showToast(deleteListener.itemClickListener.fragment.getString(R.string.connect_error), false);
    }
}
