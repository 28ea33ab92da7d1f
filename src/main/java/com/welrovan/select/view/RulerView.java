/*
 * Lays out a column of index characters chosen by locale, spreading them to fill the view when
 * they fit and letting a vertical drag scroll them when they don't. onSizeChanged and setLetters
 * compute the gap between rows and the total length. onTouchEvent turns the finger position into a
 * character index using that same row height and the scroll offset. onDraw paints each row,
 * brightening the range set by highlightRange, and draws an entry "1" as a tinted bitmap instead
 * of text.
 */
package com.welrovan.select.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welrovan.oreo.R;

import java.util.Locale;

import launcher.select.res.attr.Styleable;

/**
 * Vertical letter index: drags scroll the strip and report the letter under the finger to its
 * listener.
 */
public class RulerView extends View {
    /**
     * View height minus vertical padding; offset is the scroll shift, kept between contentHeight -
     * totalLength and 0.
     */
    private float contentHeight;
    private OnRulerListener listener;
    private float offset = 0.0f;
    private float touchStartY = 0.0f;
    private float touchY = 0.0f;
    private float gap = 0.0f;
    /**
     * Inclusive character indexes; -1 for both highlights nothing.
     */
    private int highlightStart = -1;
    private int highlightEnd = -1;

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!isEnabled()) {
            return true;
        }

        int index = 0;
        invalidate();
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                return true;
            // No break: a down event records the start point and falls into the move handling,
            // where the move distance is then 0.
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
            case MotionEvent.ACTION_MOVE:
                touchY = event.getY();
                setPressed(true);
                float moved = touchY - touchStartY;
                // Dragging down makes offset smaller. When the characters fit, totalLength equals
                // contentHeight, so both clamps hold offset at 0 and the strip doesn't scroll.
                offset -= moved;
                touchStartY = touchY;
                if (offset > 0) {
                    offset = 0;
                } else if (offset < contentHeight - totalLength) {
                    offset = contentHeight - totalLength;
                }
                float index_pos = event.getY() - getPaddingTop();
                if (index_pos <= 0) {
                    index_pos = 0;
                } else if (index_pos >= contentHeight) {
                    index_pos = contentHeight;
                }
                // The finger's distance into the content, shifted by the scroll offset, divided by
                // the row height. For example, with fontSize 16, gap 4 and offset 0, a touch 130
                // px below the top padding gives 130 / 20 = 6.5, so index 6.
                index = (int) ((index_pos - offset) / (fontSize + gap));
                if (index < 0) {
                    index = 0;
                } else if (index >= letters.length()) {
                    // With no characters this yields -1, so the listener then receives an empty
                    // string.
                    index = letters.length() - 1;
                }
                break;
            default:
                // Other actions clear the touch state and unpress the view without notifying the
                // listener; up and cancel above also return before the listener.
                touchStartY = 0.0f;
                touchY = 0.0f;
                setPressed(false);
                return true;
        }
        if (null != listener) {
            String letter = "";
            if (index >= 0 && (index + 1) <= letters.length()) {
                letter = letters.substring(index, index + 1);
            }
            listener.scrollToSection(letter);
        }
        return true;
    }

    private Paint paint;
    private String letters;
    private float fontSize;
    private int textColor;
    /**
     * Clears the dither flag (4) and sets bitmap filtering (2); applied only while the scaled
     * bitmap is drawn.
     */
    DrawFilter drawFilter = new PaintFlagsDrawFilter(4, 2);
    private PorterDuffColorFilter selectedFilter;
    private PorterDuffColorFilter normalFilter;
    private Bitmap selectedBitmap;
    private float totalLength;

    public RulerView(Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        selectedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_top_selected);
        String language = Locale.getDefault().getLanguage();
        letters = "@#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // The Korean and Russian sets replace the Latin letters; all three begin with "@#".
        if (language.equals(Locale.KOREA.getLanguage())) {
            letters = "@#ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
        } else if (language.equals("ru")) {
            letters = "@#АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
        }

        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.RulerView, defStyle, 0);

        // Colour comes from attribute index 3, black if absent; the font size read next is
        // replaced by the dimension resource.
        textColor = a.getColor(3, 0xFF000000);
        fontSize = a.getDimensionPixelSize(1, 20);

        fontSize = (float) context.getResources().getDimension(R.dimen.ruler_font_size);

        Integer.toHexString(textColor);
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        // Alpha 100 is the resting brightness; highlighted rows switch to 255 and restore 100
        // after drawing.
        paint.setAlpha(100);

        // selectedFilter tints the bitmap with the full text colour and normalFilter with the same
        // colour at alpha 100, matching the text rows.
        selectedFilter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        int normalColor = Color.argb(100, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        normalFilter = new PorterDuffColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
        totalLength = letters.length() * fontSize;
        paint.setTextSize(fontSize);
    }

    public void setLetters(String letters) {
        this.letters = letters;
        this.paint.setAlpha(100);
        this.highlightStart = -1;
        this.highlightEnd = -1;
        this.letters = this.letters + "";

        // Same layout math as onSizeChanged: when all rows fit, the spare height is shared out as
        // a gap per character and totalLength becomes contentHeight, which stops scrolling. For
        // example, contentHeight 560 and 28 characters of 16 px give totalLength 448 and gap 4.
        // Before layout getHeight() is 0, so gap stays 0 until onSizeChanged recomputes it.
        contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        totalLength = this.letters.length() * fontSize;

        if (totalLength < contentHeight && this.letters.length() > 0) {
            gap = (contentHeight - totalLength) / this.letters.length();
            totalLength = contentHeight;
        } else {
            gap = 0.0f;
        }

        invalidate();
    }

    public void highlightRange(String start, String last, boolean includeLast) {
        // Lookups are upper-cased so lower-case input matches; a character not found becomes index
        // 1. With includeLast true, only the start character is highlighted. A redraw is requested
        // only when the found indexes differ from the stored ones.
        int startIndex = letters.indexOf(start.toUpperCase());
        int endIndex = letters.indexOf(last.toUpperCase());
        if (startIndex != highlightStart || endIndex != highlightEnd) {
            highlightStart = startIndex;
            if (highlightStart == -1) {
                highlightStart = 1;
            }

            highlightEnd = endIndex;
            if (highlightEnd == -1) {
                highlightEnd = 1;
            }

            if (includeLast) {
                highlightEnd = highlightStart;
            }

            invalidate();
        }
    }

    public void setOnLetterListener(OnRulerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Horizontal centre for the text; the clip keeps rows inside the padding, and the
        // translate applies the scroll offset.
        float xPos = (float) (getWidth() >> 1);
        float yPos = getPaddingTop();
        int viewWidth = getWidth();
        int viewHeight = getHeight() - getPaddingBottom();

        canvas.save();
        canvas.clipRect(0, (int) yPos, viewWidth, viewHeight);
        canvas.translate(0, offset);

        // The first baseline sits one ascent below the top padding, so the first row's glyphs
        // start at the padding edge.
        float textY = yPos - paint.ascent();
        for (int i = 0; i < letters.length(); i++) {
            String letter = letters.substring(i, i + 1);
            // Drawn as the bitmap scaled to 80% about the horizontal centre and y 0, with the
            // highlight or normal tint, then the draw filter and canvas state are restored. Its
            // row advances by the unscaled bitmap height plus gap, while text rows advance by
            // fontSize plus gap.
            if ("1".equals(letter)) {
                float scale = 0.8f;
                int scaleSaveCount = canvas.save();
                canvas.scale(scale, scale, viewWidth / 2, 0);
                DrawFilter drawFilter = canvas.getDrawFilter();
                canvas.setDrawFilter(this.drawFilter);
                if (i >= highlightStart && i <= highlightEnd) {
                    paint.setColorFilter(selectedFilter);
                    paint.setAlpha(255);
                    canvas.drawBitmap(selectedBitmap, (viewWidth - selectedBitmap.getWidth()) / 2, textY - selectedBitmap.getHeight() /2, paint);
                    paint.setAlpha(100);
                } else {
                    paint.setColorFilter(normalFilter);
                    canvas.drawBitmap(selectedBitmap, (viewWidth - selectedBitmap.getWidth()) / 2, textY - selectedBitmap.getHeight() /2, paint);
                }

                paint.setColorFilter(null);
                canvas.setDrawFilter(drawFilter);
                canvas.restoreToCount(scaleSaveCount);
                textY = gap + selectedBitmap.getHeight() + textY;
            } else {
                if (i >= highlightStart && i <= highlightEnd) {
                    paint.setAlpha(255);
                    canvas.drawText(letter, xPos, textY, paint);
                    paint.setAlpha(100);
                } else {
                    canvas.drawText(letter, xPos, textY, paint);
                }

                textY = gap + fontSize + textY;
            }
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        totalLength = letters.length() * fontSize;

        if (totalLength < contentHeight && letters.length() > 0) {
            gap = (contentHeight - totalLength) / letters.length();
            totalLength = contentHeight;
        } else {
            gap = 0.0f;
        }

        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
    }

    /**
     * Receives a single character, or an empty string when there are no characters.
     */
    public interface OnRulerListener {
        void scrollToSection(String section);
    }
}
