/*
 * Positions a guide overlay's content next to the user's last touch-down point. onTouch records
 * each press and calls requestLayout, so the next onLayout uses the new point. onLayout first lets
 * FrameLayout place the children, then stores the first child's bounds. It then moves that child,
 * and an optional second child used as an arrow, to match the branch picked by the identifier read
 * from the Cling styleable.
 */
package com.torrovex.launcher.desktopguide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrovan.sidebar.SidebarUtils;
import com.torrovex.launcher.Insettable;
import com.torrovex.launcher.R;

public class Cling extends FrameLayout implements Insettable, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    /**
     * mLeft, mTop, mRight and mBottom hold the first child's bounds as FrameLayout placed them,
     * taken again on every onLayout before they are adjusted.
     */
    private int mBottom;
    Context mContext;
    private Paint mErasePaint;
    /**
     * Picks one of four layout branches in onLayout; if it is null or matches none of them, the
     * layout from super.onLayout is kept.
     */
    private String mDrawIdentifier;
    private Paint mPaint;
    private int mLeft;
    private int mRight;
    private int mTop;
    /** Touch point as {x, y}, written by onTouch on each press; {0, 0} until the first one. */
    private int[] mTouchDownPt = new int[2];

    public void onClick(View view) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public Cling(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet,0);
    }

    public Cling(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only index 0 of the Cling styleable is read, and the array is recycled right after.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.Cling,defStyleAttr,0);
        mDrawIdentifier = styledAttributes.getString(0);
        styledAttributes.recycle();
        // A clickable view's own onTouchEvent accepts the down event, so the rest of the gesture
        // keeps coming here even though onTouch returns false.
        setClickable(true);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mErasePaint = new Paint();
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mErasePaint.setAntiAlias(true);
        mContext = context;
        setOnTouchListener(this);
    }

    @Override
    public void setInsets(Rect insets) {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Requires at least one child.
        View childAt = getChildAt(0);
        mLeft = childAt.getLeft();
        mTop = childAt.getTop();
        mRight = childAt.getRight();
        mBottom = childAt.getBottom();

        if (TextUtils.equals("hold_background", mDrawIdentifier)) {
            // A y of 0 is treated as no press yet. For example, with y = 500, a child 200 tall and
            // dpToPx(25) = 50, the child spans 550 to 750, starting 25dp below the touch.
            if (mTouchDownPt[1] != 0) {
                int childLeft = mLeft;
                int childTop = mTouchDownPt[1] + SidebarUtils.dpToPx(mContext, 25.0f);
                int childRight = mRight;
                int childBottom = mTouchDownPt[1] + (mBottom - mTop) + SidebarUtils.dpToPx(mContext, 25.0f);
                childAt.layout(childLeft, childTop, childRight, childBottom);
            } else {
                int childLeft = mLeft;
                int childTop = mTouchDownPt[1] + mTop + SidebarUtils.dpToPx(mContext, 25.0f);
                int childRight = mRight;
                int childBottom = mTouchDownPt[1] + mBottom + SidebarUtils.dpToPx(mContext, 25.0f);
                childAt.layout(childLeft, childTop, childRight, childBottom);
            }
        } else if (TextUtils.equals("click_o_setting", mDrawIdentifier)) {
            // Puts the child's bottom 41dp above the touch y and keeps its height (mTop - mBottom
            // is minus the height). For example, with y = 500, height 200 and dpToPx(41) = 82, the
            // child spans 218 to 418.
            getChildAt(0).layout(mLeft, (mTop - mBottom) + mTouchDownPt[1] - SidebarUtils.dpToPx(mContext, 41.0f), mRight, mTouchDownPt[1] - SidebarUtils.dpToPx(mContext, 41.0f));
            View arrowView = getChildAt(1);
            // Without a second child, only the first child is moved.
            if (arrowView == null) {
                return;
            }
            int touchX = mTouchDownPt[0];
            int arrowLeft = touchX - SidebarUtils.dpToPx(mContext, 10.0f);
            int arrowTop = mTouchDownPt[1] - SidebarUtils.dpToPx(mContext, 41.0f);
            int touchXRight = mTouchDownPt[0];
            // The arrow is 20dp wide and centred on the touch x, and runs from 41dp to 25dp above
            // the touch y. For example, with x = 300, y = 500 and dp = 2px, it spans 280 to 320
            // across and 418 to 450 down.
            arrowView.layout(arrowLeft, arrowTop, touchXRight + SidebarUtils.dpToPx(mContext, 10.0f), mTouchDownPt[1] - SidebarUtils.dpToPx(mContext, 25.0f));
        } else if (TextUtils.equals("click_tool_box", mDrawIdentifier)) {
            // Same placement as click_o_setting.
            getChildAt(0).layout(mLeft, (mTop - mBottom) + mTouchDownPt[1] - SidebarUtils.dpToPx(mContext, 41.0f), mRight, mTouchDownPt[1] - SidebarUtils.dpToPx(mContext, 41.0f));
            View arrowView = getChildAt(1);
            if (arrowView == null) {
                return;
            }
            int touchX = mTouchDownPt[0];
            int arrowLeft = touchX - SidebarUtils.dpToPx(mContext, 10.0f);
            int arrowTop = mTouchDownPt[1] - SidebarUtils.dpToPx(mContext, 41.0f);
            int touchXRight = mTouchDownPt[0];
            arrowView.layout(arrowLeft, arrowTop, touchXRight + SidebarUtils.dpToPx(mContext, 10.0f), mTouchDownPt[1] - SidebarUtils.dpToPx(mContext, 25.0f));
        } else if (TextUtils.equals("long_click_icon", mDrawIdentifier)) {
            // Same placement as click_o_setting.
            getChildAt(0).layout(mLeft, (mTop - mBottom) + mTouchDownPt[1] - SidebarUtils.dpToPx(mContext, 41.0f), mRight, mTouchDownPt[1] - SidebarUtils.dpToPx(mContext, 41.0f));
            View arrowView = getChildAt(1);
            if (arrowView == null) {
                return;
            }
            int touchX = mTouchDownPt[0];
            int arrowLeft = touchX - SidebarUtils.dpToPx(mContext, 10.0f);
            int arrowTop = mTouchDownPt[1] - SidebarUtils.dpToPx(mContext, 41.0f);
            int touchXRight = mTouchDownPt[0];
            arrowView.layout(arrowLeft, arrowTop, touchXRight + SidebarUtils.dpToPx(mContext, 10.0f), mTouchDownPt[1] - SidebarUtils.dpToPx(mContext, 25.0f));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only a press updates the point, so moves and releases never change the layout.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchDownPt[0] = (int) motionEvent.getX();
            mTouchDownPt[1] = (int) motionEvent.getY();
            requestLayout();
        }
        // Returning false lets the view's normal touch handling still run after the point is
        // recorded.
        return false;
    }

}
