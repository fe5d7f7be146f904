package com.sellenix.nfcstartapp.home.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.bean.UserAppBean;
import com.sellenix.nfcstartapp.utils.HexUtils;
import com.sellenix.nfcstartapp.utils.LinkOpener;
import com.sellenix.nfcstartapp.utils.MessageUtils;
import com.sellenix.nfcstartapp.utils.TimeUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;

class SaveAppClickListener implements View.OnClickListener {
    final AppItemClickListener itemClickListener;
    final LinearLayout llCard;
    final EditText urlText;
    final UserAppBean.ResultDataBean.ItemsBean data;
    final String appCode;
    final Dialog dialog;
    final EditText etProfileName;
    final EditText etProfilePhone;
    final EditText etProfileEmail;
    final EditText etProfileAdress;
    final EditText etProfileWork;
    final EditText etProfileCompany;

    SaveAppClickListener(AppItemClickListener itemClickListener,LinearLayout llCard, EditText urlText, UserAppBean.ResultDataBean.ItemsBean data, String appCode, Dialog dialog, EditText etProfileName, EditText etProfilePhone, EditText etProfileEmail, EditText etProfileAdress, EditText etProfileWork, EditText etProfileCompany) {
        this.itemClickListener=itemClickListener;
        this.llCard=llCard;
        this.urlText = urlText;
        this.data = data;
        this.appCode = appCode;
        this.dialog = dialog;
        this.etProfileName = etProfileName;
        this.etProfilePhone = etProfilePhone;
        this.etProfileEmail = etProfileEmail;
        this.etProfileAdress = etProfileAdress;
        this.etProfileWork = etProfileWork;
        this.etProfileCompany = etProfileCompany;
    }

