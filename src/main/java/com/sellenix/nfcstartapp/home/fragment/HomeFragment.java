/*
 * Shows the user's app tiles in a three-column grid and keeps them in step with the server.
 * initData reads the phone and the stored user data, then wires the mode checkbox, the tap and
 * long-press listener and a drag helper. It then calls loadAllApps, which on success calls
 * loadUserApps to fill userApps, append an add tile and build thirdAdapter. Adding goes through
 * showAddAppDialog, editing through updateJumpUrl, ordering through saveOrder after each drag, and
 * the show-all mode through setShowAll. Every request shows the shared loadingDialog before it
 * starts and dismisses it afterwards, except setShowAll.
 */
package com.sellenix.nfcstartapp.home.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.adapter.AppListAdapter;
import com.sellenix.nfcstartapp.adapter.ThridAppListAdapter;
import com.sellenix.nfcstartapp.base.BaseFragment;
import com.sellenix.nfcstartapp.bean.AllAppBean;
import com.sellenix.nfcstartapp.bean.BaseBean;
import com.sellenix.nfcstartapp.bean.LoginBean;
import com.sellenix.nfcstartapp.bean.UserAppBean;
import com.sellenix.nfcstartapp.utils.DialogUtils;
import com.sellenix.nfcstartapp.utils.LinkOpener;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.sellenix.nfcstartapp.utils.TimeUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 主页
 */

public class HomeFragment extends BaseFragment {

