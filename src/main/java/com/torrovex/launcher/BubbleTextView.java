package com.torrovex.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An icon with its label under it, on the desktop, in the dock and in the drawer. Drawer icons
 * may carry a corner badge and, on the last suggestion row, a line under them.
 */
public class BubbleTextView extends TextView {
    /** The drawer's label colour, and the colour of the labels a letter jump marks. */
    public static int sDrawerIconLabelColor = Color.WHITE;
    public static int dimmedColor = 0xFFFFC107;
    private Drawable mIcon;
    private Bitmap mCornerBitmap;
    private boolean mBottomLine;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mLinePaint = new Paint();

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    public void applyFromShortcutInfo(ShortcutInfo info, DeviceProfile grid) {
        FastBitmapDrawable icon = new FastBitmapDrawable(info.iconBitmap);
        int size = Math.round(grid.iconSizePx * grid.iconSizeScale);
        icon.setBounds(0, 0, size, size);
        setCompoundDrawables(null, icon, null, null);
        setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
        setText(info.title);
        setContentDescription(info.title);
        setTag(info);
        mIcon = icon;
    }

    /** Shows a drawer app; an empty suggestion slot shows nothing. */
    public void applyFromApplicationInfo(AppInfo info) {
        DeviceProfile grid = Launcher.getLauncher(getContext()).getDeviceProfile();
        FastBitmapDrawable icon = info.iconBitmap == null ? null : new FastBitmapDrawable(info.iconBitmap);
        if (icon != null) {
            icon.setBounds(0, 0, grid.allAppsIconSizePx, grid.allAppsIconSizePx);
        }
        setCompoundDrawables(null, icon, null, null);
        setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.allAppsIconTextSizePx);
        setTextColor(sDrawerIconLabelColor);
        setText(info.title);
        setContentDescription(info.title);
        setTag(info);
        mIcon = icon;
    }

    public void setTextVisibility(boolean visible) {
        setText(visible ? getContentDescription() : null);
    }

    public void setBottomLine(boolean bottomLine) {
        mBottomLine = bottomLine;
        invalidate();
    }

    /** A badge drawn over the icon's top right corner, or none for null. */
    public void setCornerBitmap(Bitmap cornerBitmap, boolean isAd) {
        mCornerBitmap = cornerBitmap;
        invalidate();
    }

    public void setAllAppsIcon(Drawable icon) {
        mIcon = icon;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCornerBitmap != null && mIcon != null) {
            int right = (getWidth() + mIcon.getBounds().width()) / 2;
            canvas.drawBitmap(mCornerBitmap, right - mCornerBitmap.getWidth() * 2 / 3f,
                    getPaddingTop() - mCornerBitmap.getHeight() / 3f, mPaint);
        }
        if (mBottomLine) {
            mLinePaint.setColor(getCurrentTextColor());
            mLinePaint.setAlpha(0x40);
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), mLinePaint);
        }
    }
}
