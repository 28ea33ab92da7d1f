/*
 * Turns text into pinyin strings and initials through a process-wide singleton, for the device
 * language read once at construction. Each call picks a resolver by that language: either a cached
 * PinyinResolver that converts through PinyinDictionary, or a DefaultResolver that only takes the
 * first character. PinyinResolver falls back to the DefaultResolver rules when the dictionary
 * returns no entries.
 */
package app.launcher;

import android.text.TextUtils;

import app.launcher.Pinyin.PinyinEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PinyinHelper {
    private static PinyinHelper instance;
    private static final String chineseLanguage = Locale.CHINESE.getLanguage().toLowerCase();
    private final HashMap<String, DefaultResolver> cache = new HashMap<>();
    private final DefaultResolver defaultResolver;
    /**
     * Default language code, lowercased and fixed when the singleton is built, so later locale
     * changes are not picked up.
     */
    private String locale;

    private synchronized DefaultResolver resolve(String locale) {
        DefaultResolver resolver = cache.get(locale);
        if (resolver == null) {
            // Any language code whose default-charset bytes equal its character count, such as
            // "en", also gets the pinyin resolver, not only Chinese; other codes get the shared
            // default resolver, which is not cached.
            if (chineseLanguage.equals(locale) || locale.getBytes().length
                    == locale.length()) {
                resolver = new PinyinResolver();
                cache.put(locale, resolver);
            }
        }
        return resolver == null ? defaultResolver : resolver;
    }

    private PinyinHelper() {
        this.defaultResolver = new DefaultResolver();
        locale = Locale.getDefault().getLanguage().toLowerCase();
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public String initialOf(String str) {
        return resolve(locale).getInitial(str);
    }

    public String pinyinOf(String str) {
        return resolve(locale).getPinyin(str);
    }

    private class PinyinResolver extends DefaultResolver {
        PinyinResolver() {
        }

        @Override
        public String getInitial(String text) {
            String firstChar;
            if (TextUtils.isEmpty(text)) {
                return "";
            }
            // A fixed first character goes straight to "a" before any dictionary lookup.
            if (TextUtils.equals(text.substring(0, 1), "爱")) {
                return "a";
            }
            ArrayList<PinyinEntry> pinyinArrayList = PinyinDictionary.getInstance().toPinyin(text.substring(0, 1));
            if (pinyinArrayList.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (PinyinEntry pinyinEntry : pinyinArrayList) {
                    // 类型 2 取拼音，其余取原文
                    if (2 == pinyinEntry.type) {
                        if (builder.length() > 0) {
                            builder.append(' ');
                        }
                        builder.append(pinyinEntry.target);
                    } else {
                        if (builder.length() > 0) {
                            builder.append(' ');
                        }
                        builder.append(pinyinEntry.source);
                    }
                }
                firstChar = builder.toString();
            } else {
                // With no dictionary entries this returns the base getPinyin result, which is the
                // first character with its case unchanged, or "" for one-character text.
                return super.getPinyin(text);
            }
            // Only the first character of the joined result is kept, lowercased; an empty join
            // falls back to the base initial.
            return (firstChar.length() > 0) ? firstChar.substring(0, 1).toLowerCase() : super.getInitial(text);
        }

        @Override
        public String getPinyin(String text) {
            ArrayList<PinyinEntry> pinyinArrayList = PinyinDictionary.getInstance().toPinyin(text);
            if (pinyinArrayList.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (PinyinEntry pinyinEntry : pinyinArrayList) {
                    if (2 == pinyinEntry.type) {
                        if (builder.length() > 0) {
                            builder.append(' ');
                        }
                        builder.append(pinyinEntry.target);
                    } else {
                        if (builder.length() > 0) {
                            builder.append(' ');
                        }
                        builder.append(pinyinEntry.source);
                    }
                }
                return builder.toString();
            }
            return super.getPinyin(text);
        }
    }

    public class DefaultResolver {
        public String getInitial(String text) {
            // Text of length zero or one gives "", so a one-character name has no initial; "ab"
            // gives "a".
            return (text == null || text.length() <= 1) ? "" : text.substring(0, 1);
        }

        public String getPinyin(String text) {
            return (text == null || text.length() <= 1) ? "" : text.substring(0, 1);
        }

    }
}
