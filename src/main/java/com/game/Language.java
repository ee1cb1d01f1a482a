/*
 * Singleton lookup table that maps locale tags to the lowercase language codes the game uses.
 */
package com.game;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private Map<String, String> language = null;

    public Language() {
        language = new HashMap<String, String>();
        language.put("en-US", "en-us");
        language.put("de-BE", "de-de");
        language.put("fr-FR", "fr-fr");
        language.put("tr-TR", "tr-tr");
        language.put("es-AR", "es-es");
        language.put("zh-Hant-TW", "zh-zh");
        language.put("zh-Hans-CN", "zh-cn");
        language.put("pt-AO", "pt-pt");
        language.put("ru-RU", "ru-ru");
        language.put("pl-PL", "pl-pl");
        language.put("in-ID", "id-id");
        language.put("it-IT", "it-it");
        language.put("th-TH", "th-th");
        language.put("ar-EG", "ar-ar");
        language.put("vi-VN", "vi-vn");
    }

    /**
     * Holder-class idiom: the table is built once, on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class Single {
        private static final Language INSTANCE = new Language();
    }

    /**
     * Exact-match lookup, so "zh-Hant-TW" gives "zh-zh", while an unlisted tag such as "en-GB" or
     * a null key gives null.
     */
    public final String getSimple(String key) {
        return language.get(key);
    }

    public static final Language getInstance() {
        return Single.INSTANCE;
    }
}
