/*
 * Lays out one page of the hide-apps grid, placing app icon views in a fixed grid of mCellCountX
 * columns by mCellCountY rows. The constructor takes the cell size from resources and picks the
 * grid size with the same diagonal and orientation rules as SimpleHideAppsView.initApps. It sets
 * the gaps from the parent pager's current size. syncPageItems creates one icon per app in this
 * page's slice of the parent's list and tags each with a column and row. onMeasure turns those
 * into pixel offsets stored in the LayoutParams, and onLayout places the children there, shifted
 * so the grid is centred horizontally.
 */
package com.torrovex.launcher.hide;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import app.system.ThemePrefs;

import com.welrovan.oreo.R;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.FastBitmapDrawable;
import com.torrovex.launcher.HideAppsShowActivity;
import com.torrovex.launcher.PagedView;
import com.torrovex.launcher.Utilities;

import java.util.ArrayList;

public class SimpleHideCellLayout extends ViewGroup implements PagedView.Page {

    private int mCellWidth;
    private int mCellHeight;
    private int mWidthGap;
    private int mHeightGap;

    private int mCellCountX;
    private int mCellCountY;

    private SimpleHideAppsView mParent;

    public SimpleHideCellLayout(Context context, SimpleHideAppsView parent) {
        super(context);
        // The parent supplies the app list, the icon listeners and the size used for the final
        // gaps.
        mParent = parent;
        Resources resources = context.getResources();

        int orientation = getResources().getConfiguration().orientation;
        boolean landscapeConfig = (orientation == Configuration.ORIENTATION_LANDSCAPE);

        boolean isLargeTablet = resources.getBoolean(R.bool.is_large_tablet);

        // Screen diagonal in inches
        Display display = ((Activity) context)
            .getWindowManager().getDefaultDisplay();
        // Unlike initApps, this measurement is not guarded, so a context that is not an Activity
        // throws here.
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int density = dm.densityDpi;

        int widths = display.getWidth();
        int heights = display.getHeight();
        float sSmallDevice = (float) (Math.sqrt(widths * widths + heights
                    * heights)) / density;

        if (!isLargeTablet) {
            mCellWidth = resources.getDimensionPixelSize(R.dimen.apps_select_cell_width);
            mCellHeight = resources.getDimensionPixelSize(R.dimen.apps_select_cell_height);
        } else {
            mCellWidth = resources.getDimensionPixelSize(R.dimen.apps_select_cell_width_large);
            mCellHeight = resources.getDimensionPixelSize(R.dimen.apps_select_cell_height_large);
        }

        // isSmall only decides whether landscape reserves a doubled title height.
        boolean isSmall = false;

        // The thresholds must stay identical to SimpleHideAppsView.initApps, since that method's
        // page count assumes this page size.
        if (sSmallDevice < 4.1f) {
            isSmall = true;
            if (landscapeConfig) {
                mCellCountX = 4;
                mCellCountY = 2;
            } else {
                mCellCountX = 3;
                mCellCountY = 3;
            }
        } else {
            mCellCountX = 4;
            if (landscapeConfig) {
                mCellCountY = 3;
            } else {
                mCellCountY = 4;
            }
        }

        if (!isLargeTablet) {
            Point mDisplaySize = new Point();
            Display defaultDisplay = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
            try {
                // Falls back to getSize if getRealSize raises an Error.
                defaultDisplay.getRealSize(mDisplaySize);
            } catch (Error e) {
                defaultDisplay.getSize(mDisplaySize);
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);

            // Treats the display as a square of its shorter side.
            mDisplaySize.x = Math.min(mDisplaySize.x, mDisplaySize.y);
            mDisplaySize.y = mDisplaySize.x;

            int titleHeight = 0;
            if (landscapeConfig && !isSmall) titleHeight = resources.getDimensionPixelSize(R.dimen.hide_app_title_height) * 2;
            mWidthGap = (mDisplaySize.x - mCellWidth * mCellCountX ) / (mCellCountX + 10);
            mHeightGap = (mDisplaySize.y - titleHeight - mCellWidth * mCellCountX) / (mCellCountX + 10);
        } else {
            mWidthGap = mHeightGap = resources.getDimensionPixelSize(
                    R.dimen.hide_apps_select_icon_gap);
            mWidthGap *= 2;
        }

        // Horizontal gap = (parent width − 2×21 dp − columns×cellWidth)/(columns−1). Example:
        // width 1080, 21 dp as 63 px, cellWidth 200 and 4 columns give (1080−126−800)/3 = 51. The
        // divisor is never zero because there are at least 3 columns, but a parent with zero width
        // gives a negative gap.
        mWidthGap = (mParent.getWidth() - Utilities.pxFromDp(21, getResources().getDisplayMetrics()) * 2 
                - mCellWidth * mCellCountX) / (mCellCountX - 1);
        // Example: height 1200, cellHeight 250 and 4 rows give (1200−1000)/3 = 66; there are
        // always at least 2 rows, so the divisor is at least 1.
        mHeightGap = (mParent.getHeight() - mCellHeight * mCellCountY) / (mCellCountY - 1);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any other params type passed to addView is converted through generateLayoutParams, as
        // ViewGroup does by default.
        return p instanceof LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // A grid page needs bounded space from its parent in both directions.
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("SimpleCellLayout cannot have UNSPECIFIED dimensions");
        }

