package com.pelvotra.superlive10.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.os.ConfigurationCompat;

import java.util.Locale;

/**
 * The app's language, as a language tag such as "en" or "zh-CN".
 */
public class LanguageType {

    /**
     * The language of the app's current configuration.
     */
    public static String getLanguage(Context context) {
        Configuration config = context.getApplicationContext().getResources().getConfiguration();
        return ConfigurationCompat.getLocales(config).get(0).toLanguageTag();
    }

    /**
     * Switches the app's resources, and those of the given screen, to the language of the tag.
     */
    public static void switchLanguage(String language, Context context) {
        Locale locale = Locale.forLanguageTag(language);
        Resources appResources = context.getApplicationContext().getResources();
        updateLocale(appResources, locale);
        if (context.getResources() != appResources) {
            updateLocale(context.getResources(), locale);
        }
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
