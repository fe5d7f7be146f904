package com.sellenix.nfcstartapp.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness in the system range 0..getMaxBrightness().
 */
public class BrightnessUtils {

    /**
     * The device's maximum brightness setting, 255 when the system does not say.
     */
    public static int getMaxBrightness() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
        return id != 0 ? system.getInteger(id) : 255;
    }

    /**
     * Sets the brightness of the activity's window.
     */
    public static void setActivityBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness / (float) getMaxBrightness();
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Writes the system brightness setting; needs the WRITE_SETTINGS permission.
     */
    public static void saveBrightness(ContentResolver resolver, int brightness) {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
    }
}
