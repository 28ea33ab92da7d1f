/*
 * Shows a popup list of actions next to an anchor rectangle, with a triangle arrow pointing at the
 * anchor. Callers build it with the anchor, a parent view and a listener, call setItemNum, then
 * addItem for each entry, then show. Each item's id is kept as its view tag: a click dismisses the
 * popup and reports that id, while a back key or a touch outside the content reports id 100.
 * Dismissal is posted with a 50 ms delay, so isShowing stays true for a short time after dismiss.
 */
package com.torrovex.launcher.setting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.welrovan.oreo.R;

public class QuickAction implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener {

    private Context mContext;
    private LayoutInflater mInflater;
    private PopupWindow mPopupWindow;
    /**
     * Rectangle that the popup is placed against and that the arrow points at.
     */
    private Rect mAnchor;
    /**
     * Passed as the parent to showAtLocation and handed back to the listener.
     */
    private View mPView;
    protected ViewGroup mContentView;

    private int mScreenHeight;
    private int mScreenWidth;

    private LinearLayout mItemGroup;
    private onActionListener mListener;

    /**
     * Reused by onTouch for the content view's hit rectangle, so no Rect is created per touch.
     */
    private final Rect mScrollRect = new Rect();

    /**
     * Returned unchanged to the listener with every action.
     */
    private Object mTarget;

    /**
     * the padding defined on the arraw image
     */
    private int mArrowPaddingLeft = 0;
    private int mArrowPaddingRight = 0;

    private int mNum = 1;
    private int mCount = 1;

    public QuickAction(Context context, Object mTarget, Rect anchor, View targetView, onActionListener onActionListener) {
        mListener = onActionListener;
        mAnchor = anchor;
        mContext = context;
        this.mTarget = mTarget;
        mPView = targetView;
        WindowManager mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Screen size is read once here; show() uses these values to keep the popup on screen.
        mScreenWidth = mWM.getDefaultDisplay().getWidth();
        mScreenHeight = mWM.getDefaultDisplay().getHeight();
        mInflater = LayoutInflater.from(mContext);

        mContentView = (ViewGroup) mInflater.inflate(R.layout.quickaction, null);
        // The key and touch listeners send back-key presses and outside touches to onKey and
        // onTouch.
        mContentView.setOnKeyListener(this);
        mContentView.setOnTouchListener(this);
        mPopupWindow = new PopupWindow(mContentView);

        mItemGroup = (LinearLayout) mContentView.findViewById(R.id.tracks);

        Resources resources = mContext.getResources();
        mArrowPaddingLeft = resources.getDimensionPixelOffset(R.dimen.qa_arrow_padding_left);
        mArrowPaddingRight = resources.getDimensionPixelOffset(R.dimen.qa_arrow_padding_right);
    }

    /**
     * Controls dividers for the items added after it. Example: with num = 3, items 1 and 2 show a
     * divider (mCount goes 1→2→3) and item 3 hides it because 3 < 3 is false; any further item
     * also hides its divider.
     */
    public void setItemNum(int num) {
        mCount = 1;
        mNum = num;
    }

