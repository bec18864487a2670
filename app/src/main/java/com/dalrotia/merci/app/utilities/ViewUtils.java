package com.dalrotia.merci.app.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.dalrotia.merci.app.LocalizedStrings;

import java.util.Locale;

/**
 * Configuration lookups and locale helpers.
 */
public class ViewUtils {

    /**
     * @return the configuration value for {@code key} ("" when none).
     */
    public static String getConfigValue(String key, Context context) {
        return LocalizedStrings.getString(key, context);
    }

    /**
     * @return true only for "true", in any case.
     */
    public static boolean isTrue(String value) {
        return "true".equalsIgnoreCase(value);
    }

    /**
     * Makes {@code language} the default locale and the locale of the context's resources.
     */
    public static void setLocale(String language, Context context) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * @return the ISO language of the app's language code: the configured "locale_CODE" value,
     * else the code in lower case.
     */
    public String resolveLanguage(String languageCode) {
        String language = LocalizedStrings.getString("locale_" + languageCode);
        return TextUtils.isEmpty(language) ? languageCode.toLowerCase(Locale.ROOT) : language;
    }
}
