/*
 * Opens the target of an app tile from its edit dialog. The dialog is dismissed first, then the
 * app code picks the branch. Most cases pass the trimmed field text and the item's stored URL to
 * LinkOpener.firstNonEmpty and hand the result to a LinkOpener method. Some first require that
 * value to contain a fixed prefix, and the message and dial cases build the intent or call the
 * fragment themselves. A code with no case does nothing after the dismiss.
 */
package com.sellenix.nfcstartapp.home.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.sellenix.nfcstartapp.bean.UserAppBean;
import com.sellenix.nfcstartapp.utils.TextCodecUtils;
import com.sellenix.nfcstartapp.utils.LinkOpener;
import com.sellenix.nfcstartapp.utils.ToastUtils;

class OpenAppClickListener implements View.OnClickListener {
    final AppItemClickListener itemClickListener;
    final Dialog dialog;
    final UserAppBean.ResultDataBean.ItemsBean data;
    /**
     * Same code the dialog was built with; 1008 never reaches this listener because its open
     * button is hidden.
     */
    final String appCode;
    final EditText urlText;

    OpenAppClickListener(AppItemClickListener itemClickListener, Dialog dialog, UserAppBean.ResultDataBean.ItemsBean data, String appCode, EditText urlText) {
        this.itemClickListener=itemClickListener;
        this.dialog = dialog;
        this.data = data;
        this.appCode = appCode;
        this.urlText = urlText;
    }

    public void onClick(View view) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Read from the item as it is now; a save has already replaced it with the saved text.
        String oldUrl = data.getUserURL1();

        switch (appCode) {
            case "1001"://微信
                // This case ignores both the field and the stored URL.
                LinkOpener.openWechat();
                break;
            case "1002"://微博
                String weibo = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                LinkOpener.openWeibo(itemClickListener.fragment.getActivity(), weibo);
                break;
            case "1003"://QQ
                String qqurl = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                LinkOpener.openQq(itemClickListener.fragment.getActivity(), qqurl);
                break;
            case "1004"://抖音
                String douyin = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                // A value without the required prefix is refused with a toast; a matching one goes
                // through extractHttpsUrl, and that result is opened in the browser.
                if (douyin.contains("https://v.douyin.com/")) {
                    douyin = TextCodecUtils.extractHttpsUrl(douyin);
                    LinkOpener.openInBrowser(itemClickListener.fragment.getActivity(), douyin);
                } else {
                    ToastUtils.showToast("链接非法，请检查您输入的信息", false);

                }
                break;
            case "1005"://支付宝H
                String aliPayurl = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                LinkOpener.openAlipay(itemClickListener.fragment.getActivity(), aliPayurl);
                break;
            case "1009"://小红书
                String redBook = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                LinkOpener.openXiaohongshu(redBook);
                break;
            case "1010"://淘宝
                String taobao = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                LinkOpener.openTaobao(taobao);
                break;
            case "1011"://快手
                String kuaishou = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                LinkOpener.openKuaishou(kuaishou);
                break;
            case "1012"://管理
                String manage = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                LinkOpener.openHttpUrl(manage);
                break;
            case "1013"://QQ音乐
                String qqmusic = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                LinkOpener.openQqMusic(qqmusic);
                break;
            case "1015":// pdd
                String pdd = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                LinkOpener.openPinduoduo(pdd);
                break;
            case "1016":// keep
                // This case and the next check the merged value, whereas saving checks only the
                // typed text.
                String keep = urlText.getText().toString().trim();
                String keepurl = LinkOpener.firstNonEmpty(keep, oldUrl);
                if (keepurl.contains("https://show.gotokeep.com/")) {
                    keepurl = TextCodecUtils.extractHttpsUrl(keepurl);
                    Log.e(HomeFragment.TAG, "onClickKeep: " + keepurl);
                    LinkOpener.openInBrowser(itemClickListener.fragment.getActivity(), keepurl);
                } else {
                    ToastUtils.showToast("链接非法", false);
                }
                break;
            case "1017":// dingding
                String dingding = urlText.getText().toString().trim();
                String dingdingurl = LinkOpener.firstNonEmpty(dingding, oldUrl);
                if (dingdingurl.contains("https://h5.dingtalk.com/")) {
                    // No extraction here; the whole value is opened.
                    LinkOpener.openInBrowser(itemClickListener.fragment.getActivity(), dingdingurl);
                } else {
                    ToastUtils.showToast("链接非法", false);
                }
                break;
            case "1006"://短信
                String smsNumber = urlText.getText().toString().trim();
                // An empty field falls back to the stored number; ACTION_SENDTO with a smsto: URI
                // opens a messaging app addressed to it.
                Uri uri = Uri.parse("smsto:" + ("".equals(smsNumber) ? data.getUserURL1() : smsNumber));
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                itemClickListener.fragment.startActivity(intent);
                break;
            // Dialing goes through the fragment's dialPhone, which opens the dialer without
            // placing the call; an empty field falls back to the stored number.
            case "1007":
                String phone = urlText.getText().toString().trim();
                if ("".equals(phone)) {
                    itemClickListener.fragment.dialPhone(data.getUserURL1());
                } else {
                    itemClickListener.fragment.dialPhone(phone);
                }
                break;
        }
    }
}
