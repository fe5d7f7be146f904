package common.context.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.sellenix.nfcstartapp.utils.SpUtils;

import java.util.Locale;

import locale.app.util.LanguageSwitcher;

/**
 * Applies the app language saved by LanguageSwitcher to contexts and screens, and tells whether a
 * session is stored.
 */
public class ContextHelper {
    private static Application application;

    /**
     * A context whose configuration carries the saved language. The base itself when no language
     * is saved, or before init has run: the application attaches its context before the store is
     * opened.
     */
    public static Context attachContext(Context base) {
        if (application == null) {
            return base;
        }
        Locale locale = LanguageSwitcher.getSavedLocale();
        if (locale == null) {
            return base;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }

    /**
     * From now on every created screen, and the application's resources, get the saved language.
     */
    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Locale locale = LanguageSwitcher.getSavedLocale();
                if (locale != null) {
                    applyLocale(application.getResources(), locale);
                    applyLocale(activity.getResources(), locale);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Whether a session is stored: the phone saved at login is not empty.
     */
    public static boolean isLoggedIn(Activity activity) {
        return !TextUtils.isEmpty(SpUtils.decodeString("phone"));
    }

    private static void applyLocale(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