    public void onClick(View view) {
        if (llCard.getVisibility() == View.GONE) {
            final String trim = urlText.getText().toString().trim();
            if (!TextUtils.isEmpty(trim)) {
                String oldUrl = data.getUserURL1();
                data.setUserURL1(trim);
                switch (appCode) {
                    case "1001"://微信
                        String weChat = LinkOpener.resolveUrl(urlText.getText().toString().trim(), oldUrl);
                        itemClickListener.fragment.updateJumpUrl(weChat, appCode, TimeUtils.getTimeStamp(), itemClickListener.fragment.phone, dialog);
                        break;
                    case "1002"://微博
                        String weibo = LinkOpener.resolveUrl(urlText.getText().toString().trim(), oldUrl);
                        //判断链接是否非法
                        if (weibo.contains("https://weibo.com/u/")) {
                            itemClickListener.fragment.updateJumpUrl(weibo, appCode, TimeUtils.getTimeStamp(), itemClickListener.fragment.phone, dialog);
                        } else {
                            MessageUtils.show("链接非法", false);
                        }
                        break;
                    case "1003"://QQ
                        String qqurl = LinkOpener.resolveUrl(urlText.getText().toString().trim(), oldUrl);
                        Log.e(HomeFragment.TAG, "onClickQQ: " + qqurl);
                        itemClickListener.fragment.updateJumpUrl(qqurl, appCode, TimeUtils.getTimeStamp(), itemClickListener.fragment.phone, dialog);
                        break;
                    case "1004"://抖音
                        String douyin = LinkOpener.resolveUrl(urlText.getText().toString().trim(), oldUrl);
                        Log.e(HomeFragment.TAG, "onClickDouyin: " + douyin);
                        if (douyin.contains("https://v.douyin.com/")) {
                            douyin = HexUtils.extractUrl(douyin);
                            itemClickListener.fragment.updateJumpUrl(douyin, appCode, TimeUtils.getTimeStamp(), itemClickListener.fragment.phone, dialog);
                        } else {
                            MessageUtils.show("链接非法，请检查您输入的信息", false);

                        }
                        break;
                    case "1005"://支付宝H
                        String aliPayurl = LinkOpener.resolveUrl(urlText.getText().toString().trim(), oldUrl);
                        Log.e(HomeFragment.TAG, "onClickAliPay: " + aliPayurl);
                        if (aliPayurl.contains("https://qr.alipay.com/") || aliPayurl.contains("HTTPS://QR.ALIPAY.COM/")) {
                            itemClickListener.fragment.updateJumpUrl(aliPayurl, appCode, TimeUtils.getTimeStamp(), itemClickListener.fragment.phone, dialog);
                        } else {
                            MessageUtils.show("链接非法，请检查您输入的信息", false);
                        }
                        break;
                    case "1009"://小红书
                        String rebBook = LinkOpener.resolveUrl(urlText.getText().toString().trim(), oldUrl);
                        Log.e(HomeFragment.TAG, "onClick:xiaohongshu " + rebBook);
                        if (rebBook.contains("https://www.xiaohongshu.com/")) {
                            itemClickListener.fragment.updateJumpUrl(rebBook, appCode, TimeUtils.getTimeStamp(), itemClickListener.fragment.phone, dialog);
                        } else {
                            MessageUtils.show("链接非法，请检查您输入的信息", false);
                        }
                        break;
                    case "1010"://淘宝
                        String taobao = LinkOpener.resolveUrl(urlText.getText().toString().trim(), oldUrl);
                        taobao = HexUtils.extractUrl(taobao);
                        if (taobao.contains("https://m.tb.cn/")) {
                            itemClickListener.fragment.updateJumpUrl(taobao, appCode, TimeUtils.getTimeStamp(), itemClickListener.fragment.phone, dialog);
                        } else {
                            MessageUtils.show("链接非法，请检查您输入的信息", false);

                        }
                        Log.e(HomeFragment.TAG, "onClick: taobao" + taobao);

                        break;

                    case "1011"://快手
                        String kuaishou = LinkOpener.resolveUrl(urlText.getText().toString().trim(), oldUrl);
                        if (kuaishou.contains("https://v.kuaishou.com/")) {
                            kuaishou = HexUtils.extractUrl(kuaishou);
                            itemClickListener.fragment.updateJumpUrl(kuaishou, appCode, TimeUtils.getTimeStamp(), itemClickListener.fragment.phone, dialog);
                        } else {
                            MessageUtils.show("链接非法，请检查您输入的信息", false);

                        }
                        Log.e(HomeFragment.TAG, "onClickkuaishou: " + kuaishou);

                        break;
                    case "1012"://管理
                        String manage = LinkOpener.resolveUrl(urlText.getText().toString().trim(), oldUrl);
                        manage=manage.toLowerCase();
                        if (!manage.contains("http")){
                            manage =  "https://" + manage;
                        }
                        itemClickListener.fragment.updateJumpUrl(manage, appCode, TimeUtils.getTimeStamp(), itemClickListener.fragment.phone, dialog);
                        break;
                    case "1013"://QQ音乐
                        String qqmusic = LinkOpener.resolveUrl(urlText.getText().toString().trim(), oldUrl);
                        if (qqmusic.contains("https://c.y.qq.com/")) {
                            String converted = HexUtils.resolveQQMusicUrl(qqmusic);
                            Log.e(HomeFragment.TAG, "startQQmusic: " + converted);
                            if (!converted.contains("http")){

                                qqmusic = "https://" + converted;
                            }
                            itemClickListener.fragment.updateJumpUrl( qqmusic, appCode, TimeUtils.getTimeStamp(), itemClickListener.fragment.phone, dialog);
                        } else {
                            MessageUtils.show("链接非法", false);

                        }
                        break;
                    case "1015":// pdd
                        String pdd = LinkOpener.resolveUrl(urlText.getText().toString().trim(), oldUrl);
                        if (pdd.contains("https://mobile.yangkeduo.com/")) {
                            itemClickListener.fragment.updateJumpUrl(pdd, appCode, TimeUtils.getTimeStamp(), itemClickListener.fragment.phone, dialog);
                        } else {
                            MessageUtils.show("链接非法", false);

                        }
                        break;
                    case "1016":// keep
                        String keep = urlText.getText().toString().trim();
                        String keepurl = LinkOpener.resolveUrl(keep, oldUrl);
                        if (keep.contains("https://show.gotokeep.com/")) {
                            itemClickListener.fragment.updateJumpUrl(keepurl, appCode, TimeUtils.getTimeStamp(), itemClickListener.fragment.phone, dialog);
                        } else {
                            MessageUtils.show("链接非法", false);
                        }
                        Log.e(HomeFragment.TAG, "onClick: keep" + keepurl);
                        break;
                    case "1017":// dingding
                        String dingding = urlText.getText().toString().trim();
                        String dingdingurl = LinkOpener.resolveUrl(dingding, oldUrl);
                        if (dingding.contains("https://h5.dingtalk.com/")) {
                            itemClickListener.fragment.updateJumpUrl(dingdingurl, appCode, TimeUtils.getTimeStamp(), itemClickListener.fragment.phone, dialog);
                        } else {
                            MessageUtils.show("链接非法", false);

                        }
                        Log.e(HomeFragment.TAG, "onClick: dingding" + dingdingurl);
                        break;

                    case "1006"://短信
                        String callSMS = LinkOpener.resolveUrl(urlText.getText().toString().trim(), oldUrl);
                        if (HexUtils.isPhone(callSMS)) {
                            itemClickListener.fragment.updateJumpUrl(callSMS, appCode, TimeUtils.getTimeStamp(), itemClickListener.fragment.phone, dialog);
                        } else {
                            MessageUtils.show("请输入正确的手机号", false);
                        }
                        break;
                    case "1007"://电话拨打
                        String phone = LinkOpener.resolveUrl(urlText.getText().toString().trim(), oldUrl);
                        if (HexUtils.isPhone(phone)) {
                            itemClickListener.fragment.updateJumpUrl(phone, appCode, TimeUtils.getTimeStamp(), itemClickListener.fragment.phone, dialog);
                        } else {
                            MessageUtils.show("请输入正确的手机号", false);
                        }
                        break;
                }
            } else {
                ToastUtils.showRes(R.string.url_not_null);
            }
        }else {
            String trim = etProfileName.getText().toString().trim();
            String phone = etProfilePhone.getText().toString().trim();
            String email = etProfileEmail.getText().toString().trim();
            String work = etProfileWork.getText().toString().trim();
            String address = etProfileAdress.getText().toString().trim();
            String company = etProfileCompany.getText().toString().trim();
            String desc ="";
            if (!TextUtils.isEmpty(trim)) {
                if (TextUtils.isEmpty(work)) {
                    ToastUtils.showRes(R.string.work_not_null);
                } else if (TextUtils.isEmpty(company)) {
                    ToastUtils.showRes(R.string.company_not_null);
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showRes(R.string.phone);
                } else if (!HexUtils.isPhone(phone)) {
                    ToastUtils.showRes(R.string.phone_type_error);
                } else if (TextUtils.isEmpty(email)) {
                    ToastUtils.showRes(R.string.email);
                } else if (!HexUtils.isEmail(email)) {
                    ToastUtils.showRes(R.string.email_type_error);
                } else if (TextUtils.isEmpty(address)){
                    ToastUtils.showRes(R.string.address_not_null);
                } else {
                    desc = trim + "/" + work + "/" + company+"/" + phone+"/" + email+"/"+ address;
                    data.setUserURL1(desc);
                    Log.e(HomeFragment.TAG, "onClick: " + desc);
                    itemClickListener.fragment.updateJumpUrl(desc, appCode, TimeUtils.getTimeStamp(), itemClickListener.fragment.phone, dialog);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } else {
                MessageUtils.show("姓名不能为空", false);
            }
        }
        itemClickListener.fragment.thirdAdapter.notifyDataSetChanged();
    }
}
