package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The app's language and region: the stored choice, else the device's.
 */
public class MultiLanguageUtil {

    static final String PREFS = "language";

    private static final MultiLanguageUtil instance = new MultiLanguageUtil();

    private Locale locale;
    private String countryCode;

    public static MultiLanguageUtil getInstance() {
        return instance;
    }

    /** Loads the stored choice once and returns the context with the app's language applied. */
    public Context applyLanguage(Context context) {
        if (locale == null) {
            String tag = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("locale", null);
            locale = tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag);
            countryCode = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getString("country_code", locale.getCountry());
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    private Locale locale() {
        return locale == null ? Locale.getDefault() : locale;
    }

    public String getLanguageCode() {
        return locale().getLanguage();
    }

    public boolean isChinese() {
        return "zh".equals(getLanguageCode());
    }

    public String getCountryCode() {
        return countryCode == null ? locale().getCountry() : countryCode;
    }
}