        // When the width is AT_MOST, both sizes become the exact grid size, even if the height
        // mode is EXACTLY. Example: 4 columns of 200 with gap 51 give 800 + 153 = 953 plus
        // padding.
        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = getPaddingLeft() + getPaddingRight() + (mCellCountX * mCellWidth) +
                ((mCellCountX - 1) * mWidthGap);
            heightSize = getPaddingTop() + getPaddingBottom() + (mCellCountY * mCellHeight) +
                ((mCellCountY - 1) * mHeightGap);
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            SimpleHideCellLayout.LayoutParams lp = (SimpleHideCellLayout.LayoutParams) child.getLayoutParams();

            int childWidthMeasureSpec;
            int childheightMeasureSpec;

            int cellWidth = mCellWidth;
            int cellHeight = mCellHeight;

            int hSpace = mWidthGap;
            int vSpace = mHeightGap;

            // Convert cell coordinates to pixel bounds
            lp.width = (cellWidth - lp.leftMargin - lp.rightMargin);
            lp.height = (cellHeight - lp.topMargin - lp.bottomMargin);
            // Example: cellX 2 with cell width 200 and gap 51 gives an offset of 2×251 = 502 past
            // the left padding and margin.
            lp.x = getPaddingLeft() + lp.leftMargin + (lp.cellX * (cellWidth + hSpace));
            lp.y = getPaddingTop() + lp.topMargin + (lp.cellY * (cellHeight + vSpace));

