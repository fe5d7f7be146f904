package com.sellenix.nfcstartapp.utils;

import android.content.Context;
import android.widget.Toast;

import com.sellenix.nfcstartapp.base.MyApplication;

/**
 * Toasts on the application context, and a dp to pixel conversion.
 */
public class ToastUtils {

    /**
     * Shows the message; isLong picks the long duration. A null message shows an empty toast.
     */
    public static void show(String message, boolean isLong) {
        Toast.makeText(MyApplication.getAppContext(), message == null ? "" : message,
                isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as show.
     */
    public static void showToast(String message, boolean isLong) {
        show(message, isLong);
    }

    /**
     * Converts dp to whole pixels with the screen density of the context.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
