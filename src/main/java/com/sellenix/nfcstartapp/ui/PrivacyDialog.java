package com.sellenix.nfcstartapp.ui;

import android.app.Activity;
import android.app.Dialog;

import com.sellenix.nfcstartapp.R;

/**
 * Privacy consent dialog. The content is set here, so the caller can look up tv_privacy_tips,
 * btn_exit and btn_enter before show(). Back and outside touches do not close it; the user has to
 * pick a button.
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Activity activity) {
        super(activity, R.style.ui_dialog);
        setContentView(R.layout.privacy_dialog);
        setCancelable(false);
    }
}