    public void addItem(int id, int resIcon, int resText) {

        try {
            // Inflated without attaching, so the item is added to the group only at the end, after
            // it is fully set up.
            ViewGroup item = (ViewGroup) mInflater.inflate(R.layout.quickactionitem, mItemGroup, false);

            TextView shortcut = (TextView) item.findViewById(R.id.deep_shortcut);
            // onClick reads this tag back as the action id.
            shortcut.setTag(id);
            shortcut.setFocusable(true);
            Drawable iconDrawable = mContext.getResources().getDrawable(resIcon);
            Drawable wrapped = DrawableCompat.wrap(iconDrawable);
            DrawableCompat.setTint(wrapped, 0xFF888888);
            shortcut.setText(resText);
            shortcut.setOnClickListener(this);
            View shortcutIcon = item.findViewById(R.id.deep_shortcut_icon);
            shortcutIcon.setBackgroundDrawable(iconDrawable);
            View divider = item.findViewById(R.id.divider);
            if (mCount < mNum) {
                divider.setVisibility(View.VISIBLE);
                mCount++;
            } else {
                divider.setVisibility(View.GONE);
            }
            mItemGroup.addView(item);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    public void show() {
        // dismiss() only posts the close, so the old popup is still open when the code below runs.
        if (isShowing()) {
            dismiss();
        }

        if (mContentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        mPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mContentView.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        // Measured here so that the width and height below can be used to position the popup
        // before it is shown.
        mContentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mContentView.setFocusableInTouchMode(true);
        mContentView.setFocusable(true);
        mContentView.requestFocus();

        int rootHeight = mContentView.getMeasuredHeight();
        int rootWidth = mContentView.getMeasuredWidth();

        // Centred on the anchor, then kept on screen. Example: screen 1080, anchor centre 1000,
        // width 400 gives 800; since 1000 + 200 > 1080, xPos becomes 680.
        int xPos = mAnchor.centerX() - rootWidth / 2;

        if (rootWidth > mScreenWidth) {
            xPos = 0;
        } else if (mAnchor.centerX() + rootWidth / 2 > mScreenWidth) {
            xPos = mScreenWidth - rootWidth;
        }

        if (xPos < 0) {
            xPos = 0;
        }

        int yPos = 0;
        boolean onTop = false;
        // An anchor taller than 80% of the screen centres the popup on it vertically; otherwise
        // the popup goes above when it fits (anchor top 300, height 250 gives y = 50, onTop) and
        // below the anchor's bottom when it does not.
        if ((float) mAnchor.height() / (float) mScreenHeight > 0.8f) {
            yPos = mAnchor.centerY() - rootHeight / 2;
        } else if (mAnchor.top > rootHeight) {
            onTop = true;
            yPos = mAnchor.top - rootHeight;
        } else {
            yPos = mAnchor.bottom;
        }

        // Anchor centre measured from the popup's left edge, so the arrow can point at it even
        // when xPos was clamped.
        int nOffsetX = mAnchor.centerX() - xPos;

        View arrowImage = new View(mContext);
        int arrowWidth = mContext.getResources().getDimensionPixelSize(R.dimen.deep_shortcuts_arrow_width);
        int arrowHeight = mContext.getResources().getDimensionPixelSize(R.dimen.deep_shortcuts_arrow_height);
        int verticalOffset = mContext.getResources().getDimensionPixelSize(R.dimen.deep_shortcuts_arrow_vertical_offset);

        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowWidth, arrowHeight);

        // Each item's bottom margin is cleared, except the last item's when the popup is above the
        // anchor.
        for (int i = 0; i < mItemGroup.getChildCount(); i++) {
            if (!onTop || i != mItemGroup.getChildCount() - 1) {
                LinearLayout.LayoutParams deepShortcutParam = (LinearLayout.LayoutParams) mItemGroup.getChildAt(i).getLayoutParams();
                deepShortcutParam.bottomMargin = 0;
            }
        }

        // The triangle's direction depends on onTop, and it is filled white.
        ShapeDrawable arrowDrawable = new ShapeDrawable(TriangleShape.create(arrowWidth, arrowWidth, onTop));
        Paint nDrawMask = arrowDrawable.getPaint();
        nDrawMask.setColor(Color.WHITE);

        arrowImage.setBackgroundDrawable(arrowDrawable);

        // Kept between the two arrow paddings. Example: offset 320, arrow 24, width 400, right
        // padding 16 gives 308; 308 + 24 ≤ 384, so it stays at 308.
        int arrowLeft = nOffsetX - arrowWidth / 2;
        arrowLeft = Math.max(mArrowPaddingLeft, arrowLeft);
        int arrowRightPix = rootWidth - mArrowPaddingRight;
        if (arrowLeft + arrowWidth > arrowRightPix) {
            arrowLeft = arrowRightPix - arrowWidth;
        }

        arrowParams.leftMargin = verticalOffset;
        arrowParams.leftMargin = arrowLeft;
        arrowParams.width = arrowWidth;
        arrowParams.height = arrowHeight;

        // Index 1 places the arrow after the content view's first child when the popup is above
        // the anchor; index 0 places it before that child when the popup is below.
        int addIndex = onTop ? 1 : 0;
        mContentView.addView(arrowImage, addIndex, arrowParams);
        mPopupWindow.setAnimationStyle(onTop ? R.style.QuickActionAboveAnimation : R.style.QuickActionBelowAnimation);
        mPopupWindow.showAtLocation(mPView, Gravity.NO_GRAVITY, xPos, yPos);
    }

    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        // The 50 ms delay leaves the popup open briefly, so isShowing still returns true during
        // that time.
        mContentView.postDelayed(new Runnable() {
            public void run() {
                mPopupWindow.dismiss();
            }
        }, 50);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    @Override
    public void onClick(View v) {

        // Dismissal is requested before the listener runs, so the listener may open another popup.
        dismiss();

        Object tag = v.getTag();
        // Views without an Integer tag are ignored.
        if (tag == null || !(tag instanceof Integer)) {
            return;
        }

        int nID = ((Integer) tag).intValue();

        if (mListener != null) {
            mListener.onActionClick(this, nID, mPView, mTarget);
        }
    }

    @Override
    public boolean onKey(View v, int nCode, KeyEvent event) {

        // Only key-up events act, so one back press is handled once.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }

        if (nCode == KeyEvent.KEYCODE_BACK) {
            if (isShowing()) {
                dismiss();
                if (this.mListener != null) {
                    mListener.onActionClick(this, 100, mPView, mTarget);
                }
            }
            // The back key is consumed even when the popup is not showing.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch released outside the content view's hit rectangle closes the popup and reports
        // 100, the same as the back key.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            mContentView.getHitRect(mScrollRect);
            if (isShowing() && !mScrollRect.contains(x, y)) {
                dismiss();
                if (this.mListener != null) {
                    mListener.onActionClick(this, 100, mPView, mTarget);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * actionId is the id given to addItem, or 100 when the popup was closed by the back key or an
     * outside touch.
     */
    public interface onActionListener {
        void onActionClick(QuickAction quickAction, int actionId, View view, Object o);
    }
}
