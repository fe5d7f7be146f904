/*
 * Drives a home screen that loads the signed-in user's tiles from a server into a three-column
 * grid and lets the user add, edit, open, delete and reorder them through dialogs and dragging.
 * Every server call is a form POST carrying the stored token and a seconds timestamp. Each one
 * treats result code 1 as success and -2 as a lost session that wipes stored preferences and
 * returns to SplashActivity. The list userAppItems is shared by the adapter, the touch listener
 * and the drag helper, so taps, deletes and reorders all index the same data. createView must run
 * before initData, which reads the phone number, fires the user-info and tile-list requests, and
 * wires the checkboxes, click dialogs and drag sorting.
 */
package com.sellenix.nfcstartapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.activity.SplashActivity;
import com.sellenix.nfcstartapp.adapter.HomeAdapter;
import com.sellenix.nfcstartapp.adapter.SurAppListAdapter;
import com.sellenix.nfcstartapp.base.BaseFragment;
import com.sellenix.nfcstartapp.base.MyApplication;
import com.sellenix.nfcstartapp.bean.AllAppBean;
import com.sellenix.nfcstartapp.bean.BaseBean;
import com.sellenix.nfcstartapp.bean.LoginBean;
import com.sellenix.nfcstartapp.bean.UserAppBean;
import com.sellenix.nfcstartapp.utils.DialogUtils;
import com.sellenix.nfcstartapp.utils.LinkOpener;
import com.sellenix.nfcstartapp.utils.OnRecyclerItemClickListener;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.sellenix.nfcstartapp.utils.TextCodecUtils;
import com.sellenix.nfcstartapp.utils.TimeUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Keeps one in-memory list of the user's tiles and one of the tiles that can still be added.
 * Network callbacks change these lists and then notify the matching adapter, so each list and its
 * adapter must always be updated together.
 */
public class HomeFragment extends BaseFragment {
    private final static String logTag = HomeFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private CheckBox checkBoxAllOnly, checkBoxOpenClose;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Backing list handed to HomeAdapter, the item-touch listener and the drag callback. After a
     * successful load it ends with a placeholder tile whose app code is "1100", which opens the
     * add dialog and is kept out of long-press dragging.
     */
    private List<UserAppBean.ResultDataBean.ItemsBean> userAppItems = new ArrayList<>();
    /**
     * Addable tiles shown in the add dialog, cleared and refilled on every surplus-list response;
     * a click later removes the chosen entry by its grid position.
     */
    private List<UserAppBean.ResultDataBean.ItemsBean> surplusAppItems = new ArrayList<>();
    /**
     * Created in initData after the two load requests are issued; their callbacks call setMode,
     * setDimmed and setAdapter on it, so it must be assigned before they run.
     */
    private HomeAdapter adapter;
    private SurAppListAdapter surAppAdapter;
    /**
     * Read once, when the touch listener is built in initData, so later changes to this field
     * never reach that listener.
     */
    public boolean dragEnabled;
    /**
     * Filled in initData from the stored "phone" value and sent as PhoneNO by most requests here;
     * it is null until initData runs.
     */
    private String phoneNo;//电话号码