            // Children are forced to the cell size minus margins, whatever size they ask for.
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            childheightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);

            child.measure(childWidthMeasureSpec, childheightMeasureSpec);
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Total width taken by the grid and its padding
        int cellOffsetLeft = getPaddingLeft() + getPaddingRight();

        int hSpace = mWidthGap;

        cellOffsetLeft += (mCellCountX * (hSpace))
            + (mCellCountX * mCellWidth);
        // Adding columns×(gap+width) and then removing one gap gives columns×width +
        // (columns−1)×gap, the grid's true width.
        cellOffsetLeft -= hSpace;

        // Centers the grid horizontally
        int newSpace = (getMeasuredWidth() - cellOffsetLeft) / 2;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            // Uses the offsets stored by onMeasure, so layout depends on a prior measure; only the
            // horizontal position is centred, not the vertical one.
            if (child.getVisibility() != GONE) {
                final SimpleHideCellLayout.LayoutParams lp = (SimpleHideCellLayout.LayoutParams) child.getLayoutParams();
                // Example: measured width 1080 and grid width 953 give newSpace 63; a grid wider
                // than the view gives a negative shift.
                int childLeft = lp.x + newSpace;
                int childTop = lp.y;
                child.layout(childLeft, childTop,
                        childLeft + lp.width, childTop + lp.height);
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child != null) {
            Rect r = new Rect();
            child.getDrawingRect(r);
            // Asks the ancestors to scroll so the focused child's bounds come into view.
            requestRectangleOnScreen(r);
        }
    }

    public void syncPageItems(int page) {
        removeAllViewsInLayout();

        // Despite the names, rows holds the column count and columns the row count. Example: page
        // 1 of a 4x4 grid starts at 16, and with 20 apps it shows items 16 to 19.
        int rows = mCellCountX;
        int columns = mCellCountY;
        int startIndex = page * rows * columns;
        int itemsOnPage = rows * columns;

        ArrayList<AppInfo> infos = mParent.mShowApps;
        // If the list is null, the host activity is asked to rebuild it and the list is read
        // again; the context must be HideAppsShowActivity.
        if (infos == null) {
            ((HideAppsShowActivity)mParent.mContext).resetInitApps();
            infos = mParent.mShowApps;
        }
        int endIndex = startIndex + itemsOnPage;
        endIndex = Math.min(endIndex, infos.size());

        Context context = getContext();
        // Each sync makes a new bitmap 12% larger than info.iconBitmap with filtering, so every
        // AppInfo must carry a non-null icon.
        float iconScale = 1.12f;

        Matrix matrix = new Matrix();
        matrix.postScale(iconScale, iconScale);
        for (int k = startIndex; k < endIndex; k++) {
            AppInfo info = infos.get(k);
            HideAppItemLayout imageView = new HideAppItemLayout(context);
            Bitmap tempBitmap = info.iconBitmap;
            Bitmap scaledBitmap = Bitmap.createBitmap(tempBitmap, 0, 0,
                    tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
            FastBitmapDrawable iconDrawable = new FastBitmapDrawable(scaledBitmap);

            imageView.setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable, null, null);
            getResources().getBoolean(R.bool.is_large_tablet);

            CharSequence title = info.title;
            imageView.setText(title);
            // White text and the theme typeface are applied only when the app has a title.
            if (title != null) {
                imageView.setTextColor(getResources()
                        .getColor(android.R.color.white));
                {
                    Typeface mTypeface = ThemePrefs.getTypefaceFromPref(getContext());

                    if (mTypeface != null) {
                        imageView.setTypeface(mTypeface, ThemePrefs.getTypefaceStyleFromPref(getContext()));
                    }
                }
            }
            imageView.setTextSize(12);
            // Clicks launch through the parent, and touches drive the parent's press animations.
            imageView.setOnClickListener(mParent);
            imageView.setOnTouchListener(mParent);
            imageView.setTag(info);

            // Fills row by row: index 5 on a 4-column grid lands at column 1, row 1.
            int index = k - startIndex;
            int x = index % rows;
            int y = index / rows;
            SimpleHideCellLayout.LayoutParams lp = new SimpleHideCellLayout.LayoutParams(x, y);

            if (lp.cellX < 0 || lp.cellX > (mCellCountX - 1)) {
                continue;
            }
            if (lp.cellY < 0 || lp.cellY > (mCellCountY - 1)) {
                continue;
            }

            addView(imageView, lp);
        }

        invalidate();
    }

    /**
     * cellX and cellY are grid coordinates set by syncPageItems; x and y are pixel offsets written
     * by onMeasure and read by onLayout.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX;
        public int cellY;

        int x;
        int y;

        /**
         * The MATCH_PARENT size is replaced in onMeasure by the cell size minus margins.
         */
        public LayoutParams() {
            super(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        public LayoutParams(int cellX, int cellY) {
            super(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        @Override
        public String toString() {
            // Prints the cell coordinates, for example "(2, 1)".
            return new StringBuilder("(").append(cellX).append(", ").append(cellY).append(")")
                .toString();
        }
    }

    @Override
    public int getPageChildCount() {
        return 0;
    }

    @Override
    public void removeAllViewsOnPage() {
        // Clears the icons without requesting a new layout.
        removeAllViewsInLayout();
    }
}
