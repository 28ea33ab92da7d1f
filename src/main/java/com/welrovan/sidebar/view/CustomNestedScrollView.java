/*
 * A NestedScrollView whose touch handling depends on a registered nested child. While that child's
 * top lies below its grandparent's vertical scroll offset, every touch is intercepted and consumed
 * without scrolling. Otherwise events go through NestedScrollView, and any exception from its
 * touch handling is logged and reported to analytics instead of propagating.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.umeng.analytics.MobclickAgent;

public class CustomNestedScrollView extends NestedScrollView {

    View nestedChild;

    public CustomNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view must already have a parent, because both touch handlers call
     * getParent().getParent() on it with no null check on the first parent.
     */
    public void setNestedChild(View v) {
        nestedChild = v;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);

        // Claim touches while the nested child lies below its grandparent's scroll position.
        if (nestedChild != null
                && nestedChild.getParent().getParent() != null
                && nestedChild.getTop() > ((View) nestedChild.getParent().getParent()).getScrollY()) {
            return true;
        }
        else
            return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // For example, with the child's top at 300 and the grandparent scrolled to 120, the event
        // is consumed without scrolling. From scrollY 300 on, NestedScrollView handles it.
        if (nestedChild != null
                && nestedChild.getParent().getParent() != null
                && nestedChild.getTop() > ((View) nestedChild.getParent().getParent()).getScrollY()) {
            return true; // halt event propagate
        }

        boolean ret = false;
        try {
            ret = super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getContext(), "CustomNestedScrollView " + getId() + " " + e.getMessage());
        }
        // Returns false when NestedScrollView threw, so the event counts as unhandled.
        return ret;
    }
}
