package com.welrovan.select.view;

/**
 * The entries of a section index, as a row of checkable texts.
 */
public class AutoExpandTextView {
    public static class TextItem {
        public String text;
        public boolean checked;

        public TextItem(String text, boolean checked) {
            this.text = text;
            this.checked = checked;
        }
    }
}
