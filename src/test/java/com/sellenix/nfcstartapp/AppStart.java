package com.sellenix.nfcstartapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (not a test: the default test run skips it). It starts the app from its
 * launcher under Robolectric, on a phone-sized screen with NFC present and on, with the
 * stand-ins it needs running, then performs the actions given in the system property
 * "actions" (see AppDriver.run) and prints what it sees after each "print".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Stands.start();
        AppDriver driver = AppDriver.launch();
        StringBuilder out = new StringBuilder();
        out.append(driver.describe());
        driver.run(System.getProperty("actions", ""), out);
        out.append(driver.describe());
        System.out.println(out);
    }
}
