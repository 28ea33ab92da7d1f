/*
 * An image view that works as a spinner: a click either goes to an outside click listener or opens
 * and closes a modal list popup anchored on the clicked view. The popup shows the items of a
 * drop-down adapter. Choosing one stores its position as the selection, hands the item to the
 * drop-down listener and closes the popup. Before each show, the popup width comes from a styled
 * attribute, or, for wrap content, from the measured width of up to 15 items.
 */
package com.torrovex.launcher.allapps;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatImageView;

import app.system.ThemePrefs;

import com.welrovan.oreo.R;

import java.util.ArrayList;

public class SimpleSpinner extends AppCompatImageView implements View.OnClickListener {
    private DropdownPopup mPopup;

    private OnClickListener mClickListener = null;
    private OnDropDownListener mDropDownListener = null;
    private ListAdapter mTempAdapter;

    /**
     * -1 means no selection yet. measureContentWidth clamps it to 0, while the popup's show passes
     * it on unchanged.
     */
    private int mNextSelectedPosition = -1 ;
    private final Rect mTempRect = new Rect();
    private int mListViewStyle ;
    private int mDropDownWidth ;

    /**
     * Created on first measure and reused as the parent for adapter.getView, so items can be built
     * and measured without being attached.
     */
    private ViewGroup mMeasureParent;
    private CharSequence[] mMenuItem;

    public SimpleSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registers on the superclass, so clicks always reach onClick. The overridden
        // setOnClickListener below only stores an outside listener and cannot replace this one.
        super.setOnClickListener(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs ,com.torrovex.launcher.R.styleable.SpinnerPopup, defStyle, 0);

        // Defaults to WRAP_CONTENT, so an unset attribute makes show size the popup from the
        // measured items.
        mDropDownWidth = typedArray.getLayoutDimension(3, ViewGroup.LayoutParams.WRAP_CONTENT);
        mListViewStyle = typedArray.getResourceId(0, 0);
        // A nonzero style resource gives the popup its own themed context. Otherwise it shares the
        // view's context.
        Context dropDownContext = mListViewStyle != 0 ? new ContextThemeWrapper(context, mListViewStyle) : context;

        mMenuItem = typedArray.getTextArray(4);

