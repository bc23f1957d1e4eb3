package cn.valratia.info;

import java.util.Locale;

/**
 * A language the app offers, named in itself, and whether it is the one in use.
 */
public class LanguageInfo {

    private final Locale locale;
    private final boolean select;

    public LanguageInfo(Locale locale, boolean select) {
        this.locale = locale;
        this.select = select;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getTitle() {
        // Named in its own language: Locale.FRENCH gives "français" whatever the device locale is.
        return locale.getDisplayName(locale);
    }

    public boolean isSelect() {
        return select;
    }
}
