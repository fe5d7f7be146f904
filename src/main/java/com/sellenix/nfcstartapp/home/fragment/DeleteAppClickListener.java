/*
 * Sends the delete request for one app tile. The edit dialog is dismissed first, then the account
 * phone, a seconds timestamp and the app code are posted, and DeleteAppCallback updates the lists
 * when the reply arrives.
 */
package com.sellenix.nfcstartapp.home.fragment;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sellenix.nfcstartapp.bean.UserAppBean;
import com.sellenix.nfcstartapp.utils.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;

class DeleteAppClickListener implements View.OnClickListener {
    final AppItemClickListener itemClickListener;
    final Dialog dialog;
    final UserAppBean.ResultDataBean.ItemsBean data;
    final RecyclerView.ViewHolder viewHolder;
    /**
     * Index taken when the tile was tapped; the callback removes userApps at this index.
     */
    final int layoutPosition;

    DeleteAppClickListener(AppItemClickListener itemClickListener, Dialog dialog, UserAppBean.ResultDataBean.ItemsBean data, RecyclerView.ViewHolder viewHolder, int layoutPosition) {
        this.itemClickListener=itemClickListener;
        this.dialog = dialog;
        this.data = data;
        this.viewHolder = viewHolder;
        this.layoutPosition = layoutPosition;
    }

    public void onClick(View view) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // This request sends SysType 2, while the add path in HomeFragment sends 1 to the same
        // OptUserAPP endpoint; that value alone tells the two requests apart.
        OkHttpUtils
                .post()
                .url("https://www.backend.example/APIInterface/OptUserAPP")
                .addParams("PhoneNO", itemClickListener.fragment.phone)
                .addParams("TimeStamp", String.valueOf(TimeUtils.getTimestampSeconds()))
                .addParams("APPCode", data.getAppCode())
                .addParams("SysType", String.valueOf(2))
                .build()
                .execute(new DeleteAppCallback(this));
    }
}
