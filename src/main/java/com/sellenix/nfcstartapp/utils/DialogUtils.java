package com.sellenix.nfcstartapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.sellenix.nfcstartapp.R;

/**
 * Builds dialogs around a given view, which becomes the dialog's content view, so its children
 * can be found with dialog.findViewById.
 */
public class DialogUtils {

    /** Creates the dialog without showing it; the content decides its size. */
    public static Dialog createDialog(View view, Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.ui_dialog);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Creates the dialog centred, ratio times the screen width wide, and shows it. Example: ratio
     * 0.8 on a 1080 px wide screen gives 864 px.
     */
    public static Dialog showDialog(View view, Activity activity, double ratio) {
        Dialog dialog = createDialog(view, activity);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (getScreenWidth(activity) * ratio);
        dialog.getWindow().setAttributes(params);
        dialog.show();
        return dialog;
    }

    /** Screen width in px. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in px. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