    /**
     * Log tag shared with the click listeners in this package.
     */
    static final String TAG = HomeFragment.class.getSimpleName();
    private CheckBox             directCheckBox; //显示全部
    private CheckBox             profileCheckBox; //个人名片
    private TextView descView; //内容描述
    private RecyclerView         thirdAppList;  // 附加app列表
    /**
     * Built in loadUserApps, so it stays null until the user list arrives; the checkbox listener
     * checks for null before using it.
     */
    ThridAppListAdapter thirdAdapter;   // 单个、全部切换
    /**
     * Created in initData; AppItemClickListener calls startDrag on it after a long press.
     */
    ItemTouchHelper     touchHelper;  //拖拽帮助类
    /**
     * Adapter for the surplus apps. initData creates one, showAddAppDialog replaces it each time
     * its list loads, and DeleteAppCallback adds deleted items to the current one.
     */
    AppListAdapter      appAdapter;
    /**
     * Account phone sent as PhoneNO in the requests; initData takes it from the intent extra, or
     * from stored preferences when the extra is empty.
     */
    String              phone;
    /**
     * JSON of the logged-in user from stored preferences, parsed again on every setShowAll call.
     */
    private String userData;
    private LinearLayout                          helpLayout;
    private List<AllAppBean.ResultDataBean.ItemsBean>       allApps           = new ArrayList<>();
    /**
     * The same list backs thirdAdapter and AppItemClickListener, and its last element is the add
     * tile. Dragging reorders entries in place and a confirmed delete removes one in place.
     */
    final   List<UserAppBean.ResultDataBean.ItemsBean>       userApps          =
            new ArrayList<UserAppBean.ResultDataBean.ItemsBean>();  //用户app列表
    /**
     * Apps the user can still add, refilled on every load in showAddAppDialog.
     */
    private List<UserAppBean.ResultDataBean.ItemsBean>      surplusApps       = new ArrayList<>(); //剩余App
    /**
     * Both the ASCII slash and the full-width slash count as separators.
     */
    private String                                separator         = "/／";
    /**
     * source plus "" is the whole inserted text, not just start to end. Returning an empty string
     * drops an insertion when that text occurs in separator, such as typing / or ／. Returning null
     * keeps any other input unchanged.
     */
    InputFilter                                            slashFilter       = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source != null && separator.contains(source + "")) {
                return "";
            }
            return null;
        }
    };

    @Override
    public View createView() {
        View view = View.inflate(getActivity(), R.layout.fragment_home, null);
        directCheckBox = view.findViewById(R.id.cb_direct);
        profileCheckBox = view.findViewById(R.id.cb_profile);
        descView = view.findViewById(R.id.tv_dsc);
        thirdAppList = view.findViewById(R.id.rv_add_third_list);
        helpLayout = view.findViewById(R.id.ll_help);
        return view;
    }


    /**
     * 查看更多应用
     */
    final void showAddAppDialog() {
        // The dialog appears at once with an empty grid; its list is fetched below and filled in
        // when the reply arrives.
        View view = View.inflate(getActivity(), R.layout.dialog_app_item, null);
        //显示dialog
        Dialog dialog = DialogUtils.createDialog(view, getActivity());
        dialog.show();
        //设置view关闭
        View cancelView = view.findViewById(R.id.dialog_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        Log.e(TAG, "initShareDialog: allList " + allApps.size() + "userList" + userApps.size());
        RecyclerView appList = view.findViewById(R.id.rv_app_list);
        OkHttpUtils
                .post()
                .url("https://www.backend.example//APIInterface/GetSurplusAPPList")
                .addParams("PhoneNO", phone)
                .addParams("TimeStamp", String.valueOf(TimeUtils.getTimestampSeconds()))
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
                        ToastUtils.showToast(getString(R.string.connect_error), false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "剩余onResponse: " + response);
                        if (response != null) {
                            AllAppBean allAppBean = new Gson().fromJson(response, AllAppBean.class);
                            int resultCode = allAppBean.getResultCode();
                            // Only result code 1 rebuilds the grid; a null item list leaves the
                            // grid without an adapter from this load.
                            if (resultCode == 1) {
                                List<AllAppBean.ResultDataBean.ItemsBean> items = allAppBean.getResultData().getItems();
                                // Cleared before the null check, so a reply with no items also
                                // empties the list kept from an earlier load.
                                surplusApps.clear();
                                if (items == null) {
                                    return;
                                }
                                for (int i = 0; i < items.size(); i++) {
                                    AllAppBean.ResultDataBean.ItemsBean itemsBean = items.get(i);
                                    // Each surplus entry is wrapped as a user-app item so it can
                                    // be appended straight into the user grid. Name, logo path,
                                    // guid, code, URL1 and the IsDel value carry over, the other
                                    // strings are empty and the int argument is fixed at 1.
                                    surplusApps.add(new UserAppBean.ResultDataBean.ItemsBean(
                                            itemsBean.getName(),
                                            "",
                                            "",
                                            "",
                                            itemsBean.getLogoImagePath(),
                                            itemsBean.getGuid(),
                                            "",
                                            "",
                                            itemsBean.getCode(),
                                            1, itemsBean.getURL1(), "", "", itemsBean.getIsDel()));
                                }
                                // A new adapter replaces the field on every load, so a later
                                // delete adds to this one. This grid has four columns, against
                                // three in the main grid.
                                appAdapter = new AppListAdapter(getActivity(), surplusApps);
                                appList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                                appList.setAdapter(appAdapter);
                                appAdapter.setOnItemClickListener(new AppListAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(final View view, final UserAppBean.ResultDataBean.ItemsBean data, final int position) {
                                        final String appCode = data.getAppCode();
                                        final int stamp = TimeUtils.getTimestampSeconds();
                                        // SysType 1 on OptUserAPP, where DeleteAppClickListener
                                        // sends 2.
                                        OkHttpUtils
                                                .post()
                                                .url("https://www.backend.example/APIInterface/OptUserAPP")
                                                .addParams("PhoneNO", phone)
                                                .addParams("TimeStamp", String.valueOf(stamp))
                                                .addParams("APPCode", appCode)
                                                .addParams("SysType", String.valueOf(1))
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
                                                        ToastUtils.showToast(getString(R.string.connect_error), false);
                                                    }

                                                    @Override
                                                    public void onResponse(String response, int id) {
                                                        Log.e(TAG, "增加App列表onResponse: " + response);
                                                        if (response != null) {
                                                            UserAppBean userAppBean = new Gson().fromJson(response, UserAppBean.class);
                                                            if (userAppBean != null) {
                                                                int resultCode = userAppBean.getResultCode();
                                                                // The item moves only on code 1: it is appended to
                                                                // the main grid through addMoreItems and removed
                                                                // from surplusApps at the tapped position. The
                                                                // server message is toasted either way.
                                                                if (resultCode == 1) {
                                                                    List<UserAppBean.ResultDataBean.ItemsBean> addedApps = new ArrayList<>();
                                                                    addedApps.add(data);
                                                                    thirdAdapter.addMoreItems(addedApps);
                                                                    surplusApps.remove(position);
                                                                    appAdapter.notifyDataSetChanged();
                                                                }
                                                                ToastUtils.showToast(userAppBean.getResultMessage(), true);
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * 保存拖拽后的顺序
     */
    private void saveOrder(final List<UserAppBean.ResultDataBean.ItemsBean> appBeans) {
        String json = new Gson().toJson(appBeans);
        Log.e(TAG, "initSwapPosition: " + json);
        Log.e(TAG, "initSwapPosition: " + phone + "时间戳" + String.valueOf(TimeUtils.getTimestampSeconds()));
        // Posts the whole userApps list in its current order as JSON in Data, trailing add tile
        // included; clearView calls this once after every drag.
        OkHttpUtils.post()
                .url("https://www.backend.example//APIInterface/SortUserAPP")
                .addParams("TimeStamp", String.valueOf(TimeUtils.getTimestampSeconds()))
                .addParams("PhoneNO", phone)
                .addParams("Data", new Gson().toJson(appBeans))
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
                        ToastUtils.showToast(getString(R.string.connect_error), false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "排序onResponse: " + response);
                        if (response != null) {
                            BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                            int resultCode = baseBean.getResultCode();
                            // The server message is toasted whatever the result code, and nothing
                            // else changes locally.
                            ToastUtils.showToast(baseBean.getResultMessage(), false);
                        }
                    }
                });
    }


    /**
     * 修改跳转url
     *
     * @param modUrl
     */
    final void updateJumpUrl(final String modUrl, String appCode, int timeStamp, String phone, final Dialog dialog) {
        // SaveAppClickListener uses this for both URL saves and card saves; the phone and
        // timestamp come from the caller.
        OkHttpUtils.post()
                .url("https://www.backend.example/APIInterface/ModUserAPPUrl")
                .addParams("PhoneNO", phone)
                .addParams("TimeStamp", String.valueOf(timeStamp))
                .addParams("APPCode", appCode)
                .addParams("ModUrl", modUrl)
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
                        ToastUtils.showToast(getString(R.string.connect_error), false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "修改跳转UrlonResponse: " + response);
                        if (response != null) {
                            BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                            int resultCode = baseBean.getResultCode();
                            // The edit dialog closes only on success, so after a rejected value
                            // the user can correct it in place.
                            if (resultCode == 1) {
                                ToastUtils.showToast(baseBean.getResultMessage(), true);
                                dialog.dismiss();
                            } else {
                                ToastUtils.showToast(baseBean.getResultMessage(), true);
                            }
                        }
                    }
                });
    }


    public void dialPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 加载用户app列表
     */
    private void loadUserApps(final List<AllAppBean.ResultDataBean.ItemsBean> allApps) {
        int timestamp = TimeUtils.getTimestampSeconds();
        OkHttpUtils
                .post()
                .url("https://www.backend.example/APIInterface/GetUserAPPList")
                .addParams("PhoneNO", phone)
                .addParams("TimeStamp", String.valueOf(timestamp))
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
                        ToastUtils.showToast(getString(R.string.connect_error), false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "获取用户App列表onResponse: " + response);
                        if (response != null) {
                            UserAppBean userAppBean = new Gson().fromJson(response, UserAppBean.class);
                            if (userAppBean != null) {
                                int resultCode = userAppBean.getResultCode();
                                if (resultCode == 1) {
                                    // Items are appended to userApps rather than replacing it. The
                                    // add tile, code 1100 with the add logo path, is appended
                                    // after them whether or not the server sent items, so it is
                                    // the last entry.
                                    List<UserAppBean.ResultDataBean.ItemsBean> items = userAppBean.getResultData().getItems();
                                    if (items != null) {
                                        userApps.addAll(items);
                                        userApps.add(new UserAppBean.ResultDataBean.ItemsBean("", "", "", "", "/Logo/add.png",
                                                "", "", "", "1100", 1, "", "", "", 0));
                                    } else {
                                        userApps.add(new UserAppBean.ResultDataBean.ItemsBean("", "", "", "", "/Logo/add.png",
                                                "", "", "", "1100", 1, "", "", "", 0));
                                    }

                                    // The adapter is created only here, over the same userApps
                                    // list that the touch and drag code edit.
                                    thirdAdapter = new ThridAppListAdapter(getActivity(), userApps);
                                    thirdAppList.setAdapter(thirdAdapter);
                                    thirdAppList.setLayoutManager(new GridLayoutManager(getActivity(), 3));

                                    // The stored mode defaults to 2. Mode 2 unchecks the box,
                                    // labels it 显示唯一 and turns dimming off; any other value checks
                                    // it, labels it 显示全部 and turns dimming on. If setChecked
                                    // changes the state, the initData listener also runs and posts
                                    // the mode.
                                    int isShowAll = SpUtils.decodeInt("IsShowAll", 2);
                                    if (isShowAll == 2) {
                                        directCheckBox.setChecked(false);
                                        directCheckBox.setText("显示唯一");
                                        thirdAdapter.setDimEnabled(false);
                                        descView.setText(R.string.content_dsc_full);
                                    } else {
                                        directCheckBox.setText("显示全部");
                                        directCheckBox.setChecked(true);
                                        thirdAdapter.setDimEnabled(true);
                                        descView.setText(R.string.content_dsc);

                                    }


                                } else {
                                    ToastUtils.showToast(userAppBean.getResultMessage(), false);
                                }
                            } else {
                                ToastUtils.showToast(getString(R.string.null_data), false);
                            }
                        }
                    }
                });
    }

    /**
     * @param showAll 更新显示全部或者单个
     */
    private void setShowAll(final int showAll) {
        // Parses the stored user JSON, sets its show-all value and posts the whole object.
        // IsShowAll is saved locally only when the server answers code 1, while the checkbox has
        // already changed by then.
        LoginBean.ResultDataBean.ItemsBean user = null;
        Log.e(TAG, "UpdateAllAppOrOne: " + userData);
        user = new Gson().fromJson(userData, LoginBean.ResultDataBean.ItemsBean.class);
        user.setShowAll(showAll);
        // Unlike the other requests, this one shows no loading dialog.
        OkHttpUtils
                .post()
                .url("https://www.backend.example/APIInterface/SysUserInfo")
                .addParams("Data", new Gson().toJson(user))
                .addParams("TimeStamp", String.valueOf(TimeUtils.getTimestampSeconds()))
                .addParams("SysType", "2")
                .build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getString(R.string.connect_error), false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: " + response);
                        if (response != null) {
                            BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                            int resultCode = baseBean.getResultCode();
                            if (resultCode == 1) {
                                SpUtils.encode("IsShowAll", showAll);
                            }
                        }
                    }
                });
    }

    /**
     * 加载所有App列表
     *
     *
     */

    private void loadAllApps() {
        OkHttpUtils
                .post()
                .url("https://www.backend.example/APIInterface/GetAllAPPList")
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
                        ToastUtils.showToast(getString(R.string.connect_error), false);
                        Log.e(TAG, "全部app onError: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "所有列表onResponse: " + response);
                        if (response != null) {
                            AllAppBean allAppBean = new Gson().fromJson(response, AllAppBean.class);
                            if (allAppBean != null) {
                                int resultCode = allAppBean.getResultCode();
                                if (resultCode == 1) {
                                    List<AllAppBean.ResultDataBean.ItemsBean> items = allAppBean.getResultData().getItems();
                                    // An empty or missing list returns here, so loadUserApps is
                                    // never called and the user grid gets no adapter.
                                    if (items == null || items.size() == 0) {
                                        return;
                                    }
                                    allApps.addAll(items);
                                    // Chained here so the user list is requested only after the
                                    // full list has loaded successfully.
                                    loadUserApps(items);
                                } else {
                                    ToastUtils.showToast(allAppBean.getResultMessage(), true);
                                }
                            }
                        }
                    }


                });
    }

    @Override
    public void initData() {
        userData = SpUtils.decodeString("UserData");
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkOpener.openInBrowser(getActivity(), "https://shop.example/");
            }
        });
        // The intent extra wins; the stored phone is used when the extra is missing or empty.
        phone = getActivity().getIntent().getStringExtra("phone");
        if (TextUtils.isEmpty(phone)) {
            phone = SpUtils.decodeString("phone");
        }

        // Gives appAdapter a value before the add dialog first loads, so a delete that happens
        // earlier still has an adapter to add to.
        appAdapter = new AppListAdapter(getActivity(), surplusApps);
        directCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.getId() == R.id.cb_direct) {
                    Log.e(TAG, "onCheckedChanged: " + isChecked);
                    Log.e(TAG, "onCheckedChanged_cb_direct: " + directCheckBox.isChecked());
                    //设置显示唯一
                    if (!directCheckBox.isChecked()) {
                        // Unchecked means mode 2 and checked means mode 1. The UI switches at
                        // once, setShowAll stores the mode after the server accepts it, and
                        // profileCheckBox is set to match the direct box.
                        profileCheckBox.setChecked(false);
                        directCheckBox.setText("显示唯一");
                        if (thirdAdapter != null) thirdAdapter.setDimEnabled(false);
                        descView.setText(R.string.content_dsc_full);
                        setShowAll(2);

                    } else {
                        if (thirdAdapter != null) thirdAdapter.setDimEnabled(true);
                        descView.setText(R.string.content_dsc);
                        setShowAll(1);
                        profileCheckBox.setChecked(true);
                        directCheckBox.setText("显示全部");

                    }
                    if (thirdAdapter != null) thirdAdapter.notifyDataSetChanged();
                }
            }
        });


        // Taps and long presses on the grid go to AppItemClickListener, which works on the same
        // userApps list as the adapter.
        thirdAppList.addOnItemTouchListener(new AppItemClickListener(this,thirdAppList, userApps));

        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                // Drags are started only by AppItemClickListener.onItemLongClick through
                // startDrag, so ItemTouchHelper's own long-press detection stays off.
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags;
                // A grid can move items in all four directions, any other layout only vertically.
                // Swipe flags are 0, so swiping never removes an item.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {


                //默认拖动后交换位置
                //获取drag开始的position
                int fromPosition = viewHolder.getAdapterPosition();
                //获取drag结束的position
                int toPosition = target.getAdapterPosition();
                //交换数据位置
                if (fromPosition < toPosition) {
                    // Moving one step at a time shifts the items in between; dragging from 0 to 2
                    // over A,B,C swaps 0-1 then 1-2, giving B,C,A.
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(userApps, i, i + 1);
                    }
                } else {
                    // Dragging back from 2 to 0 over B,C,A swaps 2-1 then 1-0, giving A,B,C.
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(userApps, i, i - 1);
                    }
                }
                Log.e(TAG, "onMove: " + new Gson().toJson(userApps));
                //交换后需要通知更新
                thirdAdapter.notifyItemMoved(fromPosition, toPosition);
                // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking
                // from the new position.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                //不处理滑动删除
                viewHolder.getAdapterPosition();
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                //选中某个item后保持状态
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    // The background is made transparent only while an item is selected for
                    // dragging.
                    viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }


            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // clearView runs when the drag ends, so the order is posted once per drag rather
                // than once per step in onMove.
                saveOrder(userApps);
                // After saving, the checkbox, dimming and description are reset from the stored
                // mode and the whole grid is redrawn.
                int isShowAll = SpUtils.decodeInt("IsShowAll", 2);
                Log.e(TAG, "isShowAll: " + isShowAll);
                if (isShowAll == 2) {
                    directCheckBox.setText("显示唯一");
                    directCheckBox.setChecked(false);
                    thirdAdapter.setDimEnabled(false);
                    descView.setText(R.string.content_dsc_full);
                } else {
                    directCheckBox.setText("显示全部");
                    directCheckBox.setChecked(true);
                    thirdAdapter.setDimEnabled(true);
                    descView.setText(R.string.content_dsc);
                }
                thirdAdapter.notifyDataSetChanged();

            }
        });
        touchHelper.attachToRecyclerView(thirdAppList);
        // Starts the load chain: loadAllApps, then loadUserApps, which builds thirdAdapter.
        loadAllApps();
    }
}
