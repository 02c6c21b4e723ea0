/*
 * Switches the app's display language by setting the JVM default locale and updating the
 * resources' configuration. It also reports which of five languages is active. The language in
 * effect before the first switch is remembered, so a language id outside 1–5 can switch back to
 * it.
 */
package com.jalrevex.myco.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class CurrentCulture {

    /**
     * Captured once, on the first setCurrentLanguage call; stays null until then.
     */
    private static String originalLanguage;

    public static void setCurrentLanguage(Resources resources, String lang) {
        if (originalLanguage == null)
            originalLanguage = getCurrentLanguage();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Compares only the language code of the default locale, so a regional locale such as fr_CA
     * also counts as French.
     */
    public static Boolean isFrench() {
        return getCurrentLanguage().equals("fr");
    }

    public static Boolean isGerman() {
        return getCurrentLanguage().equals("de");
    }

    public static Boolean isItalian() {
        return getCurrentLanguage().equals("it");
    }

    public static Boolean isEnglish() {
        return getCurrentLanguage().equals("en");
    }

    public static Boolean isSpanish() {
        return getCurrentLanguage().equals("es");
    }

    public static void setCurrentLanguage(Resources resources, Integer languageId) {
        // 1 is English, 2 German, 3 French, 4 Italian and 5 Spanish. Any other id, for example 0,
        // restores the original language, or changes nothing if no switch has happened yet.
        switch (languageId) {
            case 1:
                setCurrentLanguage(resources, "en");
                break;
            case 2:
                setCurrentLanguage(resources, "de");
                break;
            case 3:
                setCurrentLanguage(resources, "fr");
                break;
            case 4:
                setCurrentLanguage(resources, "it");
                break;
            case 5:
                setCurrentLanguage(resources, "es");
                break;
            default:
                if (originalLanguage != null)
                    setCurrentLanguage(resources, originalLanguage);
                break;
        }
    }
}
