package com.alrodex.preferences.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.alrodex.preferences.MMKVPreference;
import com.torrovex.launcher.Utilities;

/**
 * A colour setting: its row shows the colour, a tap opens a picker of swatches, with an opacity
 * slider and a hex field when enabled. The picked colour goes through the change listener and is
 * stored as an int.
 */
public class ColorPickerPreference extends MMKVPreference {
    private static final int[] SWATCHES = {0xFFFFFFFF, 0xFF9E9E9E, 0xFF424242, 0xFF000000,
            0xFFE53935, 0xFFFF9800, 0xFFFFEB3B, 0xFF43A047, 0xFF00ACC1, 0xFF1E88E5, 0xFF5E35B1, 0xFFD81B60};
    private int mValue = Color.BLACK;
    private boolean mAlphaSliderEnabled;
    private boolean mHexValueEnabled;

    public ColorPickerPreference(Context context) {
        super(context);
    }

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlphaSliderEnabled(boolean enable) {
        mAlphaSliderEnabled = enable;
    }

    public void setHexValueEnabled(boolean enable) {
        mHexValueEnabled = enable;
    }

    /** The colour the picker starts from. */
    public void setColor(int color) {
        mValue = color;
        notifyChanged();
    }

    /** Takes a picked colour, if the change listener agrees. */
    public void onColorChanged(int color) {
        if (callChangeListener(color)) {
            mValue = color;
            persistInt(color);
            notifyChanged();
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        String color = a.getString(index);
        return color != null && color.startsWith("#") ? Color.parseColor(color) : a.getInt(index, Color.BLACK);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        mValue = restoreValue ? getPersistedInt(mValue) : (Integer) defaultValue;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View frame = view.findViewById(android.R.id.widget_frame);
        if (frame instanceof LinearLayout) {
            ((LinearLayout) frame).removeAllViews();
            ImageView swatch = new ImageView(getContext());
            int size = Utilities.pxFromDp(28, getContext().getResources().getDisplayMetrics());
            swatch.setImageDrawable(new ColorDrawable(mValue));
            ((LinearLayout) frame).addView(swatch, size, size);
            frame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onClick() {
        showDialog();
    }

    public void showPickerDialog() {
        showDialog();
    }

    /** Opens the picker. */
    public void showDialog() {
        Context context = getContext();
        int size = Utilities.pxFromDp(40, context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(size / 2, size / 2, size / 2, 0);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        content.addView(grid);
        SeekBar alpha = new SeekBar(context);
        alpha.setMax(255);
        alpha.setProgress(Color.alpha(mValue));
        alpha.setVisibility(mAlphaSliderEnabled ? View.VISIBLE : View.GONE);
        content.addView(alpha);
        EditText hex = new EditText(context);
        hex.setSingleLine(true);
        hex.setText(String.format("#%08X", mValue));
        hex.setVisibility(mHexValueEnabled ? View.VISIBLE : View.GONE);
        content.addView(hex);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(content)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    try {
                        int picked = Color.parseColor(hex.getText().toString().trim());
                        if (mAlphaSliderEnabled && alpha.getProgress() != Color.alpha(mValue)) {
                            picked = (picked & 0x00FFFFFF) | (alpha.getProgress() << 24);
                        }
                        onColorChanged(picked);
                    } catch (IllegalArgumentException e) {
                        // not a colour: nothing changes
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        for (int color : SWATCHES) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = lp.height = size;
            lp.setMargins(size / 8, size / 8, size / 8, size / 8);
            swatch.setOnClickListener(v -> {
                int a = mAlphaSliderEnabled ? alpha.getProgress() : 0xFF;
                onColorChanged((color & 0x00FFFFFF) | (a << 24));
                dialog.dismiss();
            });
            grid.addView(swatch, lp);
        }
        dialog.show();
    }
}
