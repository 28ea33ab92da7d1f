package app.launcher;

/**
 * Pieces of a label as PinyinDictionary splits it.
 */
public class Pinyin {
    public static class PinyinEntry {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        /** LATIN, PINYIN or UNKNOWN. */
        public int type;
        /** The original text of this piece. */
        public String source;
        /** The pinyin of a Chinese character in capitals, else the source. */
        public String target;

        PinyinEntry(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }
}
