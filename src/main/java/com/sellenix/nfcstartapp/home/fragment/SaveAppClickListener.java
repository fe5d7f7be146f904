/*
 * Saves the edit dialog of an app tile. When the card form is hidden, the URL field is checked by
 * app code and sent with HomeFragment.updateJumpUrl, which closes the dialog on success. When the
 * card form is shown, six fields are checked in order, joined into one slash-separated string,
 * stored on the item and sent the same way. Input that fails a check shows a toast and sends
 * nothing. Every path ends by redrawing the main grid.
 */
package com.sellenix.nfcstartapp.home.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.bean.UserAppBean;
import com.sellenix.nfcstartapp.utils.TextCodecUtils;
import com.sellenix.nfcstartapp.utils.LinkOpener;
import com.sellenix.nfcstartapp.utils.TimeUtils;
import com.sellenix.nfcstartapp.utils.ToastUtils;

class SaveAppClickListener implements View.OnClickListener {
    final AppItemClickListener itemClickListener;
    /**
     * Its visibility selects the save mode; AppItemClickListener shows it only for code 1008.
     */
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

    /**
     * The card fields arrive as name, phone, email, address, work, company.
     */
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
            final String enteredUrl = urlText.getText().toString().trim();
            // An empty field stops here with a toast before any app code is looked at.
            if (!TextUtils.isEmpty(enteredUrl)) {
                // The previous URL is read before the item is overwritten with the typed text; the
                // overwrite comes before any check and before the server replies.
                String oldUrl = data.getUserURL1();
                data.setUserURL1(enteredUrl);
                // Each case builds the value to send, checks it where the code has a rule, and
                // calls updateJumpUrl with a fresh seconds timestamp and the account phone.
                switch (appCode) {
                    // No format check for this code, nor for 1003.
                    case "1001"://微信
                        String weChat = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                        itemClickListener.fragment.updateJumpUrl(weChat, appCode, TimeUtils.getTimestampSeconds(), itemClickListener.fragment.phone, dialog);
                        break;
                    case "1002"://微博
                        String weibo = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                        //判断链接是否非法
                        if (weibo.contains("https://weibo.com/u/")) {
                            itemClickListener.fragment.updateJumpUrl(weibo, appCode, TimeUtils.getTimestampSeconds(), itemClickListener.fragment.phone, dialog);
                        } else {
                            ToastUtils.showToast("链接非法", false);
                        }
                        break;
                    case "1003"://QQ
                        String qqurl = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                        Log.e(HomeFragment.TAG, "onClickQQ: " + qqurl);
                        itemClickListener.fragment.updateJumpUrl(qqurl, appCode, TimeUtils.getTimestampSeconds(), itemClickListener.fragment.phone, dialog);
                        break;
                    case "1004"://抖音
                        String douyin = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                        Log.e(HomeFragment.TAG, "onClickDouyin: " + douyin);
                        if (douyin.contains("https://v.douyin.com/")) {
                            douyin = TextCodecUtils.extractHttpsUrl(douyin);
                            itemClickListener.fragment.updateJumpUrl(douyin, appCode, TimeUtils.getTimestampSeconds(), itemClickListener.fragment.phone, dialog);
                        } else {
                            ToastUtils.showToast("链接非法，请检查您输入的信息", false);

                        }
                        break;
                    case "1005"://支付宝H
                        String aliPayurl = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                        Log.e(HomeFragment.TAG, "onClickAliPay: " + aliPayurl);
                        // The prefix is accepted in all lower case or all upper case only.
                        if (aliPayurl.contains("https://qr.alipay.com/") || aliPayurl.contains("HTTPS://QR.ALIPAY.COM/")) {
                            itemClickListener.fragment.updateJumpUrl(aliPayurl, appCode, TimeUtils.getTimestampSeconds(), itemClickListener.fragment.phone, dialog);
                        } else {
                            ToastUtils.showToast("链接非法，请检查您输入的信息", false);
                        }
                        break;
                    case "1009"://小红书
                        String redBook = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                        Log.e(HomeFragment.TAG, "onClick:xiaohongshu " + redBook);
                        if (redBook.contains("https://www.xiaohongshu.com/")) {
                            itemClickListener.fragment.updateJumpUrl(redBook, appCode, TimeUtils.getTimestampSeconds(), itemClickListener.fragment.phone, dialog);
                        } else {
                            ToastUtils.showToast("链接非法，请检查您输入的信息", false);
                        }
                        break;
                    case "1010"://淘宝
                        String taobao = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                        // Extraction runs before the prefix check here, while 1004 and 1011 check
                        // first and extract afterwards.
                        taobao = TextCodecUtils.extractHttpsUrl(taobao);
                        if (taobao.contains("https://m.tb.cn/")) {
                            itemClickListener.fragment.updateJumpUrl(taobao, appCode, TimeUtils.getTimestampSeconds(), itemClickListener.fragment.phone, dialog);
                        } else {
                            ToastUtils.showToast("链接非法，请检查您输入的信息", false);

                        }
                        Log.e(HomeFragment.TAG, "onClick: taobao" + taobao);

                        break;

                    case "1011"://快手
                        String kuaishou = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                        if (kuaishou.contains("https://v.kuaishou.com/")) {
                            kuaishou = TextCodecUtils.extractHttpsUrl(kuaishou);
                            itemClickListener.fragment.updateJumpUrl(kuaishou, appCode, TimeUtils.getTimestampSeconds(), itemClickListener.fragment.phone, dialog);
                        } else {
                            ToastUtils.showToast("链接非法，请检查您输入的信息", false);

                        }
                        Log.e(HomeFragment.TAG, "onClickkuaishou: " + kuaishou);

                        break;
                    case "1012"://管理
                        String manage = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                        if (!manage.toLowerCase().contains("http")){
                            manage =  "https://" + manage;
                        }
                        itemClickListener.fragment.updateJumpUrl(manage, appCode, TimeUtils.getTimestampSeconds(), itemClickListener.fragment.phone, dialog);
                        break;
                    case "1013"://QQ音乐
                        String qqmusic = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                        if (qqmusic.contains("https://c.y.qq.com/")) {
                            String converted = TextCodecUtils.extractUrl(qqmusic);
                            Log.e(HomeFragment.TAG, "startQQmusic: " + converted);
                            if (!converted.contains("http")){

                                converted = "https://" + converted;
                            }
                            itemClickListener.fragment.updateJumpUrl( converted, appCode, TimeUtils.getTimestampSeconds(), itemClickListener.fragment.phone, dialog);
                        } else {
                            ToastUtils.showToast("链接非法", false);

                        }
                        break;
                    case "1015":// pdd
                        String pdd = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                        if (pdd.contains("https://mobile.yangkeduo.com/")) {
                            itemClickListener.fragment.updateJumpUrl(pdd, appCode, TimeUtils.getTimestampSeconds(), itemClickListener.fragment.phone, dialog);
                        } else {
                            ToastUtils.showToast("链接非法", false);

                        }
                        break;
                    case "1016":// keep
                        String keep = urlText.getText().toString().trim();
                        String keepurl = LinkOpener.firstNonEmpty(keep, oldUrl);
                        // The prefix is tested on the typed text only, while the merged keepurl is
                        // what gets sent; 1017 does the same.
                        if (keep.contains("https://show.gotokeep.com/")) {
                            itemClickListener.fragment.updateJumpUrl(keepurl, appCode, TimeUtils.getTimestampSeconds(), itemClickListener.fragment.phone, dialog);
                        } else {
                            ToastUtils.showToast("链接非法", false);
                        }
                        Log.e(HomeFragment.TAG, "onClick: keep" + keepurl);
                        break;
                    case "1017":// dingding
                        String dingding = urlText.getText().toString().trim();
                        String dingdingurl = LinkOpener.firstNonEmpty(dingding, oldUrl);
                        if (dingding.contains("https://h5.dingtalk.com/")) {
                            itemClickListener.fragment.updateJumpUrl(dingdingurl, appCode, TimeUtils.getTimestampSeconds(), itemClickListener.fragment.phone, dialog);
                        } else {
                            ToastUtils.showToast("链接非法", false);

                        }
                        Log.e(HomeFragment.TAG, "onClick: dingding" + dingdingurl);
                        break;

                    case "1006"://短信
                        String callSMS = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                        // Both the message and dial codes accept only values that
                        // TextCodecUtils.isPhone approves.
                        if (TextCodecUtils.isPhone(callSMS)) {
                            itemClickListener.fragment.updateJumpUrl(callSMS, appCode, TimeUtils.getTimestampSeconds(), itemClickListener.fragment.phone, dialog);
                        } else {
                            ToastUtils.showToast("请输入正确的手机号", false);
                        }
                        break;
                    case "1007"://电话拨打
                        // This local phone is the number being saved; the account number sent with
                        // the request is still the fragment's phone field.
                        String phone = LinkOpener.firstNonEmpty(urlText.getText().toString().trim(), oldUrl);
                        if (TextCodecUtils.isPhone(phone)) {
                            itemClickListener.fragment.updateJumpUrl(phone, appCode, TimeUtils.getTimestampSeconds(), itemClickListener.fragment.phone, dialog);
                        } else {
                            ToastUtils.showToast("请输入正确的手机号", false);
                        }
                        break;
                }
            } else {
                ToastUtils.showToast(itemClickListener.fragment.getString(R.string.url_not_null), false);
            }
        }else {
            // Card mode reads all six fields trimmed; AppItemClickListener fills the form from the
            // same slash-separated string.
            String name = etProfileName.getText().toString().trim();
            String phone = etProfilePhone.getText().toString().trim();
            String email = etProfileEmail.getText().toString().trim();
            String work = etProfileWork.getText().toString().trim();
            String address = etProfileAdress.getText().toString().trim();
            String company = etProfileCompany.getText().toString().trim();
            String desc ="";
            // Checks run in a fixed order and stop at the first failure: name, work, company,
            // phone present then valid, email present then valid, then address. Each failure shows
            // its own message.
            if (!TextUtils.isEmpty(name)) {
                if (TextUtils.isEmpty(work)) {
                    ToastUtils.showToast(itemClickListener.fragment.getString(R.string.work_not_null), false);
                } else if (TextUtils.isEmpty(company)) {
                    ToastUtils.showToast(itemClickListener.fragment.getString(R.string.company_not_null), false);
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(itemClickListener.fragment.getString(R.string.phone), false);
                } else if (!TextCodecUtils.isPhone(phone)) {
                    ToastUtils.showToast(itemClickListener.fragment.getString(R.string.phone_type_error), false);
                } else if (TextUtils.isEmpty(email)) {
                    ToastUtils.showToast(itemClickListener.fragment.getString(R.string.email), false);
                } else if (!TextCodecUtils.isEmail(email)) {
                    ToastUtils.showToast(itemClickListener.fragment.getString(R.string.email_type_error), false);
                } else if (TextUtils.isEmpty(address)){
                    ToastUtils.showToast(itemClickListener.fragment.getString(R.string.address_not_null), false);
                } else {
                    // Fields join in name/work/company/phone/email/address order, the order
                    // AppItemClickListener splits them back in. For example A, B, C, 123, e and D
                    // become A/B/C/123/e/D.
                    desc = name + "/" + work + "/" + company+"/" + phone+"/" + email+"/"+ address;
                    // The item holds the new string before the server replies.
                    data.setUserURL1(desc);
                    Log.e(HomeFragment.TAG, "onClick: " + desc);
                    itemClickListener.fragment.updateJumpUrl(desc, appCode, TimeUtils.getTimestampSeconds(), itemClickListener.fragment.phone, dialog);
                    // Unlike URL saves, the dialog is closed right after sending, without waiting
                    // for updateJumpUrl's success.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } else {
                // The name is required first; nothing else is checked while it is empty.
                ToastUtils.showToast("姓名不能为空", false);
            }
        }
        // Runs after every branch, including those that only showed a toast.
        itemClickListener.fragment.thirdAdapter.notifyDataSetChanged();
    }
}
