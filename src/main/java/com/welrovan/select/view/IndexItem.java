/*
 * Builds an ordered list of index entries from an array of titles, or returns null when the titles
 * can't form such an index. Each single-letter A–Z title becomes one alphabetical entry, and every
 * other title is kept as its own entry. buildIndex validates the titles first, then builds the
 * list, then numbers each entry by its display position, reading the list backwards for
 * right-to-left layouts through ReversibleList.getOrdered. Each entry wraps a TextItem that
 * toTextItems passes on as the same object, so checking an entry later shows in that list.
 */
package com.welrovan.select.view;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class IndexItem {
    private AutoExpandTextView.TextItem item;
    private int index;
    private int position;

    public static ReversibleList<IndexItem> buildIndex(String[] titleArray, boolean isRTL) {
        String title;
        int j;
        int len = titleArray.length;
        boolean useNumLetter = false;
        boolean useTextLetter = false;
        int lastTextLetter = -1;
        int numCount = 0;

        // First pass: empty titles and single characters outside A–Z count as non-letter entries
        // and break any run of letters; a title of two or more characters rejects the whole array.
        for (int i = 0; i < len; ++i) {
            String text = titleArray[i];
            if (TextUtils.isEmpty(text)) {
                ++numCount;
                lastTextLetter = -1;
            } else {
                // Titles longer than one character cannot be indexed
                if (text.length() > 1) {
                    return null;
                }

                title = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                j = title.indexOf(text);
                if (j < 0) {
                    ++numCount;
                    lastTextLetter = -1;
                    continue;
                }

                // Letters must be ascending and form a single block
                if (lastTextLetter != -1 && lastTextLetter >= j || useTextLetter && lastTextLetter == -1) {
                    return null;
                }

                lastTextLetter = j;
                useTextLetter = true;
            }
        }

        // With letters present this allows at most 8 non-letter entries; without letters, at most
        // 34. For example, 10 non-letter entries plus letters give null, but 10 alone pass.
        if (numCount <= 8 || (useTextLetter ? numCount + 26 : numCount) <= 34) {
            useNumLetter = true;
        }

        if (!useNumLetter) {
            return null;
        } else {
            HashMap<Integer, Integer> letterIndexMap = new HashMap();
            ReversibleList<IndexItem> indexItemList = new ReversibleList<>(titleArray.length);
            boolean isPreAdd = false;

            for (j = 0; j < titleArray.length; ++j) {
                if (TextUtils.isEmpty(titleArray[j])) {
                    lastTextLetter = -1;
                } else {
                    lastTextLetter = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(titleArray[j]);
                }

                // Letters are collected in the map keyed by alphabet position and flushed as one
                // block at the first non-letter after them, or at the end, so the block keeps its
                // place among the other entries.
                if (lastTextLetter >= 0) {
                    letterIndexMap.put(lastTextLetter, j);
                    isPreAdd = true;
                } else {
                    if (isPreAdd) {
                        addLetters(indexItemList, letterIndexMap);
                        isPreAdd = false;
                    }

                    title = titleArray[j];
                    indexItemList.add(new IndexItem(title, false, j));
                }
            }

            if (isPreAdd) {
                addLetters(indexItemList, letterIndexMap);
            }

            // An empty title array reaches here and yields an empty list.
            if (indexItemList.size() == 0) {
                return indexItemList;
            } else {
                int i;
                for (i = 0; i < indexItemList.size() && !(indexItemList.getOrdered(i, isRTL)).item.checked; ++i) {
                    ;
                }

                // position and index both end up as the entry's place in display order; in RTL,
                // getOrdered reads from the end, so the last stored entry gets 0. The array index
                // given at construction is replaced.
                for (i = 0; i < indexItemList.size(); ++i) {
                    (indexItemList.getOrdered(i, isRTL)).position = i;
                }

                for (i = indexItemList.size() - 1; i >= 0; --i) {
                    (indexItemList.getOrdered(i, isRTL)).index = i;
                }

                return indexItemList;
            }
        }
    }

    public IndexItem(String title, boolean isChecked, int index) {
        this.item = new AutoExpandTextView.TextItem(title, isChecked);
        this.index = index;
        this.position = index;
    }

    /**
     * Adds one entry per letter present in the map, in alphabetical order, each storing the array
     * position where that letter appeared.
     */
    private static void addLetters(ReversibleList<IndexItem> indexItemList, HashMap<Integer, Integer> letterIndexMap) {
        for (int i = 0; i < 26; ++i) {
            boolean exist = letterIndexMap.containsKey(i);
            int j = exist ? (Integer)letterIndexMap.get(i) : -1;
            if (exist) {
                String title = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".substring(i, i + 1);
                indexItemList.add(new IndexItem(title, false, j));
            }
        }
    }

    /**
     * Returns null for null input; otherwise the same TextItem objects, in list order.
     */
    public static ArrayList<AutoExpandTextView.TextItem> toTextItems(ReversibleList<IndexItem> indexItemList) {
        if (null == indexItemList) {
            return null;
        } else {
            ArrayList<AutoExpandTextView.TextItem> textItems = new ArrayList(indexItemList.size());
            Iterator<IndexItem> iterator = indexItemList.iterator();

            while(iterator.hasNext()) {
                IndexItem item = (IndexItem)iterator.next();
                textItems.add(item.item);
            }

            return textItems;
        }
    }

    public boolean isChecked() {
        return this.item.checked;
    }

    public int getIndex() {
        return this.index;
    }

    public int getPosition() {
        return this.position;
    }

    public String getText() {
        return this.item.text;
    }

    public void setChecked(boolean isChecked) {
        this.item.checked = isChecked;
    }

    public static class ReversibleList<T> extends ArrayList<T> {
        public ReversibleList(int size) {
            super(size);
        }

        /**
         * With isReverse, index 0 maps to the last element; for size 5, index 1 maps to 3.
         */
        public T getOrdered(int index, boolean isReverse) {
            return super.get(isReverse ? this.size() - 1 - index : index);
        }
    }
}