    public HomeFragment() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String data = (String) msg.obj;
                Toast.makeText(getActivity(), data, Toast.LENGTH_SHORT).show();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        };
    }

    /**
     * 添加剩余App的dialog
     */
    private void showSurplusAppDialog() {
        // The dialog is shown before the request is sent, so it first appears with an empty grid
        // that the response fills in.
        View contentView = View.inflate(getActivity(), R.layout.dialog_sur_app_item, null);
        Dialog dialog = DialogUtils.createDialog(contentView, getActivity());
        dialog.show();

        RecyclerView rvSurApp = contentView.findViewById(R.id.rv_surapp);
        View ivClose = contentView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        String url = "https://www.nfcportal.example//APIInterface/GetSurplusAPPList";
        final PostFormBuilder requestBuilder = OkHttpUtils
                .post()
                .url(url)
                .addParams("PhoneNO", phoneNo)
                .addParams("Token", SpUtils.decodeString("token"))
                .addParams("TimeStamp", String.valueOf(TimeUtils.getTimestampSeconds()));
        // The callbacks run as onBefore, then onResponse or onError, then onAfter, which is why
        // the shared loading dialog is shown in onBefore and hidden in onAfter.
        requestBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only shows a toast; the dialog stays open with no tiles.
                ToastUtils.showToast(MyApplication.getAppContext().getString(R.string.connect_error), false);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(logTag, "剩余onResponse: " + response);
                // The body is parsed into AllAppBean; only result codes 1 and -2 are handled, so
                // any other code leaves the grid empty without a message.
                if (response != null) {
                    Gson gson = new Gson();
                    AllAppBean allAppBean = gson.fromJson(response, AllAppBean.class);
                    if (allAppBean.getResultCode() == 1) {
                        AllAppBean.ResultDataBean resultData = allAppBean.getResultData();
                        List<AllAppBean.ResultDataBean.ItemsBean> items = resultData.getItems();
                        // The old entries are dropped before the null check, so a success response
                        // with no item list leaves nothing stale behind and attaches no adapter.
                        surplusAppItems.clear();
                        if (items == null) {
                            return;
                        }
                        for (int i = 0; i < items.size(); i++) {
                            AllAppBean.ResultDataBean.ItemsBean itemsBean = items.get(i);
                            // Each server entry is repacked into the tile type the home list uses,
                            // keeping name, logo path, guid, code, URL1 and the delete flag, with
                            // the other text fields empty and the int field set to 1, so the same
                            // object can later go straight into the home adapter.
                            UserAppBean.ResultDataBean.ItemsBean item = new UserAppBean.ResultDataBean.ItemsBean(
                                    itemsBean.getName(),
                                    "",
                                    "",
                                    "",
                                    itemsBean.getLogoImagePath(),
                                    itemsBean.getGuid(),
                                    "",
                                    "",
                                    itemsBean.getCode(),
                                    1,
                                    itemsBean.getURL1(),
                                    "",
                                    "",
                                    itemsBean.getIsDel()
                            );
                            surplusAppItems.add(item);
                        }
                        // A fresh adapter is built on every response, so each opening of the
                        // dialog rebuilds the grid from surplusAppItems.
                        surAppAdapter = new SurAppListAdapter(getActivity(), surplusAppItems);
                        // Four columns here, unlike the three-column home grid.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
                        rvSurApp.setLayoutManager(gridLayoutManager);
                        rvSurApp.setAdapter(surAppAdapter);
                        //点击事件
                        surAppAdapter.setOnItemClickListener(new SurAppListAdapter.OnSurAppClickListener() {
                            @Override
                            public void onItemClick(View view, UserAppBean.ResultDataBean.ItemsBean item, int position) {
                                //点击之后 发送请求添加，请求成功后移除并刷新适配器，提示用户
                                String appCode = item.getAppCode();
                                // The clicked item and its position are captured by this callback
                                // and used again when the add request returns.
                                int timestampSeconds = TimeUtils.getTimestampSeconds();
                                // SysType 1 on this endpoint adds the tile; deleteUserApp posts
                                // the same endpoint with SysType 2 to remove one.
                                OkHttpUtils
                                        .post()
                                        .url("https://www.nfcportal.example/APIInterface/OptUserAPP")
                                        .addParams("PhoneNO", phoneNo)
                                        .addParams("TimeStamp", String.valueOf(timestampSeconds))
                                        .addParams("APPCode", appCode)
                                        .addParams("SysType", String.valueOf(1))
                                        .addParams("Token", SpUtils.decodeString("token"))
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                ToastUtils.showToast(MyApplication.getAppContext().getString(R.string.connect_error), false);
                                            }

                                            @Override
                                            public void onResponse(String response, int id) {
                                                Log.e(logTag, "增加App列表onResponse: " + response);
                                                if (response != null) {
                                                    UserAppBean userAppBean = new Gson().fromJson(response, UserAppBean.class);
                                                    if (userAppBean != null) {
                                                        if (userAppBean.getResultCode() == 1) {
                                                            List<UserAppBean.ResultDataBean.ItemsBean> addappitems = new ArrayList<>();
                                                            addappitems.add(item);
                                                            // On success the tile moves from one list to the
                                                            // other: the home adapter receives it through
                                                            // addItems, and the surplus entry is removed.
                                                            adapter.addItems(addappitems);
                                                            // Removal is by the position captured at click time,
                                                            // which matches the grid as long as surplusAppItems
                                                            // has not changed since the click.
                                                            surplusAppItems.remove(position);
                                                            surAppAdapter.notifyDataSetChanged();
                                                            ToastUtils.showToast(userAppBean.getResultMessage(), false);
                                                        } else if (userAppBean.getResultCode() == -2) {
                                                            // A -2 code clears every stored preference, token
                                                            // included, then starts SplashActivity and finishes
                                                            // the host activity; the same branch appears in
                                                            // every request in this class.
                                                            SpUtils.clearAll();
                                                            if (isAdded()) {
                                                                startActivity(new Intent(MyApplication.getAppContext(), SplashActivity.class));
                                                                getActivity().finish();
                                                            }
                                                            ToastUtils.showToast(userAppBean.getResultMessage(), false);
                                                        } else {
                                                            ToastUtils.showToast(userAppBean.getResultMessage(), false);
                                                        }
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onAfter(int id) {
                                                super.onAfter(id);
                                                // Dismissing in onAfter hides the loading dialog
                                                // whether the request succeeded or failed.
                                                loadingDialog.dismiss();
                                            }

                                            @Override
                                            public void onBefore(Request request, int id) {
                                                super.onBefore(request, id);
                                                // The loading dialog is shown over the open add
                                                // dialog while the request is running.
                                                loadingDialog.show();
                                            }
                                        });
                            }
                        });
                    } else if (allAppBean.getResultCode() == -2) {
                        SpUtils.clearAll();
                        if (isAdded()) {
                            startActivity(new Intent(MyApplication.getAppContext(), SplashActivity.class));
                            getActivity().finish();
                        }
                        ToastUtils.showToast(allAppBean.getResultMessage(), false);
                    }
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                loadingDialog.dismiss();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                loadingDialog.show();
            }
        });
    }

    /**
     * 获取用户所有App列表
     */
    private void loadUserApps() {
        //1100最后添加 服务器返回什么顺序是什么
        String deviceId = SpUtils.decodeString("deviceId");
        // The stored device id is only logged; it is not sent with this request.
        Log.e(logTag, "initGetUserAppList: " + deviceId);

        int timestampSeconds = TimeUtils.getTimestampSeconds();
        // Tiles are shown in the order the server returns them; nothing is sorted on this side.
        OkHttpUtils
                .post()
                .url("https://www.nfcportal.example/APIInterface/GetUserAPPList")
                .addParams("PhoneNO", phoneNo)
                .addParams("TimeStamp", String.valueOf(timestampSeconds))
                .addParams("Token", SpUtils.decodeString("token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(MyApplication.getAppContext().getString(R.string.connect_error), false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(logTag, "获取用户App列表onResponse: " + response);
                        if (response != null) {
                            UserAppBean userAppBean = new Gson().fromJson(response, UserAppBean.class);
                            if (userAppBean != null) {
                                if (userAppBean.getResultCode() == 1) {
                                    List<UserAppBean.ResultDataBean.ItemsBean> items = userAppBean.getResultData().getItems();
                                    if (items != null) {
                                        // Server tiles are appended to whatever userAppItems
                                        // already holds; the list is not cleared here, so this
                                        // method expects to run once per fragment view.
                                        userAppItems.addAll(items);
                                        // The add placeholder, with app code "1100" and logo path
                                        // "/Logo/add.png", is always appended last, so after a
                                        // successful load the grid holds at least this one tile.
                                        userAppItems.add(new UserAppBean.ResultDataBean.ItemsBean("", "", "", "", "/Logo/add.png", "", "", "", "1100", 1, "",  "", "", 0));
                                    } else {
                                        // With no items from the server, the grid holds only the
                                        // add tile.
                                        userAppItems.add(new UserAppBean.ResultDataBean.ItemsBean("", "", "", "", "/Logo/add.png", "", "", "", "1100", 1, "",  "", "", 0));
                                    }
                                    // The adapter already wraps userAppItems, so attaching it here
                                    // shows the loaded list.
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                                } else if (userAppBean.getResultCode() == -2) {
                                    SpUtils.clearAll();
                                    if (isAdded()) {
                                        startActivity(new Intent(MyApplication.getAppContext(), SplashActivity.class));
                                        getActivity().finish();
                                    }
                                    ToastUtils.showToast(userAppBean.getResultMessage(), false);
                                }
                            }else{
                                // A null bean shows the null-data toast; a non-null bean with a
                                // code other than 1 or -2 shows nothing.
                                ToastUtils.showToast(MyApplication.getAppContext().getString(R.string.null_data),false);
                            }
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        loadingDialog.show();
                    }
                });
    }

    /**
     * 从服务器获取用户信息
     */
    private void loadUserInfo() {
        // Reads the user's showAll value from the server and copies it onto both checkboxes and
        // the adapter.
        int timestampSeconds = TimeUtils.getTimestampSeconds();
        // PhoneNO is read straight from the stored "phone" value rather than from the phoneNo
        // field.
        OkHttpUtils.post()
                .addParams("TimeStamp", String.valueOf(timestampSeconds))
                .addParams("PhoneNO", SpUtils.decodeString("phone"))
                .addParams("Token", SpUtils.decodeString("token"))
                .url("https://www.nfcportal.example/APIInterface/GetUserInfo")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(logTag, "onError: " + e.getMessage());
                        ToastUtils.showToast("获取用户信息失败,请检查网络", false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(logTag, "获取用户信息onResponse: " + response);
                        if (response != null) {
                            BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                            // Gson returns null for an empty body, which lands here with the
                            // null-data toast.
                            if (baseBean == null) {
                                ToastUtils.showToast(MyApplication.getAppContext().getString(R.string.null_data),false);
                                return;
                            }
                            if (baseBean.getResultCode() == 1) {
                                BaseBean.ResultDataBean resultData = baseBean.getResultData();
                                if (resultData != null) {
                                    BaseBean.ResultDataBean.ItemsBean items = resultData.getItems();
                                    boolean isShowAll = SpUtils.decodeBoolean("isShowAll");
                                    int showAll = items.getShowAll();
                                    Log.e(logTag, "initData: " + showAll);
                                    // Value 3 checks the open-close box and sets mode 3. Any other
                                    // value clears that box and sets mode 4; then 2 clears the
                                    // all-only box and undims, 1 checks it and dims, and other
                                    // values leave it as it was. For example, a stored 1 gives
                                    // open-close off, mode 4, all-only on, dimmed.
                                    if (showAll == 3) {
                                        // This setChecked fires the open-close change listener,
                                        // but that listener ignores changes that are not pressed,
                                        // so no update is sent back to the server.
                                        checkBoxOpenClose.setChecked(true);
                                        adapter.setMode(3);
                                    } else {
                                        checkBoxOpenClose.setChecked(false);
                                        adapter.setMode(4);
                                        if (showAll == 2) {
                                            checkBoxAllOnly.setChecked(false);
                                            adapter.setDimmed(false);
                                        } else if (showAll == 1){
                                            checkBoxAllOnly.setChecked(true);
                                            adapter.setDimmed(true);
                                        }
                                    }
                                }
                            } else if (baseBean.getResultCode() == -2) {
                                SpUtils.clearAll();
                                if (isAdded()) {
                                    startActivity(new Intent(MyApplication.getAppContext(), SplashActivity.class));
                                    getActivity().finish();
                                }
                                ToastUtils.showToast(baseBean.getResultMessage(), false);
                            }
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        loadingDialog.show();
                    }
                });
    }

    /**
     * 每次有移动操作 就刷新列表同步服务器位置 排序
     */
    private void syncAppOrder(List<UserAppBean.ResultDataBean.ItemsBean> userAppItems) {
        // Sends the whole current order to the server after a drag; the add placeholder is part of
        // the list and is serialized like any other tile.
        String json = new Gson().toJson(userAppItems);
        Log.e(logTag, "initSwapPosition: " + json);
        Log.e(logTag, "initSwapPosition: " + phoneNo + "时间戳" + String.valueOf(TimeUtils.getTimestampSeconds()));
        OkHttpUtils.post()
                .url("https://www.nfcportal.example//APIInterface/SortUserAPP")
                .addParams("TimeStamp", String.valueOf(TimeUtils.getTimestampSeconds()))
                .addParams("PhoneNO", phoneNo)
                .addParams("Data", new Gson().toJson(userAppItems))
                .addParams("Token", SpUtils.decodeString("token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(MyApplication.getAppContext().getString(R.string.connect_error), false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(logTag, "排序onResponse: " + response);
                        if (response != null) {
                            BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                            // Success and other non-session codes only show the server's message;
                            // nothing is reloaded.
                            if (baseBean.getResultCode() == 1) {
                                ToastUtils.showToast(baseBean.getResultMessage(), false);
                            } else if (baseBean.getResultCode() == -2) {
                                SpUtils.clearAll();
                                if (isAdded()) {
                                    startActivity(new Intent(MyApplication.getAppContext(), SplashActivity.class));
                                    getActivity().finish();
                                }
                                ToastUtils.showToast(baseBean.getResultMessage(), false);
                            } else {
                                ToastUtils.showToast(baseBean.getResultMessage(), false);
                            }
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        loadingDialog.show();
                    }
                });
    }

    /**
     * 更新App跳转URL
     *
     * @param url
     * @param appCode
     */
    private void updateAppUrl(String url, String appCode, int timeStamp, String phoneNo, Dialog dialog) {
        // Posts a new link or contact string for one tile; on success it shows the server message
        // and dismisses the given dialog.
        String token = SpUtils.decodeString("token");
        Log.e(logTag, "initUpdateUrl");
        OkHttpUtils
                .post()
                .url("https://www.nfcportal.example/APIInterface/ModUserAPPUrl")
                .addParams("PhoneNO", SpUtils.decodeString("phone"))
                .addParams("TimeStamp", String.valueOf(timeStamp))
                .addParams("APPCode", appCode)
                .addParams("ModUrl", url)
                .addParams("Token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(MyApplication.getAppContext().getString(R.string.connect_error), false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(logTag, "修改跳转UrlonResponse: " + response);
                        if (response != null) {
                            BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                            // The dialog is closed only on code 1, so in the tile edit dialog a
                            // rejected value leaves it open for correction.
                            if (baseBean.getResultCode() == 1) {
                                ToastUtils.showToast(baseBean.getResultMessage(), false);
                                dialog.dismiss();
                            } else if (baseBean.getResultCode() == -2) {
                                SpUtils.clearAll();
                                if (isAdded()) {
                                    startActivity(new Intent(MyApplication.getAppContext(), SplashActivity.class));
                                    getActivity().finish();
                                }
                                ToastUtils.showToast(baseBean.getResultMessage(), false);
                            } else {
                                ToastUtils.showToast(baseBean.getResultMessage(), false);
                            }
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        loadingDialog.show();
                    }
                });
    }

    /**
     * 删除当前App
     */
    private void deleteUserApp(UserAppBean.ResultDataBean.ItemsBean item, int position) {
        // Removes one tile for the user. Because the local removal is by index, position must
        // still be the tile's index in userAppItems when the response arrives.
        OkHttpUtils
                .post()
                .url("https://www.nfcportal.example/APIInterface/OptUserAPP")
                .addParams("PhoneNO", phoneNo)
                .addParams("TimeStamp", String.valueOf(TimeUtils.getTimestampSeconds()))
                .addParams("APPCode", item.getAppCode())
                .addParams("SysType", String.valueOf(2))
                .addParams("Token", SpUtils.decodeString("token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(MyApplication.getAppContext().getString(R.string.connect_error), false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(logTag, "删除App列表onResponse: " + response);
                        if (response != null) {
                            UserAppBean userAppBean = new Gson().fromJson(response, UserAppBean.class);
                            if (userAppBean != null) {
                                // The tile leaves the local list only after the server confirms,
                                // and then the whole grid is redrawn.
                                if (userAppBean.getResultCode() == 1) {
                                    userAppItems.remove(position);
                                    adapter.notifyDataSetChanged();
                                } else if (userAppBean.getResultCode() == -2) {
                                    SpUtils.clearAll();
                                    if (isAdded()) {
                                        startActivity(new Intent(MyApplication.getAppContext(), SplashActivity.class));
                                        getActivity().finish();
                                    }
                                    ToastUtils.showToast(userAppBean.getResultMessage(), false);
                                } else {
                                    ToastUtils.showToast(userAppBean.getResultMessage(), false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        loadingDialog.show();
                    }
                });
    }

    /**
     * Factory for the host; the fragment takes no arguments.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * 点击名片弹窗
     */
    private void showCardDialog(UserAppBean.ResultDataBean.ItemsBean item, int position) {
        // Shows the business-card editor used for app code "1008"; all card fields live in the
        // tile's UserURL1 as one semicolon-separated string.
        View contentView = View.inflate(getActivity(), R.layout.dialog_card_item, null);
        //创建一个名片样式的dialog
        final Dialog dialog = DialogUtils.showDialog(contentView, getActivity(), 0.9);
        // Views are looked up on the dialog rather than on contentView, which relies on the
        // dialog's content being the inflated view.
        TextView tvSave = dialog.findViewById(R.id.tv_card_save);
        TextView tvDelete = dialog.findViewById(R.id.tv_card_delete);
        ImageView ivClose = dialog.findViewById(R.id.iv_close);
        TextView tvShare = dialog.findViewById(R.id.tv_card_share);
        // The share button only closes the dialog.
        tvShare.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Read in index order, the trailing numbers give the stored sequence name, work, company,
        // phone, email, address, site, which the save button rebuilds.
        EditText etName = dialog.findViewById(R.id.et_profile_name);//名字 - 0
        EditText etWork = dialog.findViewById(R.id.et_profile_work);//职位 - 1
        EditText etPhone = dialog.findViewById(R.id.et_profile_phone);//电话 - 3
        EditText etEmail = dialog.findViewById(R.id.et_profile_email);//邮箱 - 4
        EditText etAddress = dialog.findViewById(R.id.et_profile_address);//地址 - 5
        EditText etCompany = dialog.findViewById(R.id.et_profile_company);//公司名称 - 2
        EditText etNet = dialog.findViewById(R.id.et_profile_net);//网址 - 6

        // TextUtils.isEmpty covers both null and "", so a tile with no stored card leaves every
        // box blank.
        String message = item.getUserURL1();
        if (!TextUtils.isEmpty(message)) {
            Log.e(logTag, "onItemClick message: " + message);
            // A limit of -1 keeps trailing empty fields, so "A;;C;;;;" splits into seven entries
            // and the empty last fields still map to their boxes.
            List<String> list = new ArrayList<>(Arrays.asList(message.split(";", -1)));
            while (list.size() < 6) {
                list.add("");
            }
            Log.e(logTag, "onItemClicklist: " + list.size());
            // String.split always returns at least one element, so this passes for any non-empty
            // message; a shorter card than the six fields the save button writes shows the
            // missing ones empty.
            if (list.size() != 0) {
                etName.setText(list.get(0));
                etWork.setText(list.get(1));
                etCompany.setText(list.get(2));
                etPhone.setText(list.get(3));
                etEmail.setText(list.get(4));
                etAddress.setText(list.get(5));
                // The seventh field is optional, so strings with six fields still load.
                if (list.size() >= 7) {
                    etNet.setText(list.get(6));
                }
            }
        }

        //配置控件
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Delete sends the removal request and closes the dialog at once, without waiting for the
        // reply.
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteUserApp(item, position);
                dialog.dismiss();
            }
        });
        // Save joins the seven fields in stored order, writes the result onto the item and posts
        // it.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is trimmed, so leading or trailing spaces are never stored.
                String newName = etName.getText().toString().trim();
                String newWork = etWork.getText().toString().trim();
                String newPhone = etPhone.getText().toString().trim();
                String newEmail = etEmail.getText().toString().trim();
                String newAddress = etAddress.getText().toString().trim();
                String newCompany = etCompany.getText().toString().trim();
                String newNet = etNet.getText().toString().trim();

                // Example: name "A", company "C" and every other field empty give "A;;C;;;;", six
                // separators and seven fields.
                String cardText = newName + ";" + newWork + ";" + newCompany + ";" + newPhone + ";" + newEmail + ";" + newAddress + ";" + newNet;
                // The item changes locally before the server replies, so reopening the dialog
                // shows the new text even if the request fails.
                item.setUserURL1(cardText);
                Log.e(logTag, "onClick: " + cardText);
                //提交服务器修改跳转Url
                updateAppUrl(cardText, item.getAppCode(), TimeUtils.getTimestampSeconds(), newPhone, dialog);
                // The dialog closes right away, whatever the server answers.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 修改服务器用户showAll状态并保存到本地
     */
    public void updateShowAllStatus(int status) {
        // Changes the user's showAll value locally and then on the server; it needs a stored
        // "UserData" JSON that parses into the LoginBean item type.
        String data = SpUtils.decodeString("UserData");
        Gson gson = new Gson();
        LoginBean.ResultDataBean.ItemsBean userData = gson.fromJson(data, LoginBean.ResultDataBean.ItemsBean.class);
        // Only showAll changes; the rest of the stored user record is sent back as it was.
        userData.setShowAll(status);
        String newData = gson.toJson(userData);
        Log.e(logTag, "updateStatus: " + newData);
        // The local copy is rewritten before the request, so it keeps the new value even if the
        // server rejects it.
        SpUtils.encode("UserData", newData);
        String url = "https://www.nfcportal.example/APIInterface/SysUserInfo";
        // The whole user record goes in Data with SysType "2"; no PhoneNO is sent.
        final PostFormBuilder requestBuilder = OkHttpUtils
                .post()
                .url(url)
                .addParams("Data", newData)
                .addParams("TimeStamp", String.valueOf(TimeUtils.getTimestampSeconds()))
                .addParams("SysType", "2")
                .addParams("Token", SpUtils.decodeString("token"));
        // This request has no onBefore or onAfter, so it runs without the loading dialog.
        requestBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(MyApplication.getAppContext().getString(R.string.connect_error), false);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(logTag, "请求了修改用户信息的方法 " + response);
                if (response != null) {
                    BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                    if (baseBean.getResultCode() == 1) {
                        // Only on success are "status" and "isShowAll" saved: status 1 stores
                        // true, 2 stores false, and 3 or 4 leave "isShowAll" unchanged.
                        SpUtils.encode("status", status);
                        if (status == 2) {
                            SpUtils.encode("isShowAll", Boolean.FALSE);
                        } else if (status == 1) {
                            SpUtils.encode("isShowAll", Boolean.TRUE);
                        }
                    } else if (baseBean.getResultCode() == -2) {
                        SpUtils.clearAll();
                        if (isAdded()) {
                            startActivity(new Intent(MyApplication.getAppContext(), SplashActivity.class));
                            getActivity().finish();
                        }
                        ToastUtils.showToast(baseBean.getResultMessage(), false);
                    } else {
                        ToastUtils.showToast("修改失败", false);
                    }
                }
            }

        });
    }

    /**
     * Reads the phone number, issues the two loads, then wires the controls. The adapter and drag
     * helper are built after the requests go out, and the callbacks that use them run later.
     */
    @Override
    protected void initData() {
        //获取电话号码后请求所有用户列表list
        phoneNo = SpUtils.decodeString("phone");
        // Both requests are sent without waiting on each other, and their callbacks may arrive in
        // either order.
        loadUserInfo();
        loadUserApps();

        // A click listener rather than a change listener, so setChecked calls from loadUserInfo do
        // not trigger it.
        checkBoxAllOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking sends status 1 and dims; unchecking sends 2 and undims. Both clear the
                // open-close box and switch the adapter to mode 4.
                if (checkBoxAllOnly.isChecked()) {
                    adapter.setDimmed(true);
                    // This programmatic setChecked fires the open-close listener, but isPressed is
                    // false for it, so no second update is sent.
                    checkBoxOpenClose.setChecked(false);
                    adapter.setMode(4);
                    updateShowAllStatus(1);
                } else {
                    checkBoxOpenClose.setChecked(false);
                    adapter.setDimmed(false);
                    adapter.setMode(4);
                    updateShowAllStatus(2);
                }
            }
        });
        checkBoxOpenClose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // isPressed filters out programmatic setChecked calls from loadUserInfo and from
                // the all-only box, so only a tap on this box sends status 3 or 4.
                if (compoundButton.isPressed()) {
                    // This change was triggered by a user action
                    if (checkBoxOpenClose.isChecked()) {
                        // Unlike the all-only path, this one leaves the dim state as it is.
                        updateShowAllStatus(3);
                        adapter.setMode(3);
                    } else {
                        updateShowAllStatus(4);
                        adapter.setMode(4);
                    }
                }
            }
        });
        // The adapter wraps userAppItems itself, so later changes to that list appear after a
        // notify call.
        adapter = new HomeAdapter(getActivity(), userAppItems);
        // The listener gets the same list and the current dragEnabled value. It reports taps with
        // the tapped item and its layout position, and long presses with the holder.
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView, userAppItems, dragEnabled) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, UserAppBean.ResultDataBean.ItemsBean item, boolean dragEnabled, int layoutPosition) {
                Log.e(logTag, "onItemClick: " + dragEnabled);
                // The add placeholder opens the surplus dialog instead of the edit dialog.
                if ("1100".equals(item.getAppCode())) {
                    showSurplusAppDialog();
                    return;
                }
                // App code "1008" opens the business-card editor.
                if ("1008".equals(item.getAppCode())) {
                    showCardDialog(item, layoutPosition);
                    return;

                }
                // All other tiles share one edit dialog, whose title and text are set by the
                // switch at the end of this method.
                View contentView = View.inflate(getActivity(), R.layout.dialog_add_app_item, null);
                //创建一个弹窗样式的dialog
                final Dialog dialog = DialogUtils.showDialog(contentView, getActivity(), 0.7);

                TextView tvContent = dialog.findViewById(R.id.tv_content);
                TextView tvJump = dialog.findViewById(R.id.tv_open);
                TextView tvSave = dialog.findViewById(R.id.tv_save);
                EditText etContent = dialog.findViewById(R.id.et_content);
                TextView tvDelete = dialog.findViewById(R.id.tv_delete);
                // The code is read once, when the dialog opens, and the save switch uses this
                // copy.
                String code = item.getAppCode();
                // Save checks the text for the tile's code and posts it through updateAppUrl.
                // Codes without a case below, such as 2001 to 2005, send nothing after the empty
                // check.
                tvSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String etContentTrim = etContent.getText().toString().trim();
                        // An empty trimmed entry is rejected before anything changes.
                        if (TextUtils.isEmpty(etContentTrim)) {
                            ToastUtils.showToast(getResources().getString(R.string.url_not_null), false);
                            return;
                        }
                        // The previous value is kept in message as the second argument to
                        // firstNonEmpty. The item itself takes the new text before any
                        // code-specific check below.
                        String message = item.getUserURL1();
                        item.setUserURL1(etContentTrim);
                        switch (code) {
                            case "1001":
                                //wechat
                                String url = LinkOpener.firstNonEmpty(etContent.getText().toString().trim(), message);
                                updateAppUrl(url, code, TimeUtils.getTimestampSeconds(), phoneNo, dialog);
                                break;
                            case "1002":
                                //微博
                                String urlWeibo = LinkOpener.firstNonEmpty(etContent.getText().toString().trim(), message);
                                // Only text containing the fixed profile prefix is sent; anything
                                // else shows an invalid-link toast and keeps the dialog open.
                                if (urlWeibo.contains("https://weibo.com/u/")) {
                                    updateAppUrl(urlWeibo, code, TimeUtils.getTimestampSeconds(), phoneNo, dialog);
                                } else {
                                    ToastUtils.showToast("链接非法", false);
                                }
                                break;
                            case "1003":
                                //QQ
                                String qqUrl = LinkOpener.firstNonEmpty(etContent.getText().toString().trim(), message);
                                Log.e(logTag, "onClickQQ: " + qqUrl);
                                updateAppUrl(qqUrl, code, TimeUtils.getTimestampSeconds(), phoneNo, dialog);
                                break;
                            case "1004":
                                //点击抖音
                                String douyin = LinkOpener.firstNonEmpty(etContent.getText().toString().trim(), message);
                                Log.e(logTag, "onClickDouyin: " + douyin);
                                // The pasted text must contain the fixed short-link prefix;
                                // extractHttpsUrl then pulls the link out of it, so only the link
                                // is stored.
                                if (douyin.contains("https://v.douyin.com/")) {
                                    String extractUrl = TextCodecUtils.extractHttpsUrl(douyin);
                                    updateAppUrl(extractUrl, code, TimeUtils.getTimestampSeconds(), phoneNo, dialog);
                                } else {
                                    ToastUtils.showToast("链接非法，请检查您输入的信息", false);
                                }
                                break;
                            case "1005":
                                //点击支付宝
                                String alipay = LinkOpener.firstNonEmpty(etContent.getText().toString().trim(), message);
                                Log.e(logTag, "onClickAliPay: " + alipay);
                                // Both lower- and upper-case forms of the prefix are accepted, and
                                // the text is sent as entered.
                                if (alipay.contains("https://qr.alipay.com/") || alipay.contains("HTTPS://QR.ALIPAY.COM/")) {
                                    updateAppUrl(alipay, code, TimeUtils.getTimestampSeconds(), phoneNo, dialog);
                                } else {
                                    ToastUtils.showToast("链接非法，请检查您输入的信息", false);
                                }
                                break;
                            case "1006":
                                String phoneUrl = LinkOpener.firstNonEmpty(etContent.getText().toString().trim(), message);
                                updateAppUrl(phoneUrl, code, TimeUtils.getTimestampSeconds(), phoneNo, dialog);
                                break;
                            case "1007":
                                String phoneInput = etContent.getText().toString().trim();
                                String phoneNumber = LinkOpener.firstNonEmpty(phoneInput, message);
                                updateAppUrl(phoneNumber, code, TimeUtils.getTimestampSeconds(), phoneInput, dialog);
                                break;
                            case "1009":
                                //点击小红书
                                String xiaohongshu = LinkOpener.firstNonEmpty(etContent.getText().toString().trim(), message);
                                Log.e(logTag, "onClick:xiaohongshu " + xiaohongshu);
                                if (xiaohongshu.contains("https://www.xiaohongshu.com/")) {
                                    updateAppUrl(xiaohongshu, code, TimeUtils.getTimestampSeconds(), phoneNo, dialog);
                                } else {
                                    ToastUtils.showToast("链接非法，请检查您输入的信息", false);
                                }
                                break;
                            case "1010":
                                //点击淘宝
                                String taobao = LinkOpener.firstNonEmpty(etContent.getText().toString().trim(), message);
                                // For this code the link is extracted first and the prefix check
                                // runs on the extracted link, unlike the codes above that check
                                // before extracting.
                                String extract = TextCodecUtils.extractHttpsUrl(taobao);
                                if (extract.contains("https://m.tb.cn/")) {
                                    updateAppUrl(extract, code, TimeUtils.getTimestampSeconds(), phoneNo, dialog);
                                } else {
                                    ToastUtils.showToast("链接非法，请检查您输入的信息", false);
                                }
                                Log.e(logTag, "onClick: taobao" + extract);
                                break;
                            case "1011":
                                //点击快手
                                String kuaishou = LinkOpener.firstNonEmpty(etContent.getText().toString().trim(), message);
                                if (kuaishou.contains("https://v.kuaishou.com/")) {
                                    //解析url
                                    kuaishou = TextCodecUtils.extractHttpsUrl(kuaishou);
                                    updateAppUrl(kuaishou, code, TimeUtils.getTimestampSeconds(), phoneNo, dialog);
                                } else {
                                    ToastUtils.showToast("链接非法，请检查您输入的信息", false);
                                }
                                Log.e(logTag, "onClickkuaishou: " + kuaishou);
                                break;
                            case "1012":
                                //点击个人资料
                                String profile = LinkOpener.firstNonEmpty(etContent.getText().toString().trim(), message);
                                // The scheme check ignores case; the link is stored as typed.
                                if (!profile.toLowerCase().contains("http://") && !profile.toLowerCase().contains("https://")) {
                                    ToastUtils.showToast("链接必须包含http://或者https://", false);
                                } else {
                                    updateAppUrl(profile, code, TimeUtils.getTimestampSeconds(), phoneNo, dialog);
                                }
                                break;
                            case "1013":
                                //点击QQ音乐
                                String qqmusic = LinkOpener.firstNonEmpty(etContent.getText().toString().trim(), message);
                                if (qqmusic.contains("https://c.y.qq.com/")) {
                                    qqmusic = TextCodecUtils.extractUrl(qqmusic);
                                    Log.e(logTag, "startQQmusic: " + qqmusic);
                                    if (!qqmusic.contains("http")) {
                                        qqmusic = "https://" + qqmusic;
                                    }
                                    updateAppUrl(qqmusic, code, TimeUtils.getTimestampSeconds(), phoneNo, dialog);
                                } else {
                                    ToastUtils.showToast("链接非法", false);
                                }
                                break;
                            case "1015":
                                //点击拼多多
                                String pingduoduo = LinkOpener.firstNonEmpty(etContent.getText().toString().trim(), message);
                                if (pingduoduo.contains("https://mobile.yangkeduo.com/")) {
                                    updateAppUrl(pingduoduo, code, TimeUtils.getTimestampSeconds(), phoneNo, dialog);
                                } else {
                                    ToastUtils.showToast("链接非法", false);
                                }
                                break;
                            case "1016":
                                //点击keep
                                String keep = etContent.getText().toString().trim();
                                String keepUrl = LinkOpener.firstNonEmpty(keep, message);
                                // Here the prefix is checked on the raw input keep, while keepUrl
                                // is what gets sent; the next case splits input and sent value the
                                // same way.
                                if (keep.contains("https://show.gotokeep.com/")) {
                                    updateAppUrl(keepUrl, code, TimeUtils.getTimestampSeconds(), phoneNo, dialog);
                                } else {
                                    ToastUtils.showToast("链接非法", false);
                                }
                                Log.e(logTag, "onClick: keep" + keepUrl);
                                break;
                            case "1017":
                                //点击钉钉
                                String dingding = etContent.getText().toString().trim();
                                String dingdingUrl = LinkOpener.firstNonEmpty(dingding, message);
                                if (dingding.contains("https://h5.dingtalk.com/")) {
                                    updateAppUrl(dingdingUrl, code, TimeUtils.getTimestampSeconds(), phoneNo, dialog);
                                } else {
                                    ToastUtils.showToast("链接非法", false);
                                }
                                Log.e(logTag, "onClick: dingding" + dingdingUrl);
                                break;
                        }
                    }
                });
                // Delete sends the removal and closes the dialog at once; the tile leaves the grid
                // only if the server confirms.
                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteUserApp(item, layoutPosition);
                        dialog.dismiss();
                    }
                });
                // Open uses the current text, with the stored value as fallback through
                // firstNonEmpty, and hands it to the matching LinkOpener method or an Android
                // intent; nothing is saved.
                tvJump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String message = item.getUserURL1();
                        // The stored value is read from the live item, which an earlier Save in
                        // this dialog may already have replaced.
                        switch (item.getAppCode()) {
                            case "1001":
                                //wechat
                                LinkOpener.copyToClipboard(etContent.getText().toString().trim());
                                // The box text is copied to the clipboard before openWechat is
                                // called.
                                LinkOpener.openWechat();
                                break;
                            case "1002":
                                //微博
                                String url = LinkOpener.firstNonEmpty(etContent.getText().toString().trim(), message);
                                LinkOpener.openWeibo(getActivity(), url);
                                break;
                            case "1003":
                                //QQ
                                String qqUrl = LinkOpener.firstNonEmpty(etContent.getText().toString().trim(), message);
                                LinkOpener.openQq(getActivity(), qqUrl);
                                break;
                            case "1004":
                                //抖音
                                String douyin = LinkOpener.firstNonEmpty(etContent.getText().toString().trim(), message);
                                // The prefix check is repeated on open, and only the extracted
                                // link is handed to the browser.
                                if (douyin.contains("https://v.douyin.com/")) {
                                    String extractUrl = TextCodecUtils.extractHttpsUrl(douyin);
                                    LinkOpener.openInBrowser(getActivity(), extractUrl);
                                } else {
                                    ToastUtils.showToast("链接非法，请检查您输入的信息", false);
                                }

                                break;
                            case "1005":
                                //支付宝
                                String alipay = LinkOpener.firstNonEmpty(etContent.getText().toString().trim(), message);
                                LinkOpener.openAlipay(getActivity(), alipay);
                                break;
                            case "1006":
                                //发送短信
                                String sendSMS = etContent.getText().toString().trim();
                                // An empty box falls back to the stored value. The number goes
                                // into a smsto: URI, so ACTION_SENDTO opens a message screen
                                // addressed to it without sending anything.
                                if ("".equals(sendSMS)) {
                                    sendSMS = item.getUserURL1();
                                }
                                Uri uri_sms = Uri.parse("smsto:" + sendSMS);
                                Intent intent_sms = new Intent(Intent.ACTION_SENDTO, uri_sms);
                                startActivity(intent_sms);
                                break;
                            case "1007":
                                //拨打电话
                                String phoneNumber = etContent.getText().toString().trim();
                                // Same fallback as the message case, then callPhone opens the
                                // dialer.
                                if ("".equals(phoneNumber)) {
                                    callPhone(item.getUserURL1());
                                } else callPhone(phoneNumber);
                                break;
                            case "1009":
                                //小红书
                                String xiaohongshu = etContent.getText().toString().trim();
                                xiaohongshu = LinkOpener.firstNonEmpty(xiaohongshu, message);
                                LinkOpener.openXiaohongshu(xiaohongshu);
                                break;
                            case "1010":
                                //淘宝
                                String taobao = etContent.getText().toString().trim();
                                taobao = LinkOpener.firstNonEmpty(taobao, message);
                                LinkOpener.openTaobao(taobao);
                                break;
                            case "1011":
                                //快手
                                String kuaishou = etContent.getText().toString().trim();
                                kuaishou = LinkOpener.firstNonEmpty(kuaishou, message);
                                LinkOpener.openKuaishou(kuaishou);
                                break;
                            case "1012":
                                //用户资料
                                String profile = etContent.getText().toString().trim();
                                profile = LinkOpener.firstNonEmpty(profile, message);
                                LinkOpener.openHttpUrl(profile);
                                break;
                            case "1013":
                                //QQ音乐
                                String qqmusic = etContent.getText().toString().trim();
                                qqmusic = LinkOpener.firstNonEmpty(qqmusic, message);
                                LinkOpener.openQqMusic(qqmusic);
                                break;
                            case "1015":
                                //拼多多
                                String pingduoduo = etContent.getText().toString().trim();
                                pingduoduo = LinkOpener.firstNonEmpty(pingduoduo, message);
                                LinkOpener.openPinduoduo(pingduoduo);
                                break;
                            case "1016":
                                //keep
                                String keep = etContent.getText().toString().trim();
                                String keepUrl = LinkOpener.firstNonEmpty(keep, message);
                                // The prefix is checked on keepUrl (the input, else the saved
                                // link), and the link extracted from it is what the browser opens.
                                if (keepUrl.contains("https://show.gotokeep.com/")) {
                                    String extractHttpsUrl = TextCodecUtils.extractHttpsUrl(keepUrl);
                                    Log.e(logTag, "onClickKeep: " + extractHttpsUrl);
                                    LinkOpener.openInBrowser(getActivity(), extractHttpsUrl);
                                } else {
                                    ToastUtils.showToast("链接非法", false);
                                }

                                break;
                            case "1017":
                                //钉钉
                                String dingding = etContent.getText().toString().trim();
                                String dingdingUrl = LinkOpener.firstNonEmpty(dingding, message);
                                if (dingdingUrl.contains("https://h5.dingtalk.com/")) {
                                    LinkOpener.openInBrowser(getActivity(), dingdingUrl);
                                } else {
                                    ToastUtils.showToast("链接非法", false);
                                }

                                break;
                        }
                    }
                });
                // The close icon only dismisses, so unsaved text in the box is lost.
                ImageView ivClose = dialog.findViewById(R.id.iv_close);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Fills the title and text box for the tile's code. The listeners above read
                // etContent only when clicked, so filling it after they are attached is fine.
                switch (item.getAppCode()) {
                    case "1001":
                        //wechat
                        etContent.setText(item.getUserURL1());
                        tvContent.setText(R.string.wechat);
                        break;
                    case "1002":
                        //微博
                        tvContent.setText(R.string.weibo);
                        etContent.setText(item.getUserURL1());
                        break;
                    case "1003":
                        //QQ
                        etContent.setText(item.getUserURL1());
                        tvContent.setText(R.string.qq);
                        break;
                    case "1004":
                        //抖音
                        etContent.setText(item.getUserURL1());
                        tvContent.setText(R.string.douyin);
                        break;
                    case "1005":
                        //支付宝
                        etContent.setText(item.getUserURL1());
                        tvContent.setText(R.string.alipay);
                        break;
                    // Codes 1006 and 1007 both use the call_phone title; on open, 1006 starts a
                    // message screen and 1007 the dialer.
                    case "1006":
                        etContent.setText(item.getUserURL1());
                        tvContent.setText(R.string.call_phone);
                        break;
                    case "1007":
                        etContent.setText(item.getUserURL1());
                        tvContent.setText(R.string.call_phone);
                        break;
                    case "1009":
                        //小红书
                        etContent.setText(item.getUserURL1());
                        tvContent.setText(R.string.red_book);
                        break;
                    case "1010":
                        //淘宝
                        etContent.setText(item.getUserURL1());
                        tvContent.setText(R.string.taobao);
                        break;
                    case "1011":
                        //快手
                        etContent.setText(item.getUserURL1());
                        tvContent.setText(R.string.kuaishou);
                        break;
                    case "1012":
                        //用户资料
                        etContent.setText(item.getUserURL1());
                        tvContent.setText(R.string.user_setting);
                        break;
                    case "1013":
                        //QQ音乐
                        etContent.setText(item.getUserURL1());
                        tvContent.setText(R.string.qq_music);
                        break;
                    case "1015":
                        //拼多多
                        etContent.setText(item.getUserURL1());
                        tvContent.setText(R.string.ping_duoduo);
                        break;
                    case "1016":
                        //keep
                        etContent.setText(item.getUserURL1());
                        tvContent.setText(R.string.keep);
                        break;
                    case "1017":
                        //钉钉
                        etContent.setText(item.getUserURL1());
                        tvContent.setText(R.string.dingding);
                        break;
                    // These codes get a title and text here but no case in Save or Open, so for
                    // them only Delete and close act.
                    case "2001":
                        //facebook
                        tvContent.setText(R.string.Facebook);
                        etContent.setText(item.getUserURL1());
                        break;
                    case "2002":
                        //whatsapp
                        etContent.setText(item.getUserURL1());
                        tvContent.setText(R.string.whatsapp);
                        break;
                    case "2003":
                        //tiktok
                        etContent.setText(item.getUserURL1());
                        tvContent.setText(R.string.tiktok);
                        break;
                    case "2004":
                        //youtobe
                        etContent.setText(item.getUserURL1());
                        tvContent.setText(R.string.youtobe);
                        break;
                    case "2005":
                        //Ins
                        etContent.setText(item.getUserURL1());
                        tvContent.setText(R.string.ins);
                        break;
                }
            }

            // Long press starts a drag for every tile except the last one, which is the add
            // placeholder.
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, boolean dragEnabled) {
                Log.e(logTag, "onItemLongClick: " + dragEnabled);
                // 最后一项为添加按钮，不可拖拽
                if (holder.getLayoutPosition() != userAppItems.size()-1) {
                    // Example: with five entries the add tile sits at position 4, so positions 0
                    // to 3 can be dragged and 4 cannot.
                    itemTouchHelper.startDrag(holder);
                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    // vibrate takes milliseconds, so a 70 ms buzz marks the start of the drag.
                    vibrator.vibrate(70);
                }

            }
        });
        // Handles drag sorting on the shared list; swipe is never enabled.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // clearView runs when the drag ends, so the new order is posted once per finished
                // drag rather than on every intermediate move.
                syncAppOrder(userAppItems);
            }

            // Drags start only from the long-press listener above, which leaves the add tile out.
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = 0;
                // A grid can drag in all four directions; any other layout only up and down.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                // Swipe flags are 0, so tiles cannot be swiped away.
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                // The item moves one step at a time, so every tile between from and to shifts by
                // one place.
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                // The add tile keeps the last place: no tile moves onto it.
                if (to == userAppItems.size() - 1) {
                    return false;
                }
                // Example: dragging from 1 to 4 swaps (1,2), (2,3) and (3,4), so the item lands at
                // 4 and the tiles that were at 2, 3 and 4 move to 1, 2 and 3; dragging from 4 to 1
                // runs the swaps in the other direction.
                if (from < to) {
                    // 向下拖动
                    for (int i = from; i < to; i++) {
                        Collections.swap(userAppItems, i, i + 1);
                    }
                } else {
                    // 向上拖动
                    for (int i = from; i > to; i--) {
                        Collections.swap(userAppItems, i, i - 1);
                    }
                }

                Gson gson = new Gson();
                String json = gson.toJson(userAppItems);
                Log.e(logTag, "onMove: " + json);
                // notifyItemMoved reports the single move so the grid animates it, and returning
                // true accepts it so the drag continues.
                adapter.notifyItemMoved(from, to);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                int adapterPosition = viewHolder.getAdapterPosition();
            }

            // While a tile is being dragged, its background is set to transparent.
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                //触摸item的回调
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    //更改长按拖拽后颜色
                    viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);

                }
                super.onSelectedChanged(viewHolder, actionState);
            }
        });
        // Attaching connects the callback to recyclerView; the startDrag call in the long-press
        // handler needs this to have run.
        itemTouchHelper.attachToRecyclerView(recyclerView);

    }

    @Override
    public View createView() {
        // Inflates the home layout and keeps the grid and both checkboxes in fields; initData uses
        // them, so this must run first.
        View view = View.inflate(getActivity(), R.layout.home_fragment, null);
        recyclerView = view.findViewById(R.id.rv_home);
        checkBoxAllOnly = view.findViewById(R.id.cb_all_only);
        checkBoxOpenClose = view.findViewById(R.id.cb_open_close);
        return view;
    }

    /**
     * 打开拨号界面
     */
    public void callPhone(String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }
}
