/*
 * Loops over every activity in the package's manifest, except those in jpush, and builds each
 * through Robolectric's create, start and resume with a logged-in account. Two screens get the
 * extras they need to start. The test fails at the first screen that throws or returns null, and
 * waits for background work after each screen so one screen's work does not spill into the next.
 */
package com.sellenix.nfcstartapp;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.sellenix.nfcstartapp.activity.ActivateActivity;
import com.sellenix.nfcstartapp.activity.ScenariosReadActivity;
import com.sellenix.nfcstartapp.bean.ScenariosBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every screen the manifest registers opens for a logged-in user without a crash, given the
 * extras its start gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class ScreensTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyRegisteredScreenOpens() throws Exception {
        Stands.start();
        Accounts.register("13700000003", "pw", "Dan");
        AppDriver driver = Accounts.login("13700000003", "pw");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // GET_ACTIVITIES fills activities with each entry the manifest declares for the package.
        for (ActivityInfo info : pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.contains(".jpush.")) {
                continue; // opened from a notification with its extras (QrAboutPushTest)
            }
            // The manifest name is loaded as a class. The cast is unchecked, because every entry
            // is assumed to be an Activity.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
            // The extras the screens before them always give.
            if (type == ScenariosReadActivity.class) {
                intent.putExtra("scenariosMessage", new ScenariosBean());
            } else if (type == ActivateActivity.class) {
                intent.putExtra("title", "激活");
            }
            assertNotNull(info.name, Robolectric.buildActivity(type, intent).setup().get());
            // Waiting here lets each screen's network and task work finish before the next screen
            // is built.
            driver.waitIdle();
        }
    }
}
