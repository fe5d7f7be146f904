/*
 * Shows the signed-in user's scan history as a swipeable list and lets the user open the app links
 * saved by a scanned contact. initData and onHiddenChanged call loadData, which fetches the
 * history, builds the list adapter and caches the raw response under "historyData". The
 * swipe-delete handler edits that cached copy by row index and then asks the server to drop the
 * record. Tapping a row runs loadUserApps, which swaps the history views for a three-column grid
 * of that contact's apps. Each grid tap is routed by its app code to a dial, message, browser,
 * deep link or contact-card action.
 */
package com.sellenix.nfcstartapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.activity.SplashActivity;
import com.sellenix.nfcstartapp.adapter.HomeAdapter;
import com.sellenix.nfcstartapp.adapter.MeAdapter;
import com.sellenix.nfcstartapp.base.BaseFragment;
import com.sellenix.nfcstartapp.base.MyApplication;
import com.sellenix.nfcstartapp.bean.BaseBean;
import com.sellenix.nfcstartapp.bean.HistoryBean;
import com.sellenix.nfcstartapp.bean.UserAppBean;
import com.sellenix.nfcstartapp.utils.AppInstallChecker;
import com.sellenix.nfcstartapp.utils.DialogUtils;
import com.sellenix.nfcstartapp.utils.LinkOpener;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.sellenix.nfcstartapp.utils.TextCodecUtils;
import com.sellenix.nfcstartapp.utils.TimeUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Requires a host activity that implements FragmentListener and relies on loadingDialog from
 * BaseFragment. A result code of -2 from any of the three requests clears all stored preferences
 * and sends the user back to SplashActivity.
 */
public class MeFragment extends BaseFragment {

    /**
     * History list with a right-side swipe delete menu. It is hidden whenever loadData finds no
     * data.
     */
    private SwipeRecyclerView meRecyclerView;
    /**
     * Empty-state view, shown in place of the list when there is no history.
     */
    private LinearLayout noDataLayout;
    /**
     * Items from the last successful history response. loadData replaces it on every reload.
     */
    private List<HistoryBean.ResultDataBean.ItemsBean> items;
    private List<UserAppBean.ResultDataBean.ItemsBean> mList = new ArrayList<>();
    /**
     * Set in onAttach from the host activity. The row click handler in loadData calls it, so it
     * must be set before the first tap.
     */
    private FragmentListener fragmentListener;
    /**
     * Grid of the selected contact's apps. It is filled by loadUserApps and hidden again whenever
     * the fragment is shown.
     */
    private RecyclerView rvUserHistory;
    /**
     * Rebuilt on each successful history load. The delete handler uses it, so it is null until the
     * first successful load.
     */
    private MeAdapter historyAdapter;
    /**
     * Container hidden with the list on empty results and when the app grid is shown. loadData
     * shows it again once items arrive.
     */
    private ConstraintLayout clLayout;

    /**
     * @return fragment实例
     */
    public static MeFragment newInstance() {

        return new MeFragment();
    }

    @Override
    public View createView() {
        // Every view looked up here is read later by network callbacks and click handlers, so
        // those run only after this inflation.
        View view = View.inflate(getActivity(), R.layout.me_fragment, null);
        meRecyclerView = view.findViewById(R.id.rv_me);
        noDataLayout = view.findViewById(R.id.ll_no_data);
        clLayout = view.findViewById(R.id.cl_layout);
        rvUserHistory = view.findViewById(R.id.rv_user_history);
        return view;
    }

    // 安全获取Activity实例
    @Override
    public void onAttach(Context context) {
        // Attaching to an activity that lacks FragmentListener fails at once with an exception,
        // not later at the first history tap.
        super.onAttach(context);
        if (context instanceof FragmentListener) {
            fragmentListener = (FragmentListener) context;
        } else {
            throw new IllegalArgumentException("activity must implements FragmentListener");
        }
    }

