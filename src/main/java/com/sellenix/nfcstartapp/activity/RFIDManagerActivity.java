/*
 * Shows the user's RFID tag records in a pull-to-refresh list and lets each row be switched on or
 * off and given a note. loadRfidPage posts a search built from the stored user guid, page and
 * limit, sorted by OptTime, with the stored JWT as a bearer header. Its results are appended to
 * dataList, which the adapter also holds. The first page attaches the adapter and layout manager,
 * and later pages notify the inserted range. editRfid sends one row's ID, code, delete flag and
 * note, then refreshes just that row with a payload. A 401 sends the user back to LoginActivity.
 */
package com.sellenix.nfcstartapp.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.adapter.rfidManagerAdapter;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.bean.EditBean;
import com.sellenix.nfcstartapp.bean.SearchBean;
import com.sellenix.nfcstartapp.bean.SearchResultBean;
import com.sellenix.nfcstartapp.bean.updateBean;
import com.sellenix.nfcstartapp.ui.InputDialog;
import com.sellenix.nfcstartapp.ui.SwitchButton;
import com.sellenix.nfcstartapp.utils.AppManager;
import com.sellenix.nfcstartapp.utils.SpUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RFIDManagerActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private rfidManagerAdapter adapter;
    private TextView tvTitle;
    private ImageView ivBack;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page number of the next search, starting at 1, with limit items per page.
     */
    private int page = 1;
    private int limit = 5;

    /**
     * Set true by a response that appended rows and reset to false by the refresh and load-more
     * listeners after they read it.
     */
    private boolean hasMore;
    /**
     * Size of dataList before and after the latest append. Their difference is the count of rows
     * just added.
     */
    private int startCount;
    private int endCount;
    private int newCount;

    /**
     * Shared with the adapter. A refresh clears it and every later page appends to it, so it holds
     * all pages loaded so far.
     */
    private List<SearchResultBean.DataBean> dataList = new ArrayList<>();
    @Override
    public void initData() {
        // refreshLayout is bound in initListener, so that method must have run before this one.
        // The refresh listener then loads page 1.
        refreshLayout.autoRefresh();
        adapter = new rfidManagerAdapter(this, dataList);
        adapter.setOnItemActionListener(new rfidManagerAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(View view, SearchResultBean.DataBean dataBean, int position, SwitchButton switchButton, TextView textView,List<SearchResultBean.DataBean> list) {
               // The activate control saves the row with its current switch state and the note
               // text currently shown. Any other view opens a note dialog prefilled with the
               // stored note.
               if (view.getId()==R.id.tv_activate){
                   editRfid(dataBean, switchButton.isChecked(), textView.getText().toString().trim(), position, list);
               }else {
                   final InputDialog.Builder builder = new InputDialog.Builder(RFIDManagerActivity.this)
                           .setTitle("备注")
                           .setConfirm("确定")
                           .setCancel(getString(R.string.common_cancel))
                           .setListener(new InputDialog.OnListener() {
                               @Override
                               public void onCancel(BaseDialog dialog) {
                                   dialog.dismiss();
                               }

                               @Override
                               public void onConfirm(BaseDialog dialog, String content) {
                                   // The new note is sent, and the row's text is set to it
                                   // straight away, without waiting for the server reply.
                                   editRfid(dataBean, switchButton.isChecked(), content, position, list);
                                   textView.setText(content);
                               }
                           });
                   builder.setText(R.id.tv_input_message, dataBean.getNote()).show();
               }

            }
        });
    }

    private void editRfid(SearchResultBean.DataBean dataBean,  boolean checked,String note, int position, List<SearchResultBean.DataBean> list) {
        EditBean editBean = new EditBean();
        EditBean.EntityBean entityBean = new EditBean.EntityBean();
        entityBean.setID(dataBean.getID());
        entityBean.setRFIDCode(dataBean.getRFIDCode());
        // The switch maps to the delete flag: on sends 0 and off sends 1.
        if (checked) {
            entityBean.setIsDel(0);
        } else {
            entityBean.setIsDel(1);
        }
        Log.e("onItemClick", "initEdit: " + note);
        entityBean.setNote(note);
        editBean.setEntity(entityBean);
        String json = new Gson().toJson(editBean);
        Log.e("onItemClick", "onItemClick: " + json);
        // The entity is wrapped in EditBean and sent as a UTF-8 JSON body with a PUT request.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        OkHttpUtils
                .put()
                .addHeader("Authorization", "Bearer " + SpUtils.decodeString("jwtToken"))
                .requestBody(body)
                .url("https://www.app-server.example:10001/api/UserRFID/Edit")
                .build()
                .execute(
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("TAG", "onError: " + e.getMessage());
                                // String.valueOf turns a null message into "null", so contains()
                                // always has a string to test. A message with "401" clears all
                                // stored values, opens LoginActivity and finishes every activity.
                                // Other failures only show a network toast.
                                if (String.valueOf(e.getMessage()).contains("401")){
                                    SpUtils.clearAll();
                                    ToastUtils.show("登录失效，请重新登录",false);
                                    startActivity(new Intent(RFIDManagerActivity.this,LoginActivity.class));
                                    AppManager.finishAllActivity();
                                }else {
                                    ToastUtils.show("请求失败,请检查网络",false);
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("TAG", "onResponse: " + response);
                                ToastUtils.show("修改成功",false);
                                // Passing the updateBean as a payload lets the adapter rebind only
                                // the changed switch and note for that position. Otherwise the
                                // adapter would redraw the whole row.
                                updateBean updateBean = new updateBean(checked, note);

                                adapter.notifyItemChanged(position,updateBean);
                            }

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
                        }
                );
    }

    private void loadRfidPage(final int page, final int limit) {

        // The guid limits the search to this user's tags. Both it and the token are read from
        // storage on each call.
        String userGuid = SpUtils.decodeString("userGuid");
        Log.e("initData", "initData: " + userGuid);
        SearchBean searchBean = new SearchBean();
        SearchBean.SortInfoBean sortInfoBean = new SearchBean.SortInfoBean();
        // Sorts on OptTime with direction "0".
        sortInfoBean.setDirection("0");
        sortInfoBean.setProperty("OptTime");
        searchBean.setSortInfo(sortInfoBean);
        searchBean.setUserGuid(userGuid);
        searchBean.setLimit(limit);
        searchBean.setPage(page);
        Log.e("TAG", "initRfidManager:page "+page+"limit"+limit );
        Log.e("json", "initRfidManager: " + new Gson().toJson(searchBean));
        Log.e("url", "initRfidManager: https://www.app-server.example:10001/api/UserRFID/Search");
        OkHttpUtils
                .postString()
                .addHeader("Authorization", "Bearer " + SpUtils.decodeString("jwtToken"))
                .content(new Gson().toJson(searchBean))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://www.app-server.example:10001/api/UserRFID/Search")
                .build()
                .execute(
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("TAG", "onError: " + e.getMessage());
                                hasMore = false;
                                // Rolls the page counter back by one so the next load-more asks
                                // for the same page again. For example, page 3 fails and page
                                // becomes 2, then the next pull moves it back to 3.
                                RFIDManagerActivity.this.page = page - 1;
                                if (String.valueOf(e.getMessage()).contains("401")) {
                                    //token失效
                                    ToastUtils.show("登录失效，请重新登录", false);
                                    SpUtils.clearAll();
                                    startActivity(new Intent(RFIDManagerActivity.this,LoginActivity.class));
                                    AppManager.finishAllActivity();
                                } else {
                                    ToastUtils.show("请求失败,请检查网络", false);
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("userGuid", "onResponse: " + response);
                                if (response != null) {
                                    SearchResultBean resultBean = new Gson().fromJson(response, SearchResultBean.class);
                                    List<SearchResultBean.DataBean> data = resultBean.getData();

                                    // A 401 code inside the response body is handled as an expired
                                    // login, just like a 401 error.
                                    if (resultBean.getCode() == 401) {
                                        ToastUtils.show("登录失效，请重新登录", false);
                                        AppManager.finishAllActivity();
                                        startActivity(new Intent(RFIDManagerActivity.this, LoginActivity.class));
                                        return;
                                    }
                                    // When the list already holds as many rows as the server's
                                    // total count, loading stops. For example, with count 12 and
                                    // limit 5, pages 1 to 3 bring the size to 5, 10 and 12, and
                                    // the next load-more finds 12 == 12.
                                    if (dataList.size() == resultBean.getCount()) {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    } else {
                                        hasMore = true;


                                        startCount = dataList.size();
                                        dataList.addAll(data);
                                        endCount = dataList.size();

                                        newCount = endCount - startCount;

                                        // Page 1 attaches the adapter and layout manager. Each
                                        // later page only notifies the adapter of the rows it
                                        // added.
                                        if (page == 1) {
                                            adapter.setData(dataList);
                                            recyclerView.setAdapter(adapter);
                                            recyclerView.setLayoutManager(new LinearLayoutManager(RFIDManagerActivity.this, RecyclerView.VERTICAL, false));
                                        } else {
                                            // The range starts at the old size. For example,
                                            // growing from 5 to 10 rows gives newCount 5 and
                                            // notifies positions 5 to 9.
                                            adapter.notifyItemRangeInserted(dataList.size() - newCount, newCount);
                                            adapter.notifyItemRangeChanged(dataList.size() - newCount, newCount);

                                        }
                                    }


                                }

                            }

                        }

                );


    }

    @Override
    public void initView() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.colorWhite);
        immersionBar.init();
    }

    @Override
    public void initListener() {
        // Binds the views that initData and the network callbacks use, so this must run first.
        recyclerView = findViewById(R.id.rv_rfid);
        tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.iv_back);
        refreshLayout = findViewById(R.id.rfid_smart);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("鲸碰贴管理");
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh resets to page 1, drops every loaded row and re-enables load-more
                // after an earlier "no more data".
                page = 1;
                limit = 5;
                dataList.clear();
                refreshLayout.setNoMoreData(false);
                loadRfidPage(page, limit);
                // loadRfidPage only starts the request, so hasMore here is the value left by
                // earlier responses. It is then reset for the next pull.
                if (hasMore) {
                    refreshLayout.finishRefresh(true);
                    hasMore = false;
                } else {
                    refreshLayout.finishRefresh(false);
                }

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page advances before the request, and the error callback moves it back if
                // the request fails.
                page++;
                loadRfidPage(page, limit);
                if (hasMore) {
                    refreshLayout.finishLoadMore(true);
                    hasMore = false;
                } else {
                    refreshLayout.finishLoadMore(false);
                }

            }
        });

    }

    @Override
    public int getLayoutId() {
        // Layout inflated for this screen.
        return R.layout.acitivity_rfid_manager;
    }


}
