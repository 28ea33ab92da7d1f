package com.torrovex.launcher.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A menu view behind the content view. Dragging from the left edge slides the content aside to
 * show the menu; dragging back, or a tap on the content, hides it again.
 */
public class SlidingMenu extends FrameLayout {
    private static final int DURATION = 250;
    private View mMenu;
    private View mContent;
    private boolean mSlidingEnabled = true;
    private boolean mMenuShowing;
    private boolean mDragging;
    private float mDownX;
    private final int mTouchSlop;
    private final int mEdgeWidth;
    private OnClosedListener mClosedListener;

    /** Hears that the menu has slid shut. */
    public interface OnClosedListener {
        void onClosed();
    }

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mEdgeWidth = (int) (24 * getResources().getDisplayMetrics().density);
    }

    public void setMenu(View menu) {
        if (mMenu != null) {
            removeView(mMenu);
        }
        mMenu = menu;
        addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menu.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
    }

    public View getMenu() {
        return mMenu;
    }

    public void setContent(View content) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContent() {
        return mContent;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mClosedListener = listener;
    }

    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return mSlidingEnabled;
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        slideTo(true);
    }

    public void showContent() {
        slideTo(false);
    }

    public void toggle() {
        slideTo(!mMenuShowing);
    }

    /** The menu is as wide as the slide uncovers. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMenu != null) {
            mMenu.getLayoutParams().width = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.85f);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getMenuWidth() {
        return (int) (getWidth() * 0.85f);
    }

    private void slideTo(boolean showMenu) {
        mMenuShowing = showMenu;
        if (mMenu != null && showMenu) {
            mMenu.setVisibility(VISIBLE);
        }
        if (mContent != null) {
            mContent.animate().translationX(showMenu ? getMenuWidth() : 0).setDuration(DURATION)
                    .withEndAction(() -> {
                        if (mMenu != null && !mMenuShowing) {
                            mMenu.setVisibility(INVISIBLE);
                            if (mClosedListener != null) {
                                mClosedListener.onClosed();
                            }
                        }
                    }).start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSlidingEnabled || mContent == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDragging = false;
                return mMenuShowing && mDownX >= mContent.getTranslationX();
            case MotionEvent.ACTION_MOVE:
                boolean fromEdge = mMenuShowing || mDownX <= mEdgeWidth;
                if (fromEdge && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    if (mMenu != null) {
                        mMenu.setVisibility(VISIBLE);
                    }
                }
                return mDragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSlidingEnabled || mContent == null) {
            return false;
        }
        float start = mMenuShowing ? getMenuWidth() : 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !onInterceptTouchEvent(ev)) {
                    break;
                }
                mContent.setTranslationX(Math.max(0, Math.min(getMenuWidth(), start + ev.getX() - mDownX)));
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    showContent();
                } else {
                    slideTo(mContent.getTranslationX() > getMenuWidth() / 2f);
                }
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                slideTo(mMenuShowing);
                mDragging = false;
                break;
        }
        return true;
    }
}