    @Override
    protected void initData() {
        // The stored "phone" value identifies whose history is requested. The list fills in
        // asynchronously, and the swipe menu set up below works on whatever adapter is present
        // when a delete is tapped.
        loadData(SpUtils.decodeString("phone"));
        //设置侧滑菜单
        SwipeMenuCreator mCreator = new SwipeMenuCreator() {
            // Called for each row, so every row gets the same single delete item on its right
            // side. Its size is converted from 60dp by 90dp to pixels for the current screen.
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(R.drawable.shape_delete);
                deleteItem.setText("删除");
                deleteItem.setTextColor(Color.WHITE);
                deleteItem.setTextSize(15);
                deleteItem.setHeight(ToastUtils.dpToPx(getActivity(), 60));
                deleteItem.setWidth(ToastUtils.dpToPx(getActivity(), 90));
                swipeRightMenu.addMenuItem(deleteItem);
            }
        };
        // The creator must be set on the list before the menu can appear on any swipe.
        meRecyclerView.setSwipeMenuCreator(mCreator);
        //设置菜单点击事件
        OnItemMenuClickListener itemClickListener = new OnItemMenuClickListener() {
            // The menu has only the delete item, so any menu click is a delete of the row at
            // adapterPosition.
            @Override
            public void onItemClick(SwipeMenuBridge bridge, int adapterPosition) {
                // Closing first keeps an open menu from staying on a row that is about to be
                // removed.
                bridge.closeMenu();
                bridge.getDirection();
                bridge.getPosition();
                // The visible row goes first. The cached copy below is then changed at the same
                // index so the two lists stay aligned.
                historyAdapter.removeItem(adapterPosition);
                Log.e("MotionScene", "onItemClick: "+adapterPosition );
                //恢复出所有数据
                String historyData = SpUtils.decodeString("historyData");
                Log.e("MotionScene", "onItemClick: "+historyData );
                Gson gson = new Gson();
                HistoryBean historyBean = gson.fromJson(historyData, HistoryBean.class);
                HistoryBean.ResultDataBean resultData = historyBean.getResultData();
                List<HistoryBean.ResultDataBean.ItemsBean> historyItems = resultData.getItems();
                // The phone number is read before the entry is removed, because after removal that
                // index points to the next record. For example, deleting row 2 of records A, B, C
                // reads C's number and then leaves A, B.
                String phoneNO = historyItems.get(adapterPosition).getPhoneNO();
                // 同步保存的数据，使其与列表中的位置保持一致
                historyItems.remove(adapterPosition);
                // The shortened history is written back so that the next delete indexes into the
                // list as it now appears.
                SpUtils.encode("historyData", gson.toJson(historyBean));
                // The server delete is sent after the local removal, so the row is gone even if
                // the request fails. A failure shows only a toast.
                deleteScanRecord(phoneNO);
                // When the last row has been deleted, the empty-state view replaces the list
                // without a reload.
                if (historyAdapter.getItemCount() == 0) {
                    meRecyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }

            }
        };
        meRecyclerView.setOnItemMenuClickListener(itemClickListener);
    }

    /**
     * 删除扫码记录
     *
     * @param phoneNum 被删除记录的手机号
     */
    private void deleteScanRecord(String phoneNum) {
        // The request carries two numbers: the signed-in user's stored phone as PhoneNO and the
        // deleted record's number as PhoneNO1, plus the stored token and the current time in
        // seconds.
        String phone = SpUtils.decodeString("phone");
        String token = SpUtils.decodeString("token");
        String timeStamp = String.valueOf(TimeUtils.getTimestampSeconds());
        OkHttpUtils.post()
                .url("https://www.tagserver.example//APIInterface/DelScanRecord")
                .addParams("PhoneNO", phone)
                .addParams("PhoneNO1", phoneNum)
                .addParams("Token", token)
                .addParams("TimeStamp", timeStamp)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure shows the exception's own message, unlike the other
                        // requests here, which show a fixed connection-error string.
                        ToastUtils.showToast(e.getMessage(), false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("MotionScene", "onResponse delete: " + response);
                        // A null body does nothing, so the user gets no feedback in that case.
                        if (response != null) {
                            Gson gson = new Gson();
                            BaseBean baseBean = gson.fromJson(response, BaseBean.class);
                            // Result codes: 1 means deleted, -2 forces a logout, and any other
                            // value shows the server's message.
                            if (baseBean.getResultCode() == 1) {
                                ToastUtils.showToast("删除成功", false);
                            } else if (baseBean.getResultCode() == -2) {
                                // Stored data is wiped before the splash screen starts, so the app
                                // comes back in a signed-out state. The host activity is then
                                // finished so the user cannot go back to it.
                                SpUtils.clearAll();
                                Intent intent = new Intent(MyApplication.getAppContext(), SplashActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                                ToastUtils.showToast(baseBean.getResultMessage(), false);
                            } else {
                                ToastUtils.showToast(baseBean.getResultMessage(), false);
                            }
                        }
                    }
                });
    }

    /**
     * 加载数据
     *
     * @param phone
     */
    private void loadData(String phone) {
        // The timestamp is taken in seconds just before the post and is sent with the stored
        // token.
        String timeStamp = String.valueOf(TimeUtils.getTimestampSeconds());
        OkHttpUtils.post()
                .url("https://www.tagserver.example//APIInterface/GetScanUserList")
                .addParams("PhoneNO", phone)
                .addParams("Token", SpUtils.decodeString("token"))
                .addParams("TimeStamp", timeStamp)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The shared loading dialog covers the request from just before sending
                        // until onAfter, which runs after both success and error.
                        loadingDialog.show();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The error path only shows a toast. The views keep whatever state they
                        // had before, such as the list from an earlier load.
                        ToastUtils.showToast(getResources().getString(R.string.connect_error), false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "onResponse");
                        if (response != null) {
                            Gson gson = new Gson();
                            HistoryBean historyBean = gson.fromJson(response, HistoryBean.class);
                            // A body that parses to nothing is treated as no history: the list and
                            // its container are hidden and the empty-state view is shown.
                            if (historyBean == null) {
                                meRecyclerView.setVisibility(View.GONE);
                                clLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            } else if (historyBean.getResultCode() == 1) {
                                HistoryBean.ResultDataBean resultData = historyBean.getResultData();

                                //得到历史扫码记录
                                items = resultData.getItems();
                                // Missing items also give the empty state. An empty but present
                                // list still shows the list views, with no rows.
                                if (items == null) {
                                    meRecyclerView.setVisibility(View.GONE);
                                    clLayout.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                } else {

                                    meRecyclerView.setVisibility(View.VISIBLE);
                                    clLayout.setVisibility(View.VISIBLE);
                                    Log.e("MotionScene", "onResponse: 我进来了");
                                    noDataLayout.setVisibility(View.GONE);
                                    // A new adapter is built on each reload, so the listener below
                                    // has to be attached again every time.
                                    historyAdapter = new MeAdapter(getActivity(), items);
                                    meRecyclerView.setAdapter(historyAdapter);
                                    meRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                    historyAdapter.setOnItemClickListener(new MeAdapter.OnHistoryClickListener() {
                                        @Override
                                        public void onItemClick(View view, HistoryBean.ResultDataBean.ItemsBean itemBean, int position) {
                                            loadUserApps(itemBean.getPhoneNO(), itemBean.getLastToken());
                                            fragmentListener.onHistorySelected(itemBean);
                                        }
                                    });
                                    // Caches the whole response and not only items. The swipe
                                    // delete handler reads it back and parses it as HistoryBean.
                                    SpUtils.encode("historyData", new Gson().toJson(historyBean));
                                }
                            } else if (historyBean.getResultCode() == -2) {
                                // Same forced logout as in deleteScanRecord: clear the
                                // preferences, open the splash screen, finish the host and show
                                // the server message.
                                SpUtils.clearAll();
                                Intent intent = new Intent(MyApplication.getAppContext(), SplashActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                                ToastUtils.showToast(historyBean.getResultMessage(), false);
                            } else {
                                ToastUtils.showToast(historyBean.getResultMessage(), false);
                            }
                        }
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadData(SpUtils.decodeString("phone"));
            rvUserHistory.setVisibility(View.GONE);
        }
    }


    /**
     * 通过扫码历史记录手机号查询该用户的App列表
     *
     * @param phoneNO
     */
    private void loadUserApps(String phoneNO, String token) {
        // Records with no saved token are skipped silently: no request, no dialog and no message,
        // so the tap changes nothing.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        //获取当前时间戳
        int timeStamp = TimeUtils.getTimestampSeconds();
        OkHttpUtils.post()
                .url("https://www.tagserver.example/APIInterface/GetUserAPPList")
                .addParams("PhoneNO", phoneNO)
                .addParams("TimeStamp", String.valueOf(timeStamp))
                .addParams("Token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        loadingDialog.show();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure leaves the history list on screen, because the views are
                        // swapped only on success.
                        ToastUtils.showToast(getResources().getString(R.string.connect_error), false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("MotionScene", "获取用户App列表onResponse: " + response);
                        if (response != null) {
                            Gson gson = new Gson();
                            UserAppBean userAppBean = gson.fromJson(response, UserAppBean.class);
                            if (userAppBean != null) {
                                // Codes are handled as in loadData: 1 builds the grid, -2 forces a
                                // logout, and other codes show the server message.
                                if (userAppBean.getResultCode() == 1) {
                                    UserAppBean.ResultDataBean resultData = userAppBean.getResultData();

                                    List<UserAppBean.ResultDataBean.ItemsBean> itemsBeans = resultData.getItems();
                                    // When items are missing, nothing is shown and the history
                                    // list stays visible.
                                    if (itemsBeans != null) {
                                        HomeAdapter homeAdapter = new HomeAdapter(getActivity(), itemsBeans);
                                        rvUserHistory.setAdapter(homeAdapter);
                                        // The grid has three columns. Showing it hides both the
                                        // history container and the empty-state view.
                                        rvUserHistory.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                                        clLayout.setVisibility(View.GONE);
                                        noDataLayout.setVisibility(View.GONE);
                                        rvUserHistory.setVisibility(View.VISIBLE);
                                        // 设置item点击事件监听
                                        homeAdapter.setOnItemClickListener(new HomeAdapter.OnAppClickListener() {
                                            @Override
                                            public void onItemClick(View view, UserAppBean.ResultDataBean.ItemsBean itemsBean, int position, boolean showDelete) {
                                                // A null item means the adapter had no usable link
                                                // for that cell, so only a warning toast is shown.
                                                if (itemsBean == null) {
                                                    ToastUtils.showToast("该标签未填写链接信息或链接信息非法", false);
                                                    return;
                                                }
                                                // A null or empty app code falls through and the tap
                                                // does nothing. Non-empty codes go to the switch,
                                                // where unknown codes are also ignored.
                                                if (itemsBean.getAppCode() != null) {
                                                    if (!"".equals(itemsBean.getAppCode())) {
                                                        // Every case works on getUserURL1, whose meaning
                                                        // depends on the code: a phone number, an account
                                                        // id, a URL, text holding a URL, or a
                                                        // semicolon-separated business card.
                                                        switch (itemsBean.getAppCode()) {
                                                            case "1007":
                                                                //拨号
                                                                LinkOpener.dialNumber(getActivity(), itemsBean.getUserURL1());
                                                                break;
                                                            case "1001":
                                                                // 微信
                                                                LinkOpener.copyToClipboard(itemsBean.getUserURL1());
                                                                LinkOpener.openWechat();
                                                                break;
                                                            case "1003":
                                                                //QQ号配QQ个人资料页面的前缀
                                                                //如果没有下载该App，跳转到网页端(用户资料页面)
                                                                if (!AppInstallChecker.isAppInstalled(getActivity(), "com.tencent.mobileqq")) {
                                                                    String prefix = "https://user.qzone.qq.com/";
                                                                    LinkOpener.openWithPrefix(getActivity(), itemsBean.getUserURL1(), prefix);

                                                                } else {
                                                                    //打开与该QQ号的聊天
                                                                    String currentInfo = "mqqwpa://im/chat?chat_type=wpa&uin=" + itemsBean.getUserURL1();
                                                                    Intent qqIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentInfo));
                                                                    startActivity(qqIntent);
                                                                }
                                                                break;
                                                            case "1012":
                                                                // Code 1012 opens the stored value in the browser as
                                                                // it is.
                                                                LinkOpener.openInBrowser(getActivity(), itemsBean.getUserURL1());
                                                                break;
                                                            case "1008":
                                                                //名片 显示出来
                                                                View dialogView = View.inflate(getActivity(), R.layout.dialog_read_card, null);
                                                                // The dialog is created here but shown only at the
                                                                // end of this case, after all its fields and
                                                                // listeners are set.
                                                                Dialog dialog = DialogUtils.showDialog(dialogView, getActivity(), 0.7);
                                                                TextView tvProfileName, tvProfileWork, tvProfilePhone, tvProfileEmail, tvProfileAddress,
                                                                        tvProfileCompany, tvProfileNet, dialogSave;
                                                                tvProfileName = dialogView.findViewById(R.id.tv_profile_name);
                                                                tvProfileWork = dialogView.findViewById(R.id.tv_profile_work);
                                                                tvProfilePhone = dialogView.findViewById(R.id.tv_profile_phone);
                                                                tvProfileEmail = dialogView.findViewById(R.id.tv_profile_email);
                                                                tvProfileAddress = dialogView.findViewById(R.id.tv_profile_address);
                                                                tvProfileCompany = dialogView.findViewById(R.id.tv_profile_company);
                                                                tvProfileNet = dialogView.findViewById(R.id.tv_profile_net);
                                                                dialogSave = dialogView.findViewById(R.id.dialog_save);
                                                                // The three click listeners read the text views at
                                                                // click time, so they act on whatever the card
                                                                // parsing below put into each view.
                                                                tvProfileNet.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        //打开被点击的网址链接
                                                                        LinkOpener.openHttpUrl(tvProfileNet.getText().toString());
                                                                    }
                                                                });
                                                                tvProfilePhone.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        //拨打电话
                                                                        LinkOpener.dialNumber(getActivity(), tvProfilePhone.getText().toString());
                                                                    }
                                                                });
                                                                /**
                                                                 * 跳转发送邮件
                                                                 */
                                                                tvProfileEmail.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        // Sends to the address shown on the card. The second
                                                                        // argument is null here.
                                                                        LinkOpener.sendEmail(tvProfileEmail.getText().toString(), null);
                                                                    }
                                                                });
                                                                /**
                                                                 * 解析已有的扫码信息内容
                                                                 */
                                                                String message = itemsBean.getUserURL1();
                                                                if (!TextUtils.isEmpty(message)) {
                                                                    Log.e("MotionScene", "onItemClick message: " + message);
                                                                    // A limit of -1 keeps trailing empty fields, so
                                                                    // "Name;;;;;" still gives six entries and each field
                                                                    // keeps its slot. For example, "A;B;C;D;E;F;G" gives
                                                                    // seven entries, and the seventh fills the web
                                                                    // field. Missing fields of a shorter card show empty.
                                                                    List<String> list = new ArrayList<>(Arrays.asList(message.split(";", -1)));
                                                                    // Padding to six makes indexes 0 to 5 valid for any
                                                                    // non-empty card. For example, "Ann;Dev" becomes six
                                                                    // entries: name Ann, title Dev, and the other four
                                                                    // fields empty.
                                                                    while (list.size() < 6) {
                                                                        list.add("");
                                                                    }
                                                                    Log.e("MotionScene", "onItemClicklist: " + list.size());
                                                                    if (list.size() != 0) {
                                                                        // Slot order is name, title, company, phone, email,
                                                                        // address, then an optional seventh web field. The
                                                                        // save handler below relies on the same order.
                                                                        tvProfileName.setText(list.get(0));
                                                                        tvProfileWork.setText(list.get(1));
                                                                        tvProfileCompany.setText(list.get(2));
                                                                        tvProfilePhone.setText(list.get(3));
                                                                        tvProfileEmail.setText(list.get(4));
                                                                        tvProfileAddress.setText(list.get(5));
                                                                        if (list.size() >= 7) {
                                                                            tvProfileNet.setText(list.get(6));
                                                                        } else {
                                                                            tvProfileNet.setText("");
                                                                        }
                                                                    }
                                                                }
                                                                dialogSave.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        // 创建插入联系人的Intent意图
                                                                        Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
                                                                        // The card is split again here with no padding, so
                                                                        // each field below is added only when the card has
                                                                        // that many slots. An empty card adds no fields.
                                                                        List<String> list = Arrays.asList(TextUtils.isEmpty(itemsBean.getUserURL1()) ? new String[0] : itemsBean.getUserURL1().split(";", -1));
                                                                        if (list.size() > 0) {
                                                                            // For example, "Ann;Dev;Co" fills name, job title
                                                                            // and company and leaves out phone and email. The
                                                                            // address and web slots are never passed to the
                                                                            // contact.
                                                                            intent.putExtra(ContactsContract.Intents.Insert.NAME, list.get(0));
                                                                        }
                                                                        if (list.size() > 1) {
                                                                            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, list.get(1));
                                                                        }
                                                                        if (list.size() > 2) {
                                                                            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, list.get(2));
                                                                        }
                                                                        if (list.size() > 3) {
                                                                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, list.get(3));
                                                                        }
                                                                        if (list.size() > 4) {
                                                                            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, list.get(4));
                                                                        }
                                                                        startActivity(intent);
                                                                    }
                                                                });
                                                                dialog.show();
                                                                break;
                                                            case "1006":
                                                                // Code 1006 opens an SMS compose screen addressed to
                                                                // the stored value through an smsto URI.
                                                                Uri smsUri = Uri.parse("smsto:" + itemsBean.getUserURL1());
                                                                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
                                                                startActivity(smsIntent);
                                                                break;
                                                            case "1005":
                                                                //支付宝号配支付宝个人资料页面的前缀
                                                                //如果没有下载该App，跳转到网页端(用户资料页面)
                                                                if (!AppInstallChecker.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
                                                                    String prefix = "https://mrchportalweb.alipay.com/user/home.htm#/";
                                                                    LinkOpener.openWithPrefix(getActivity(), itemsBean.getUserURL1(), prefix);
                                                                } else {
                                                                    //发起到支付宝个人资料的跳转
                                                                    LinkOpener.openAlipay(getActivity(), itemsBean.getUserURL1());
                                                                }
                                                                break;
                                                            case "1004":
                                                                // Both branches open the stored value in the
                                                                // browser, so for code 1004 the result does not
                                                                // depend on the install check.
                                                                if (!AppInstallChecker.isAppInstalled(getActivity(), "com.ss.android.ugc.aweme")) {
                                                                    // 抖音个人资料 网址打开
                                                                    LinkOpener.openInBrowser(getActivity(), itemsBean.getUserURL1());
                                                                } else {
                                                                    // 抖音个人资料 app打开优先
                                                                    LinkOpener.openInBrowser(getActivity(), itemsBean.getUserURL1());
                                                                }
                                                                break;
                                                            case "1002":
                                                                //微博配微博个人资料  (网页)
                                                                if (!AppInstallChecker.isAppInstalled(getActivity(), "com.sina.weibo")) {
                                                                    LinkOpener.openInBrowser(getActivity(), itemsBean.getUserURL1());
                                                                } else {
                                                                    String url = itemsBean.getUserURL1();

                                                                    Log.e("MotionScene", "onClick: " + url);
                                                                    String uid = "";
                                                                    // The loop keeps the last "/"-separated segment.
                                                                    // String.split drops trailing empty segments, so
                                                                    // both "a/b/123" and "a/b/123/" give uid "123".
                                                                    for (String s : url.split("/")) {
                                                                        uid = s;
                                                                        Log.e("MotionScene", "onClick:s1 " + uid);
                                                                    }
                                                                    Intent intent = new Intent();
                                                                    intent.setAction(Intent.ACTION_VIEW);
                                                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                                    intent.setData(Uri.parse("sinaweibo://userinfo?uid=" + uid));
                                                                    startActivity(intent);
                                                                }
                                                                break;
                                                            case "1010":
                                                                // Codes 1010, 1015 and 1011 each pass the raw stored
                                                                // value to a dedicated LinkOpener method without any
                                                                // checks here.
                                                                LinkOpener.openPinduoduo(itemsBean.getUserURL1());
                                                                break;
                                                            case "1015":
                                                                LinkOpener.openTaobao(itemsBean.getUserURL1());
                                                                break;
                                                            case "1011":
                                                                String userURLKS = itemsBean.getUserURL1();
                                                                Log.e("MotionScene", "onItemClick: " + userURLKS);
                                                                LinkOpener.openKuaishou(userURLKS);
                                                                break;
                                                            case "1009":
                                                                String userUrlXHS = itemsBean.getUserURL1();
                                                                Log.e("MotionScene", "onItemClick: " + userUrlXHS);
                                                                // Code 1009 is accepted only when the value contains
                                                                // the fixed site address. Anything else gets the
                                                                // invalid-link toast, even when the app is
                                                                // installed.
                                                                if (userUrlXHS.contains("https://www.xiaohongshu.com/")) {
                                                                    if (!AppInstallChecker.isAppInstalled(getActivity(), "com.xingin.xhs")) {
                                                                        LinkOpener.openInBrowser(getActivity(), userUrlXHS);
                                                                    } else {
                                                                        // The user id is the text between the first "e/" and
                                                                        // the first "?" (or the end). For example,
                                                                        // ".../user/profile/abc?x=1" gives "profile/abc"
                                                                        // minus its first two characters... taken from
                                                                        // "e/abc?" this yields "abc".
                                                                        String substring = userUrlXHS.substring(userUrlXHS.indexOf("e/"), userUrlXHS.indexOf("?") < 0 ? userUrlXHS.length() : userUrlXHS.indexOf("?"));
                                                                        String userId = substring.substring(2, substring.length());
                                                                        // The user id extracted above is appended to the
                                                                        // app's user deep link.
                                                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("xhsdiscover://user/" + userId));
                                                                        startActivity(intent);
                                                                    }
                                                                } else {
                                                                    ToastUtils.showToast("链接非法，请检查输入的信息", false);
                                                                }

                                                                break;
                                                            case "1016":
                                                                String userURLKEEP = itemsBean.getUserURL1();
                                                                // Code 1016 needs the fixed site address somewhere
                                                                // in the value. Only the https URL extracted from
                                                                // the surrounding text is opened, so the value can
                                                                // be copied share text.
                                                                if (userURLKEEP.contains("https://show.gotokeep.com/")) {
                                                                    String url = TextCodecUtils.extractHttpsUrl(userURLKEEP);
                                                                    LinkOpener.openInBrowser(getActivity(), url);
                                                                } else {
                                                                    ToastUtils.showToast("链接非法", false);
                                                                }
                                                                break;
                                                            case "1013":
                                                                // 从文本中提取https链接后打开
                                                                String url = TextCodecUtils.extractHttpsUrl(itemsBean.getUserURL1());
                                                                Log.e("MotionScene", "onItemClick: " + url);
                                                                LinkOpener.openInBrowser(getActivity(), url);
                                                                break;
                                                            case "1017":
                                                                String userURLDingTalk = itemsBean.getUserURL1();
                                                                // Code 1017 uses the same containment check, but on
                                                                // success it opens the whole stored value unchanged
                                                                // and extracts nothing.
                                                                if (userURLDingTalk.contains("https://h5.dingtalk.com/")) {
                                                                    LinkOpener.openInBrowser(getActivity(), userURLDingTalk);
                                                                } else {
                                                                    ToastUtils.showToast("链接非法", false);
                                                                }
                                                                break;
                                                            // Codes with no case here, such as those not listed
                                                            // above, do nothing.
                                                            default:
                                                                break;
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }

                                } else if (userAppBean.getResultCode() == -2) {
                                    // Forced logout, as in the other two requests: clear stored
                                    // data, open the splash screen, finish the host and show the
                                    // server message.
                                    SpUtils.clearAll();
                                    Intent intent = new Intent(MyApplication.getAppContext(), SplashActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                    ToastUtils.showToast(userAppBean.getResultMessage(), false);
                                } else {
                                    ToastUtils.showToast(userAppBean.getResultMessage(), false);
                                }
                            } else {
                                // A body that parses to nothing shows the null_data string. This
                                // differs from loadData, which shows the empty-state view instead.
                                ToastUtils.showToast(getResources().getString(R.string.null_data), false);
                            }
                        }
                    }
                });
    }

    /**
     * Must be implemented by the host activity; onAttach enforces this. onHistorySelected receives
     * the tapped history record right after its app-list request is started, before the grid has
     * loaded.
     */
    public interface FragmentListener {
        void onHistorySelected(HistoryBean.ResultDataBean.ItemsBean clickedData);
    }
}
