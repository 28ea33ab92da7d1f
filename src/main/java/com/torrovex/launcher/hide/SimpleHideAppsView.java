/*
 * Shows a list of apps as swipeable pages, each page a SimpleHideCellLayout grid, and launches an
 * app when its icon is clicked. Callers fill mShowApps, call setParentView to attach the page
 * indicator, then call initApps. initApps works out the grid size and page count and posts a
 * page-data invalidation. syncPages then builds mPages empty grids, and syncPageItems has each
 * grid fill itself from mShowApps. This view is also the click and touch listener for every icon
 * those grids create.
 */
package com.torrovex.launcher.hide;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welrovan.oreo.R;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.PagedView;
import com.torrovex.launcher.pageindicators.PageIndicator2;
import com.torrovex.launcher.util.AppUtil;

import java.util.ArrayList;

public class SimpleHideAppsView extends PagedView implements View.OnClickListener, View.OnTouchListener {

    /**
     * SimpleHideCellLayout casts this to HideAppsShowActivity when mShowApps is null, so it must
     * be the hosting activity.
     */
    public Context mContext;

    /**
     * Kept in page order; page p shows entries p*X*Y up to (p+1)*X*Y, where X and Y are the grid's
     * columns and rows.
     */
    public ArrayList<AppInfo> mShowApps = new ArrayList<AppInfo>();

    private PageIndicator2 mPageIndicator;

    /**
     * Written by initApps and read by syncPages; it stays 0 until initApps runs, so no pages are
     * built before that.
     */
    int mPages;

    /**
     * Cleared on ACTION_DOWN and set again 100 ms after ACTION_UP or ACTION_CANCEL, so a press
     * inside that window does not replay the press-down animation.
     */
    private boolean isEnableDown = true;

    public SimpleHideAppsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleHideAppsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        mContext = context;
        setAlwaysDrawnWithCacheEnabled(false);
    }

    /**
     * Every page is tied to the full child range, 0 to childCount-1, whatever page is asked for.
     */
    @Override
    protected int getAssociatedUpperPageBound(int page) {
        return getChildCount() - 1;
    }

    @Override
    protected int getAssociatedLowerPageBound(int page) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with an AppInfo launch anything; any exception from startActivity is
        // swallowed, so a missing or disabled activity makes the click do nothing.
        Object tag = v.getTag();
        if (tag instanceof AppInfo) {
            AppInfo info = (AppInfo) tag;
            ComponentName name = info.componentName;
            Context context = getContext();
            Intent intent = AppUtil.getIntent(name.getPackageName(), name.getClassName());
            try {
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void getEdgeVerticalPosition(int[] dest) {
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mPageIndicator != null) {
            // The marker count is reset on every scroll, so the indicator follows page rebuilds
            // without a separate callback.
            mPageIndicator.setMarkersCount(getPageCount());
            mPageIndicator.setScroll(l, mMaxScrollX);
        }
    }

    public void initApps() {
        int orientation = getResources().getConfiguration().orientation;
        boolean landscapeConfig = (orientation == Configuration.ORIENTATION_LANDSCAPE);

        // Screen diagonal in inches; stays at the threshold if it cannot be measured
        float sSmallDevice = 4.1f;
        // The cast fails unless mContext is an Activity; the catch then leaves the threshold
        // value, which selects the larger grid.
        try {
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int density = dm.densityDpi;

            int widths = display.getWidth();
            int heights = display.getHeight();
            // Example: 1080x1920 at 480 dpi gives sqrt(4852800) ≈ 2203, and 2203/480 ≈ 4.59, so
            // the device is not small.
            sSmallDevice = (float) (Math.sqrt(widths * widths + heights
                    * heights)) / density;
        } catch (Exception e) {
        }

        // These choices must match the SimpleHideCellLayout constructor, or the page count here
        // would not match the number of items each page shows.
        int cellCountX = 4;
        int cellCountY = 3;
        if (sSmallDevice < 4.1f) {
            if (landscapeConfig) {
                cellCountX = 4;
                cellCountY = 2;
            } else {
                cellCountX = 3;
                cellCountY = 3;
            }
        } else {
            cellCountX = 4;
            if (landscapeConfig) {
                cellCountY = 3;
            } else {
                cellCountY = 4;
            }
        }

        // Example: 20 apps on a 4x4 grid give ceil(20/16) = 2 pages; an empty list gives 0 pages.
        int pageCount = (int) Math.ceil(mShowApps.size()
                / (float) (cellCountX * cellCountY));
        mPages = pageCount;

        int padding = getResources().getDimensionPixelSize(
                R.dimen.apps_select_view_padding);
        setPadding(0, 0, 0, 0);
        // The padding dimension becomes the space between pages, and the view's own padding is
        // removed.
        setPageSpacing(padding);

        // Deferred to a later turn of the message queue; the grids built then read this view's
        // width and height to size their gaps.
        post(new Runnable() {
                @Override
                public void run() {
                    invalidatePageData(-1, false);
                }
            });
    }

    @Override
    public void syncPages() {
        // Pages are rebuilt from scratch and stay empty until syncPageItems fills them.
        removeAllViews();
        PagedView.LayoutParams lp = new PagedView.LayoutParams(PagedView.LayoutParams.MATCH_PARENT,
                PagedView.LayoutParams.WRAP_CONTENT);

        Context context = getContext();
        for (int i = 0; i < mPages; i++) {
            addView(new SimpleHideCellLayout(context, this), lp);
        }
    }

    @Override
    public void syncPageItems(int page, boolean immediate) {
        // Relies on every child being a SimpleHideCellLayout, as syncPages adds them.
        SimpleHideCellLayout cl = (SimpleHideCellLayout) getChildAt(page);
        cl.syncPageItems(page);
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        super.onChildViewAdded(parent, child);
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if (v.getTag() instanceof AppInfo) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && isEnableDown) {
                Animation anim = AnimationUtils.loadAnimation(getContext(),
                        R.anim.menu_customize_icon_down);
                // Keeps the animation's end state on the icon until the release animation replaces
                // it.
                anim.setFillAfter(true);
                v.startAnimation(anim);
                isEnableDown = false;
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                Animation anim = AnimationUtils.loadAnimation(getContext(),
                        R.anim.menu_customize_icon_up);
                anim.setFillAfter(true);
                final Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            isEnableDown = true;
                        }
                    };
                v.startAnimation(anim);
                // If the context is not an Activity or the decor view has no handler yet, the
                // exception is swallowed and isEnableDown stays false, so later presses skip the
                // down animation.
                try {
                    ((Activity) getContext()).getWindow().getDecorView().getHandler().removeCallbacks(r);
                    ((Activity) getContext()).getWindow().getDecorView().getHandler().postDelayed(r, 100);
                } catch (Exception e) {
                }
            }
        }
        // Returning false leaves the event unconsumed, so the icon's click handling still runs.
        return false;
    }

    /**
     * The parent must contain page_indicator_hide; it is also handed to PagedView's
     * initParentViews.
     */
    public void setParentView(View parent) {
        mPageIndicator = (PageIndicator2) parent
            .findViewById(R.id.page_indicator_hide);
        initParentViews(parent);
    }
}