        DropdownPopup popup = new DropdownPopup(dropDownContext, attrs, defStyle);
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_window_bg));
        // Recycled only after every value, including the text array, has been read.
        typedArray.recycle();

        mPopup = popup;
    }

    // Removes every item whose id does not appear in the configured menu entries
    public void checkItems(ArrayList<SimpleDropDownAdapter.DropDownItem> itemList){
        // When no menu array is set, the list is left unchanged.
        if (mMenuItem != null) {
            ArrayList<String> ids = new ArrayList<>();
            for (CharSequence menuItem : mMenuItem) {
                ids.add(menuItem.toString());
            }
            // Walks backwards so a removal never shifts an item that has not been checked yet.
            // With entries "1" and "3" and item ids 1, 2, 3, only item 2 is removed.
            for (int i = itemList.size() -1; i >=0; --i ) {
                SimpleDropDownAdapter.DropDownItem item = itemList.get(i);
                // The id is turned into a string so it can be compared with the text entries.
                if (!ids.contains(item.id + ""))
                    itemList.remove(item);
            }
        }
    }

    public void closeDropDownList(){
        if (mPopup != null && mPopup.isShowing())
            mPopup.dismiss();
    }

    public int getSelectedItemPosition() {
        return mNextSelectedPosition;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mClickListener = l;
    }

    public void setOnDropDownListener(OnDropDownListener l){
        mDropDownListener = l;
    }

    public void setSpinnerAdapter(SimpleDropDownAdapter adapter) {
        mTempAdapter = adapter;
        mPopup.setAdapter(adapter);
    }

    /**
     * Only stores the position. An open popup picks it up on its next show.
     */
    public void setSelection(int position) {
        mNextSelectedPosition = position;
        requestLayout();
        invalidate();
    }

    private class DropdownPopup extends ListPopupWindow{
        public DropdownPopup(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, 0, defStyleAttr);
            setModal(true);
            setPromptPosition(POSITION_PROMPT_ABOVE);
            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView parent, View v, int position, long id) {
                    SimpleSpinner.this.setSelection(position);
                    // The item is passed on only when both a listener and an adapter are set.
                    if (mDropDownListener != null && mTempAdapter != null){
                        ((AllAppsContainerView) mDropDownListener).onDropDownItemClick(SimpleSpinner.this, (SimpleDropDownAdapter.DropDownItem) mTempAdapter.getItem(position));
                    }
                    dismiss();
                }
            });
        }

        public void show() {
            int hOffset = SimpleSpinner.this.getPaddingLeft();
            if (SimpleSpinner.this.mDropDownWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                int spinnerWidth = SimpleSpinner.this.getWidth();
                int widthWithOffsets = spinnerWidth - hOffset - SimpleSpinner.this.getPaddingRight();
                int contentWidth = SimpleSpinner.this.measureContentWidth(mTempAdapter, getBackground());

                // With width 200 and padding 10 and 10, the room is 180. Content of 240 gives a
                // 240-wide popup, and content of 150 gives 180.
                if (contentWidth > widthWithOffsets) {
                    this.setContentWidth(contentWidth);
                } else {
                    this.setContentWidth(widthWithOffsets);
                }
            } else if (SimpleSpinner.this.mDropDownWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                this.setContentWidth(SimpleSpinner.this.getWidth() - hOffset - SimpleSpinner.this.getPaddingRight());
            } else {
                this.setContentWidth(SimpleSpinner.this.mDropDownWidth);
            }

            this.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);

            // The list view exists only after super.show, so the choice mode and selection are set
            // afterwards.
            super.show();
            this.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            this.setSelection(SimpleSpinner.this.getSelectedItemPosition());
        }
    }

    public void toggleDropDownList(View v) {
        if (!mPopup.isShowing()) {
            mPopup.setAnchorView(v);
            mPopup.show();
        } else
            mPopup.dismiss();
    }

    public void onClick(View v) {
        // If the view is not selected and an outside listener is set, the click goes only to that
        // listener and the popup stays as it is.
        if (!v.isSelected() && mClickListener != null) {
            mClickListener.onClick(v);
            return;
        }
        toggleDropDownList(v);

        // Any exception from event logging is swallowed so the toggle still counts.
        try {
            ThemePrefs.onEvent(this.getContext(), "Drawer", "userClick3dropToOpenDrawerMenu");
        } catch (Exception e) { }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses the popup so it is not left showing after the view leaves the window.
        if (mPopup != null && mPopup.isShowing())
            mPopup.dismiss();
    }

    // Measures at most 15 items around the current selection and adds the background padding
    int measureContentWidth(ListAdapter adapter, Drawable background) {
        if (adapter == null) {
            return 0;
        } else {
            int width = 0;
            View itemView = null;
            int itemType = 0;
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // With 20 items and selection 12, start is 12 and end is 20, then start moves back to
            // 5 so 15 items are measured. With 5 items and no selection, all 5 are measured.
            int start = Math.max(0, mNextSelectedPosition);
            int end = Math.min(adapter.getCount(), start + 15);
            start = Math.max(0, start - (15 - (end - start)));
            for (int i = start; i < end; ++i) {
                int positionType = adapter.getItemViewType(i);
                // A view is reused only for the same view type. A change of type drops it, so the
                // adapter builds a new one.
                if (positionType != itemType) {
                    itemType = positionType;
                    itemView = null;
                }

                if (mMeasureParent == null) {
                    mMeasureParent = new FrameLayout(this.getContext());
                }

                itemView = adapter.getView(i, itemView, mMeasureParent);
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                // Items without layout params get wrap content on both axes before measuring.
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    itemView.setLayoutParams(layoutParams);
                }

                // Unspecified specs give each item its natural width.
                itemView.measure(widthMeasureSpec, heightMeasureSpec);
                width = Math.max(width, itemView.getMeasuredWidth());
            }

            // The background padding is added, so left 8 and right 8 widen the result by 16.
            if (background != null) {
                background.getPadding(mTempRect);
                width += mTempRect.left + mTempRect.right;
            }

            return width;
        }
    }

    /**
     * Has no methods, so it only marks a listener.
     */
    public interface OnDropDownListener {

    }
}
