package com.example.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A row of actions over an app icon; a tap on one tells the listener and closes the row.
 */
public class QuickActionPopup {
    public interface OnActionClickListener {
        void onActionClick(QuickActionPopup popup, int actionId, View anchor);
    }

    private final Context mContext;
    private final Rect mAnchorRect;
    private final View mAnchor;
    private final OnActionClickListener mListener;
    private final LinearLayout mActions;
    private final PopupWindow mWindow;

    public QuickActionPopup(Context context, Rect anchorRect, View anchor, OnActionClickListener listener) {
        mContext = context;
        mAnchorRect = new Rect(anchorRect);
        mAnchor = anchor;
        mListener = listener;
        mActions = new LinearLayout(context);
        mActions.setOrientation(LinearLayout.VERTICAL);
        mActions.setBackgroundColor(0xFFFFFFFF);
        mWindow = new PopupWindow(mActions, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        mWindow.setOutsideTouchable(true);
    }

    public void addAction(int actionId, int drawableRes, int stringRes) {
        TextView action = new TextView(mContext);
        action.setText(stringRes);
        action.setTag(actionId);
        action.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        action.setPadding(padding, padding, padding * 2, padding);
        action.setCompoundDrawablePadding(padding);
        action.setOnClickListener(v -> {
            mWindow.dismiss();
            mListener.onActionClick(this, actionId, mAnchor);
        });
        mActions.addView(action);
    }

    /** Shows the actions under the anchor. */
    public void show() {
        mWindow.showAtLocation(mAnchor, Gravity.TOP | Gravity.START, mAnchorRect.left, mAnchorRect.bottom);
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
