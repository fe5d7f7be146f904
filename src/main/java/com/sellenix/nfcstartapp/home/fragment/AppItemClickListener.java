/*
 * Handles taps and long presses on the user's app grid in HomeFragment. A long press hands the
 * holder to the fragment's ItemTouchHelper to start a drag, except on the last tile, which is the
 * add tile that loadUserApps appends. A tap on the add tile (code 1100) opens the add-app dialog.
 * A tap on any other tile inflates one edit dialog and fills it from the tapped item by app code.
 * It then wires the save, open and delete buttons to SaveAppClickListener, OpenAppClickListener
 * and DeleteAppClickListener, which share that dialog, the item and this listener's fragment.
 */
package com.sellenix.nfcstartapp.home.fragment;

import android.app.Dialog;
import android.app.Service;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.bean.UserAppBean;
import com.sellenix.nfcstartapp.utils.DialogUtils;
import com.sellenix.nfcstartapp.utils.OnRecyclerItemClickListener;

import java.util.Arrays;
import java.util.List;

class AppItemClickListener extends OnRecyclerItemClickListener {
    /**
     * The three button listeners and the delete callback reach the fragment's lists, adapters,
     * phone and loading dialog through this field.
     */
    final HomeFragment fragment;

    AppItemClickListener(HomeFragment fragment, RecyclerView rv, List list) {
        super(rv, list, true);
        this.fragment = fragment;
    }

