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

    /** The languages the app offers. */
    public static final Locale[] LANGUAGES = {Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.ENGLISH};

    private void load(Context context) {
        // Once locale is set it stays set, so the preferences are read only on the first call.
        if (locale == null) {
            String tag = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("locale", null);
            // With no stored tag, the device locale at the first load is used.
            locale = tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag);
            // The default is the locale's country, e.g. zh-TW gives "TW"; a locale without a
            // country gives "".
            countryCode = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getString("country_code", locale.getCountry());
        }
    }

    /** Loads the stored choice once and returns the context with the app's language applied. */
    public Context applyLanguage(Context context) {
        load(context);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        // The passed context is left unchanged; only the returned one shows the language.
        return context.createConfigurationContext(config);
    }

    /** Stores the language; the screens created from now on show it. */
    public void setLanguage(Context context, Locale language) {
        // Loading first fills the other field from its stored value before this one is replaced.
        load(context);
        locale = language;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("locale", language.toLanguageTag()).apply();
    }

    /** Stores the region whose code the requests send. */
    public void setCountryCode(Context context, String code) {
        load(context);
        countryCode = code;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("country_code", code).apply();
    }

    /** The offered language in use: the same locale, else the first of its language. */
    public Locale getLanguage() {
        // An exact match wins first: zh-CN gives SIMPLIFIED_CHINESE. zh-HK falls to the language
        // match, which is the first "zh" entry, SIMPLIFIED_CHINESE. fr is returned as is.
        for (Locale language : LANGUAGES) {
            if (language.equals(locale())) return language;
        }
        for (Locale language : LANGUAGES) {
            if (language.getLanguage().equals(getLanguageCode())) return language;
        }
        return locale();
    }

    private Locale locale() {
        // Before any load, the device locale stands in.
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
