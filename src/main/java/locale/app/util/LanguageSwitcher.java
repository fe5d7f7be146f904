package locale.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.sellenix.nfcstartapp.utils.SpUtils;

import java.util.Locale;

/**
 * The app language. It is kept in the SpUtils store under "language" as the label the settings
 * screen shows: "英语" for English, "简体中文" for Chinese.
 */
public class LanguageSwitcher {
    private static final String LANGUAGE_KEY = "language";
    private static final String LABEL_ENGLISH = "英语";

    /**
     * Applies the language to the application's resources (the caller saves its label); returns whether the
     * application's language changed.
     */
    public static boolean setAppLanguage(Context context, Locale locale) {
        Resources resources = context.getApplicationContext().getResources();
        if (locale.equals(resources.getConfiguration().locale)) {
            return false;
        }
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return true;
    }

    /**
     * The saved language: English for the English label, Chinese for any other label, null when
     * none is saved.
     */
    public static Locale getSavedLocale() {
        String label = SpUtils.decodeString(LANGUAGE_KEY);
        if (TextUtils.isEmpty(label)) {
            return null;
        }
        return LABEL_ENGLISH.equals(label) ? Locale.ENGLISH : Locale.CHINA;
    }
}
