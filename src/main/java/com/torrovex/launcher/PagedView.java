package com.torrovex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;

import com.torrovex.launcher.pageindicators.PageIndicator;
import com.welrovan.oreo.R;

/**
 * Pages side by side, one screen wide each; a drag or fling moves to the next or previous page.
 */
public abstract class PagedView extends ViewGroup implements ViewGroup.OnHierarchyChangeListener {
    private static final int PAGE_SNAP_DURATION = 300;
    protected int mCurrentPage;
    protected int mNextPage = -1;
    protected int mMaxScrollX;
    int mPageSpacing;
    protected PageIndicator mPageIndicator;
    protected boolean mIsRtl;
    protected int[] mTempVisiblePagesRange = new int[2];
    private boolean mIsDataReady;
    private final ArrayList<Boolean> mDirtyPageContent = new ArrayList<>();
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mLastX;
    private boolean mIsBeingDragged;

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
        mIsRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        setOnHierarchyChangeListener(this);
        init();
    }

    protected void init() {
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        updatePageIndicator();
        invalidate();
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        updatePageIndicator();
        invalidate();
    }

    /** The page a child index shows; pages follow child order unless a subclass maps them. */
    protected int indexToPage(int index) {
        return index;
    }

    public int getViewportWidth() {
        return getMeasuredWidth();
    }

    public boolean isLooper() {
        return false;
    }

    public boolean isDataReady() {
        return mIsDataReady;
    }

    protected void setDataIsReady() {
        mIsDataReady = true;
    }

    /** Rebuilds the pages of a data-backed pager and fills those around the current page. */
    public void syncPages() {
    }

    public void syncPageItems(int page, boolean immediate) {
    }

    protected int getAssociatedLowerPageBound(int page) {
        return Math.max(0, page - 1);
    }

    protected int getAssociatedUpperPageBound(int page) {
        return Math.min(page + 1, getPageCount() - 1);
    }

    /** Fills the pages around page whose content is out of date. */
    public void loadAssociatedPages(int page, boolean immediateAndOnly) {
        int lower = getAssociatedLowerPageBound(page);
        int upper = getAssociatedUpperPageBound(page);
        for (int i = lower; i <= upper && i < mDirtyPageContent.size(); i++) {
            if (mDirtyPageContent.get(i)) {
                mDirtyPageContent.set(i, false);
                syncPageItems(i, immediateAndOnly);
            }
        }
    }

    /** Drops every page and builds them again from the data, showing currentPage (or keeping it, for -1). */
    protected void invalidatePageData(int currentPage, boolean immediateAndOnly) {
        syncPages();
        mDirtyPageContent.clear();
        for (int i = 0; i < getPageCount(); i++) {
            mDirtyPageContent.add(true);
        }
        setCurrentPage(currentPage > -1 ? currentPage : mCurrentPage);
        loadAssociatedPages(mCurrentPage, immediateAndOnly);
        requestLayout();
    }

    protected String getCurrentPageDescription() {
        return (getNextPage() + 1) + " / " + getPageCount();
    }

    protected void overScroll(float amount) {
    }

    protected void getEdgeVerticalPosition(int[] position) {
    }

    /** Finds the page indicator among the parent's views, keeping one already given. */
    public void initParentViews(View parent) {
        PageIndicator indicator = parent.findViewById(R.id.page_indicator);
        if (indicator != null) {
            mPageIndicator = indicator;
        }
        updatePageIndicator();
    }

    public PageIndicator getPageIndicator() {
        return mPageIndicator;
    }

    public void setPageSpacing(int pageSpacing) {
        mPageSpacing = pageSpacing;
        requestLayout();
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getNextPage() {
        return mNextPage != -1 ? mNextPage : mCurrentPage;
    }

    private int getPageWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getScrollForPage(int index) {
        return index * (getPageWidth() + mPageSpacing);
    }

    private int validatePage(int page) {
        return Math.max(0, Math.min(page, getPageCount() - 1));
    }

    public void setCurrentPage(int page) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mCurrentPage = validatePage(page);
        mNextPage = -1;
        scrollTo(getScrollForPage(mCurrentPage), 0);
        notifyPageSwitchListener();
    }

    public void snapToPage(int whichPage) {
        whichPage = validatePage(whichPage);
        snapToPage(whichPage, getScrollForPage(whichPage) - getScrollX(), PAGE_SNAP_DURATION);
    }

    protected void snapToPage(int whichPage, int delta, int duration) {
        mNextPage = validatePage(whichPage);
        mScroller.startScroll(getScrollX(), 0, delta, 0, duration);
        notifyPageSwitchListener();
        invalidate();
    }

    /** Tells the page indicator which page is (or is becoming) current. */
    protected void notifyPageSwitchListener() {
        updatePageIndicator();
    }

    protected void updatePageIndicator() {
        if (mPageIndicator != null) {
            mPageIndicator.setMarkersCount(getPageCount());
            mPageIndicator.setActiveMarker(getNextPage());
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        } else if (mNextPage != -1) {
            mCurrentPage = mNextPage;
            mNextPage = -1;
            notifyPageSwitchListener();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int pageWidth = width - getPaddingLeft() - getPaddingRight();
        int pageHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pageWidth = getPageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getPageAt(i);
            int left = getPaddingLeft() + getScrollForPage(i);
            child.layout(left, getPaddingTop(), left + pageWidth, getPaddingTop() + child.getMeasuredHeight());
        }
        mMaxScrollX = getScrollForPage(Math.max(getPageCount() - 1, 0));
        if (mScroller.isFinished() && mNextPage == -1) {
            scrollTo(getScrollForPage(mCurrentPage), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mIsBeingDragged = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsBeingDragged = true;
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mDownX = mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    int target = (int) (getScrollX() + mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(target, mMaxScrollX)), 0);
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    float moved = ev.getX() - mDownX;
                    int page = mCurrentPage;
                    if (Math.abs(velocity) > mMinFlingVelocity || Math.abs(moved) > getPageWidth() * 0.4f) {
                        page += (Math.abs(velocity) > mMinFlingVelocity ? velocity : moved) < 0 ? 1 : -1;
                    }
                    snapToPage(page);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    /** A page whose items the pager can count and clear. */
    public interface Page {
        int getPageChildCount();

        void removeAllViewsOnPage();
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
