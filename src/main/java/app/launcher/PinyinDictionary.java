package app.launcher;

import android.icu.text.Transliterator;

import app.launcher.Pinyin.PinyinEntry;

import java.util.ArrayList;

/**
 * Splits text into runs of Latin text, single Chinese characters with their pinyin, and other
 * characters, using the platform's Han-Latin transliteration. Spaces separate runs.
 */
public class PinyinDictionary {
    private static PinyinDictionary instance;
    private final Transliterator transliterator;

    private PinyinDictionary() {
        transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Any-Upper");
    }

    public static synchronized PinyinDictionary getInstance() {
        if (instance == null) {
            instance = new PinyinDictionary();
        }
        return instance;
    }

    public ArrayList<PinyinEntry> toPinyin(String text) {
        ArrayList<PinyinEntry> entries = new ArrayList<>();
        if (text == null) {
            return entries;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 256 && c != ' ') {
                latin.append(c);
                continue;
            }
            flushLatin(latin, entries);
            if (c == ' ') {
                continue;
            }
            String source = String.valueOf(c);
            String target;
            synchronized (transliterator) {
                target = transliterator.transliterate(source);
            }
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN && !target.equals(source)) {
                entries.add(new PinyinEntry(PinyinEntry.PINYIN, source, target));
            } else {
                entries.add(new PinyinEntry(PinyinEntry.UNKNOWN, source, source));
            }
        }
        flushLatin(latin, entries);
        return entries;
    }

    private static void flushLatin(StringBuilder latin, ArrayList<PinyinEntry> entries) {
        if (latin.length() > 0) {
            entries.add(new PinyinEntry(PinyinEntry.LATIN, latin.toString(), latin.toString()));
            latin.setLength(0);
        }
    }
}
