package com.welrovan.theme.store.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrovan.oreo.R;

/**
 * A group of choices laid out in rows that wrap; at most one is chosen. value is the chosen
 * choice's text (null when none is chosen), cleared tells that the user unchose it.
 */
public class FlowLayout extends ViewGroup {
    public String value;
    public boolean cleared;
    private final int gap;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = DeviceUtils.dpToPx(context, 8);
    }

    /** Shows the choices, with selected marked. */
    public void setChoices(String[] choices, String selected) {
        removeAllViews();
        for (String choice : choices) {
            TextView chip = new TextView(getContext());
            chip.setText(choice);
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(gap * 2, gap, gap * 2, gap);
            chip.setBackgroundResource(R.drawable.theme_filter_chip);
            chip.setTextColor(getResources().getColorStateList(R.color.theme_tab_text));
            chip.setSelected(choice.equals(selected));
            chip.setOnClickListener(this::choose);
            addView(chip);
        }
    }

    private void choose(View chip) {
        boolean unchoose = chip.isSelected();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
        chip.setSelected(!unchoose);
        value = unchoose ? null : ((TextView) chip).getText().toString();
        cleared = unchoose;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, y + rowHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