    /**
     * Drags start only here, because HomeFragment's touch helper returns false from
     * isLongPressDragEnabled; without this startDrag call no tile could be reordered.
     */
    @Override
    public void onItemLongClick(RecyclerView.ViewHolder viewHolder, boolean dragEnabled) {
        // loadUserApps appends the add tile after the server items in both of its branches, so it
        // sits at the last position. Skipping that position means it is never dragged and gives no
        // vibration.
        if (viewHolder.getLayoutPosition() == fragment.userApps.size() - 1) {
        } else {
            fragment.touchHelper.startDrag(viewHolder);
            //获取系统震动服务
            Vibrator vibrator = (Vibrator) fragment.getActivity().getSystemService(Service.VIBRATOR_SERVICE);//震动70毫秒
            vibrator.vibrate(70);
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, final UserAppBean.ResultDataBean.ItemsBean data, boolean dragEnabled, int position) {

        // Captured at tap time and handed to DeleteAppClickListener, whose callback later removes
        // userApps at this index once the server confirms.
        final int layoutPosition = viewHolder.getLayoutPosition();

        // 1100 is the code loadUserApps gives the add tile, so this branch opens the surplus-app
        // dialog instead of the edit dialog.
        if ("1100".equals(data.getAppCode())) {
            Log.e(HomeFragment.TAG, "onItemClick: 点击了加号");
            fragment.showAddAppDialog();
            return;
        } else {
            View view = View.inflate(fragment.getActivity(), R.layout.dialog_add_app_item, null);
            // One dialog instance is shared by the close button and by the save, open and delete
            // listeners, each of which may dismiss it.
            final Dialog dialog = DialogUtils.showDialog(view, fragment.getActivity(), 0.7);
            //关闭
            View ivClose = view.findViewById(R.id.iv_close);
            EditText urlText = view.findViewById(R.id.et_url);
            TextView descText = view.findViewById(R.id.tv_desc);
            final LinearLayout llCard = view.findViewById(R.id.ll_card);
            final EditText etProfileName = view.findViewById(R.id.et_profile_name);
            final EditText etProfileWork = view.findViewById(R.id.et_profile_work);
            final EditText etProfilePhone = view.findViewById(R.id.et_profile_phone);
            final EditText etProfileEmail = view.findViewById(R.id.et_profile_email);
            final EditText etProfileAdress = view.findViewById(R.id.et_profile_address);
            final EditText etProfileCompany = view.findViewById(R.id.et_profile_company);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            //输入框不能输入分割线
            etProfileName.setFilters(new InputFilter[]{fragment.slashFilter});
            // Every card field gets the filter because SaveAppClickListener joins the six fields
            // with / and this method splits them on /. A slash inside a field would shift each
            // later field by one when the card is reloaded.
            etProfileWork.setFilters(new InputFilter[]{fragment.slashFilter});
            etProfilePhone.setFilters(new InputFilter[]{fragment.slashFilter});
            etProfileEmail.setFilters(new InputFilter[]{fragment.slashFilter});
            etProfileAdress.setFilters(new InputFilter[]{fragment.slashFilter});
            etProfileCompany.setFilters(new InputFilter[]{fragment.slashFilter});
            //打开
            final Button dialogOpen = view.findViewById(R.id.dialog_open);
            final String appCode = data.getAppCode();
            // Each URL case sets the label and pre-fills the field with the stored URL. A code
            // with no case keeps whatever the layout shows, yet save and open still receive that
            // code.
            switch (appCode) {
                case "1001"://微信

                    descText.setText(R.string.wechat);
                    //获取微信链接
                    urlText.setText(data.getUserURL1());
                    break;
                case "1002"://微博
                    descText.setText(R.string.weibo);
                    urlText.setText(data.getUserURL1());
                    break;
                case "1003"://QQ
                    descText.setText(R.string.qq);
                    urlText.setText(data.getUserURL1());
                    break;
                case "1004"://抖音
                    descText.setText(R.string.douyin);
                    urlText.setText(data.getUserURL1());
                    break;
                case "1005"://支付宝
                    descText.setText(R.string.alipay);
                    urlText.setText(data.getUserURL1());
                    break;
                case "1006"://短信
                    descText.setText(R.string.call_sms);
                    urlText.setText(data.getUserURL1());
                    break;
                case "1007"://电话拨打
                    descText.setText(R.string.call_phone);
                    urlText.setText(data.getUserURL1());
                    break;
                case "1008"://用户名片
                    Log.e(HomeFragment.TAG, "onItemClick: " + data.getUserURL1());
                    String userURL1 = data.getUserURL1();
                    // In card mode the URL field is hidden and the card form is shown;
                    // SaveAppClickListener tests llCard's visibility to choose between URL saving
                    // and card saving.
                    urlText.setVisibility(View.GONE);
                    llCard.setVisibility(View.VISIBLE);
                    // With the open button hidden, OpenAppClickListener never runs for this code,
                    // so it needs no case there.
                    dialogOpen.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(userURL1)) {
                        // Trailing empty or missing parts read as empty fields.
                        List<String> cards = Arrays.asList(Arrays.copyOf(userURL1.split("/", -1), 6));
                        etProfileName.setText(cards.get(0));
                        etProfileWork.setText(cards.get(1));
                        etProfileCompany.setText(cards.get(2));
                        etProfilePhone.setText(cards.get(3));
                        etProfileEmail.setText(cards.get(4));
                        etProfileAdress.setText(cards.get(5));
                    }
                    break;
                case "1009"://小红书
                    descText.setText(R.string.red_book);
                    urlText.setText(data.getUserURL1());
                    break;
                case "1010"://淘宝
                    descText.setText(R.string.taobao);
                    urlText.setText(data.getUserURL1());
                    break;
                case "1011"://快手
                    descText.setText(R.string.kuaishou);
                    urlText.setText(data.getUserURL1());
                    break;
                case "1012"://管理用户
                    descText.setText(R.string.user_setting);
                    urlText.setText(data.getUserURL1());
                    break;
                case "1013"://QQ音乐
                    descText.setText(R.string.qq_music);
                    urlText.setText(data.getUserURL1());
                    break;
                case "1015"://拼多多
                    descText.setText(R.string.ping_duoduo);
                    urlText.setText(data.getUserURL1());
                    break;
                case "1016"://keep
                    descText.setText(R.string.Keep);
                    urlText.setText(data.getUserURL1());
                    break;
                case "1017"://钉钉
                    descText.setText(R.string.dingding);
                    urlText.setText(data.getUserURL1());
                    break;

            }
            //保存
            View saveDialog = view.findViewById(R.id.dialog_save);
            // The card fields are passed as name, phone, email, address, work, company, which
            // differs from the name/work/company/phone/email/address order of the stored string.
            saveDialog.setOnClickListener(new SaveAppClickListener(this,llCard,urlText,data,appCode,dialog,etProfileName,etProfilePhone,etProfileEmail,etProfileAdress,etProfileWork,etProfileCompany));

            //打开
            dialogOpen.setOnClickListener(new OpenAppClickListener(this,dialog,data, appCode, urlText));

            //删除
            View delete = view.findViewById(R.id.dialog_delete);
            // Both the holder and the captured index go along. The callback reads the holder's
            // current position for the toast and removes the entry at the captured index.
            delete.setOnClickListener(new DeleteAppClickListener(this,dialog,data,viewHolder,layoutPosition));
        }
    }
}
