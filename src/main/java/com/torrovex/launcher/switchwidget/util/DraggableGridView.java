/*
 * Lays out adapter-supplied item views in a grid of equal cells and lets the user reorder them by
 * long-press and drag. onMeasure derives the column and row counts and cell sizes from the biggest
 * child, and onLayout and getCoorForIndex place items row-major from those values. A long press
 * picks the item under the ACTION_DOWN point as dragged. ACTION_MOVE then follows the finger,
 * slides the displaced item and records the move in newPositions, and ACTION_UP rebuilds the item
 * order from newPositions. The views list, not the ViewGroup child order, holds the item order,
 * because bringToFront reorders children.
 */
package com.torrovex.launcher.switchwidget.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DraggableGridView extends ViewGroup implements View.OnTouchListener, View.OnLongClickListener {
	/**
	 * Set by setDraggable; when false, onLongClick starts no drag and onInterceptTouchEvent leaves
	 * touches to the children.
	 */
	private boolean stat=true;
	/**
	 * Column count from setColumn; 0 lets onMeasure fit as many columns as the widest child
	 * allows.
	 */
	private int numColumns;
    /**
     * Built with the view, so runnables the edge timer posts from its own thread run on the view's
     * thread.
     */
    final Handler edgeTimerHandler = new Handler();
    private DraggableGridAdapter adapter;
    private boolean movingView;
    private int lastTouchX;
    private int lastTouchY;
    private int initialX;
    private int initialY;
    /**
     * Armed when a drag first enters an edge zone; null when none is pending.
     */
    private Timer edgeScrollTimer;
    private OnClickListener onClickListener = null;
    /**
     * Item views in slot order: index i is grid slot i, whatever order bringToFront and re-adding
     * leave the children in.
     */
    private List<View> views = new ArrayList<View>();
    // list of new positions for all children
    private SparseIntArray newPositions = new SparseIntArray();

    private int columnWidthSize;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int rowHeightSize;
    /**
     * Measured grid width; it is the reference for the right edge zone and the shift applied to a
     * dragged view near an edge.
     */
    private int gridPageWidth = 0;

    // index of the dragged/moved (selected) view
    private int dragged = -1;
    // index of the target (hole) view
    private int lastTarget = -1;
    /**
     * True after a move inside an edge zone, so the pulse and timer start only on entering an edge
     * and are undone only on leaving it.
     */
    boolean wasOnEdgeJustNow = false;
    private int biggestChildWidth;
    private int biggestChildHeight;
    /**
     * onMeasure clamps both counts to at least 1 before it divides by them.
     */
    private int computedColumnCount;
    private int computedRowCount;

    /**
     * The grid is its own touch and long-click listener, so the events it intercepts reach onTouch
     * and onLongClick.
     */
    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
		try {
			this.setOnTouchListener(this);
			this.setOnLongClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	public DraggableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		try {
			this.setOnTouchListener(this);
			this.setOnLongClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private boolean aViewIsDragged() {
        return this.dragged != -1;
    }

    /**
     * Steps whole cell widths and heights, ignoring spacing; the column stops at the last column,
     * and the result is capped at the last item, or -1 with no items. Example: cell width 200 and
     * 4 columns, x 450 gives column 2; in row 1 that is slot 6.
     */
    private int getTargetAtCoor(int x, int y) {
        int wsc = 0;
        while (wsc + 1 < this.computedColumnCount && x >= this.columnWidthSize * (wsc + 1)) {
            wsc++;
        }
        int hexc = 0;
        while (hexc + 1 <= this.computedRowCount && y >= this.rowHeightSize * (hexc + 1)) {
            hexc++;
        }
        int targetView = (hexc * this.computedColumnCount) + wsc;
        if (targetView >= this.views.size()) {
            targetView = this.views.size() - 1;
        }
        return targetView;
    }

    /**
     * Uses the raw ACTION_DOWN point; the test is strict, so a point exactly on an item's border
     * matches no item and -1 is returned.
     */
    private int positionForView() {
        for (int i = 0; i < getItemViewCount(); i++) {
            View child = getChildView(i);
            float x = this.initialX;
            float y = this.initialY;
            int[] location = new int[2];
            child.getLocationOnScreen(location);
            if (!(((float) location[0]) >= x || x >= ((float) (location[0] + child.getWidth())) || ((float) location[1]) >= y || y >= ((float) (location[1] + child.getHeight())))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Loops over the adapter count but reads the views list, which setAdapter fills with one view
     * per adapter item.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (this.adapter != null) {
            int wsc = 0;
            int hexc = 0;
            for (int i = 0; i < this.adapter.getCount(); i++) {
                View item = this.views.get(i);
                // The dragged item keeps its touch position only while the touch is in an edge
                // zone; elsewhere it gets its cell here and ACTION_MOVE re-lays it at the finger.
                boolean positionAtDragedView = i == this.dragged && (onRightEdgeOfScreen(this.lastTouchX) || onLeftEdgeOfScreen(this.lastTouchX));
                if (positionAtDragedView) {
                    // Centres the item on the touch, then shifts it by a whole grid width: left
                    // near the right edge, right near the left edge.
                    int ex = this.lastTouchX - (item.getMeasuredWidth() / 2);
                    if (onRightEdgeOfScreen(this.lastTouchX)) {
                        ex -= this.gridPageWidth;
                    } else if (onLeftEdgeOfScreen(this.lastTouchX)) {
                        ex += this.gridPageWidth;
                    }
                    int ey = this.lastTouchY - (item.getMeasuredHeight() / 2);
                    item.layout(ex, ey, ex + this.columnWidthSize, ey + this.rowHeightSize);
                } else {
                	// Each cell is preceded by one gap per column and row. Example: spacing 10,
                	// width 200, column 2 gives left 30 + 400 = 430.
                	int left = (this.horizontalSpacing * (wsc + 1)) + (this.columnWidthSize * wsc);
                    int top = (this.verticalSpacing * (hexc + 1)) + (this.rowHeightSize * hexc);
                    item.layout(left, top, left+this.columnWidthSize, top+this.rowHeightSize);
                }
                wsc++;
                if (wsc == this.computedColumnCount) {
                    hexc++;
                    wsc = 0;
                }
            }
        }
        if (this.dragged != -1) {
            getDraggedView().bringToFront();
        }
    }

    /**
     * Starts a drag only if the ACTION_DOWN point lies on an item and dragging is enabled;
     * otherwise it returns false and leaves the long press unhandled. It then brings the view
     * forward, runs the shared animation on every item and lifts the dragged one.
     */
    public boolean onLongClick(View v) {
        if (positionForView() == -1 || !stat) {
            return false;
        }
        this.movingView = true;
        this.dragged = positionForView();
        View draggedView = getChildAt(this.dragged);
        draggedView.bringToFront();
        animateMoveAllItems();
        animateDragged();
        return true;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        Display display = ((WindowManager)getContext().getSystemService("window")).getDefaultDisplay();
        if (wSpecMode == MeasureSpec.UNSPECIFIED) {
            wSpecSize = display.getWidth(); // Want a default
        }
        this.gridPageWidth = wSpecSize;
        if (hSpecMode == MeasureSpec.UNSPECIFIED) {
            hSpecSize = display.getHeight(); // Want a default
        }
        // A spec of 0 is UNSPECIFIED with size 0, so each child measures to its own wanted size.
        measureChildren(0,0);
        this.biggestChildWidth = 0;
        this.biggestChildHeight = 0;
        for (int i = 0; i < getItemViewCount(); i++) {
            View child = getChildAt(i);
            if (biggestChildHeight < child.getMeasuredHeight()) {
            	biggestChildHeight = child.getMeasuredHeight();
            }
            if (biggestChildWidth < child.getMeasuredWidth()) {
            	biggestChildWidth = child.getMeasuredWidth();
            }
        }
        // With a fixed column count the rows still come from the tallest child; with no fixed
        // count and no sized child, the previous counts stay.
        if (this.numColumns != 0) {
        	computedColumnCount = this.numColumns;
        	computedRowCount = this.biggestChildHeight > 0 ? hSpecSize / this.biggestChildHeight : 0;
        } else if (this.biggestChildWidth > 0 && this.biggestChildHeight > 0) {
        	this.computedColumnCount = wSpecSize / this.biggestChildWidth;
        	this.computedRowCount = hSpecSize / this.biggestChildHeight;
        }
        
        if (this.computedColumnCount == 0) {
        	this.computedColumnCount = 1;
        }
        if (this.computedRowCount == 0) {
        	this.computedRowCount = 1;
        }
        // Example: width 1080, spacing 10, 4 columns gives (1080 - 50) / 4 = 257 pixels, the
        // remainder dropped.
        this.columnWidthSize = (wSpecSize - (this.horizontalSpacing * (this.computedColumnCount + 1))) / this.computedColumnCount;
        this.rowHeightSize = (hSpecSize - (this.verticalSpacing * (this.computedRowCount + 1))) / this.computedRowCount;
        
        // Every item gets the cell width and keeps any height it already asked for, or
        // wrap_content when it had no params.
        if (this.views.size() != 0) {
            for (int i2 = 0; i2 < this.views.size(); i2++) {
                View child2 = this.views.get(i2);
                LayoutParams layoutParams = child2.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new LayoutParams(this.columnWidthSize, LayoutParams.WRAP_CONTENT);
                } else {
                    int height = layoutParams.height;
                    layoutParams.width = this.columnWidthSize;
                    layoutParams = new LayoutParams(this.columnWidthSize, height);
                }
                child2.setLayoutParams(layoutParams);
            }
        }
        setMeasuredDimension(wSpecSize, hSpecSize);
    }

    private View getChildView(int i) {
        return this.views.get(i);
    }

    private int getItemViewCount() {
        return this.views.size();
    }

    /**
     * ACTION_DOWN stores raw screen coordinates for positionForView; ACTION_MOVE drives an active
     * drag; ACTION_UP or ACTION_CANCEL reports a click or commits the new order.
     */
    public boolean onTouch(View v, MotionEvent event) {
        // Masking with ACTION_MASK drops pointer index bits.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.initialX = (int) event.getRawX();
                this.initialY = (int) event.getRawY();
                this.lastTouchX = (int) event.getRawX();
                this.lastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!aViewIsDragged()) {
                    // getChildAt yields null for an index out of range, such as -1 from an empty
                    // grid, hence the null check.
                    if (this.onClickListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        Object movedView = getChildAt(getTargetAtCoor((int) event.getX(), (int) event.getY()));
                        if (movedView != null) {
                            this.onClickListener.onClick((View) movedView);
                        }
                    }
                    break;
                }
                cancelAnimations();
                ArrayList<View> clonedViews = new ArrayList<View>();
                // For each slot i it takes the item whose newPositions value is i, or item i if
                // nothing moved there. Example: dragging item 0 over slots 1 then 2 leaves {0→2,
                // 1→0, 2→1}, giving the order item 1, item 2, item 0.
                for (int i = 0; i < getItemViewCount(); i++) {
                    int newPos = this.newPositions.indexOfValue(i);
                    View cached = getChildView(newPos >= 0 ? this.newPositions.keyAt(newPos) : i);
                    cached.clearAnimation();
                    clonedViews.add(cached);
                }
                // Removes every item and re-adds it in the new order, so the child order again
                // matches the views list.
                Iterator<View> it2 = clonedViews.iterator();
                while (it2.hasNext()) {
                    View removed = it2.next();
                    removeView(removed);
                    this.views.remove(removed);
                }
                this.newPositions.clear();
                this.views.clear();
                it2 = clonedViews.iterator();
                while (it2.hasNext()) {
                    View v2 = (View) it2.next();
                    if (v2 != null) {
                        removeView(v2);
                        addView(v2);
                        this.views.add(v2);
                    }
                }
                this.views.clear();
                this.views.addAll(clonedViews);
                requestLayout();
                if (this.edgeScrollTimer != null) {
                    this.edgeScrollTimer.cancel();
                    this.edgeScrollTimer = null;
                }
                this.movingView = false;
                this.dragged = -1;
                this.lastTarget = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.movingView && aViewIsDragged()) {
                    // View-local coordinates, unlike the raw ones stored on ACTION_DOWN; onLayout
                    // and the edge tests read them from here on.
                    this.lastTouchX = (int) event.getX();
                    this.lastTouchY = (int) event.getY();
                    invalidate();
                    int carretX = this.lastTouchX;
                    int carretY = this.lastTouchY;
                    View captured = getDraggedView();
                    int w = captured.getMeasuredWidth();
                    int h = captured.getMeasuredHeight();
                    captured.layout(carretX - ((w * 1) / 2), carretY - ((h * 1) / 2), carretX - ((w * 1) / 2) + w, carretY - ((h * 1) / 2) + h);
                    int targetIndex = getTargetAtCoor(this.lastTouchX, this.lastTouchY);
                    boolean hoveringOverOtherButNOTMoved = targetIndex != -1;
                    if (hoveringOverOtherButNOTMoved && targetIndex != this.lastTarget) {
                        Animation a;
                        // newPositions maps an original item index to the slot it now shows in;
                        // previousIndex becomes the original index of the item at the target slot,
                        // or the target itself if no moved item sits there.
                        int previousIndex = targetIndex;
                        for (int i2 = 0; i2 < this.newPositions.size(); i2++) {
                            if (this.newPositions.valueAt(i2) == targetIndex) {
                                previousIndex = this.newPositions.keyAt(i2);
                                break;
                            }
                        }
                        if (previousIndex != this.dragged) {
                            View currentTV = getChildView(previousIndex);
                            Point oldPosition = getCoorForIndex(previousIndex);
                            Point newPos2 = getCoorForIndex(this.newPositions.get(this.dragged, this.dragged));
                            // True when previousIndex differs from targetIndex, that is when the
                            // displaced item already left its home cell; its slide then starts
                            // from where it is shown.
                            boolean isPreviousIndexEqualsTarget = previousIndex != targetIndex;
                            Point newPositionTarget = isPreviousIndexEqualsTarget ? getCoorForIndex(targetIndex) : new Point(0, 0);
                                                        
                            Point movePoint = new Point(0, 0);
                            if (isPreviousIndexEqualsTarget) {
                                movePoint = new Point(newPositionTarget.x - oldPosition.x, newPositionTarget.y - oldPosition.y);
                            }
                            Point holeIndexMovePoint = new Point(newPos2.x - oldPosition.x, newPos2.y - oldPosition.y);
                            AnimationSet animSet = new AnimationSet(true);                          
                            animSet.addAnimation(createFastRotateAnimation());
                            // Offsets are absolute from the item's home cell: it slides from its
                            // current cell to the dragged item's current slot, and fill-after
                            // holds it there until ACTION_UP re-lays it.
                            a = new TranslateAnimation(0, movePoint.x, 0, holeIndexMovePoint.x, 0, movePoint.y, 0, holeIndexMovePoint.y);
                            a.setDuration(250);
                            a.setFillEnabled(true);
                            a.setFillAfter(true);
                            a.setInterpolator(new AccelerateDecelerateInterpolator());
                            animSet.addAnimation(a);
                            currentTV.clearAnimation();
                            currentTV.startAnimation(animSet);
                            
                            // The displaced item takes the dragged item's slot and the dragged
                            // item takes the target slot. Example: dragging item 0 onto slot 1
                            // stores {1→0, 0→1} and calls swapItems(1, 0).
                            this.newPositions.put(previousIndex, this.newPositions.get(this.dragged, this.dragged));
                            this.newPositions.put(this.dragged, targetIndex);
                            this.adapter.swapItems(this.newPositions.get(this.dragged, this.dragged), this.newPositions.get(previousIndex, previousIndex));
                        }
                        // Staying over the same slot across moves does not repeat the swap.
                        this.lastTarget = targetIndex;
                    }
                    boolean currentEdgeHover = onRightEdgeOfScreen(this.lastTouchX) || onLeftEdgeOfScreen(this.lastTouchX);                    
                    if (!currentEdgeHover) {
                        if (this.wasOnEdgeJustNow) {
                            //We were on edge and now were not
                            View draggedView = getDraggedView();
                            draggedView.clearAnimation();
                            animateDragged();
                        }
                        this.wasOnEdgeJustNow = false;
                        if (this.edgeScrollTimer != null) {
                            this.edgeScrollTimer.cancel();
                            this.edgeScrollTimer = null;
                        }
                    } else if (!this.wasOnEdgeJustNow) {
                        //were only just now on edge
                        if (currentEdgeHover) {
                            View draggedView2 = getDraggedView();
                            // Pulses between 0.667 and 1.5 times size about a point three quarters
                            // into the view, reversing without end until another animation
                            // replaces it.
                            Animation anim = new ScaleAnimation(0.667f, 1.5f, 0.667f, 1.5f, (draggedView2.getMeasuredWidth() * 3) / 4, (draggedView2.getMeasuredHeight() * 3) / 4);
                            
                            anim.setDuration(200);
                            anim.setRepeatMode(Animation.REVERSE);
                            anim.setRepeatCount(-1);
                            draggedView2.clearAnimation();
                            draggedView2.startAnimation(anim);
                            if (this.edgeScrollTimer == null) {
                                this.edgeScrollTimer = new Timer();
                                // The one-shot task runs after 1000 ms on the timer thread; if the
                                // finger has left both edges or the drag ended, it posts the
                                // cancel so the field is cleared on the view's thread.
                                this.edgeScrollTimer.schedule(new TimerTask() {
                                    public void run() {
                                        if ((!onLeftEdgeOfScreen(lastTouchX) && !onRightEdgeOfScreen(lastTouchX)) || !aViewIsDragged()) {
                                            edgeTimerHandler.post(new Runnable() {
                                                public void run() {
                                                    if (DraggableGridView.this.edgeScrollTimer != null) {
                                                        DraggableGridView.this.edgeScrollTimer.cancel();
                                                        DraggableGridView.this.edgeScrollTimer = null;
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }, 1000);
                            }
                        }
                        this.wasOnEdgeJustNow = true;
                    }
                }
                break;
        }
        // Consumes events only during a drag.
        return aViewIsDragged();
    }

    final void cancelAnimations() {
        for (int i = 0; i < getItemViewCount(); i++) {
            getChildAt(i).clearAnimation();
        }
    }

    /**
     * Both angles are 0 about the view centre, so the endless repeat leaves items unrotated.
     */
    private Animation createFastRotateAnimation() {
        Animation rotate = new RotateAnimation(0.0f, 0.0f, 1, 0.5f, 1, 0.5f);
        rotate.setRepeatMode(Animation.REVERSE);
        rotate.setRepeatCount(Animation.INFINITE);        
        rotate.setDuration(600);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        return rotate;
    }

    /**
     * Example: 4 columns, index 5 gives row 1, column 1, so x = 2 * spacing + columnWidthSize.
     */
    private Point getCoorForIndex(int index) {
        int row = index / this.computedColumnCount;
        int column = index - this.computedColumnCount * row;
        int x = (horizontalSpacing * (column + 1)) + (columnWidthSize * column);
        int y = (verticalSpacing * (row + 1)) + (rowHeightSize * row);
        return new Point(x , y);
    }

    /**
     * Scales to 1.2 about the centre of the biggest child and holds; does nothing without a drag.
     */
    final void animateDragged() {
        Animation anim = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, this.biggestChildWidth / 2, this.biggestChildHeight / 2);
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        if (aViewIsDragged()) {
            View v = getDraggedView();
            v.clearAnimation();
            v.startAnimation(anim);
        }
    }

    final void animateMoveAllItems() {
        Animation r = createFastRotateAnimation();        
        for (int i = 0; i < getItemViewCount(); i++) {
            getChildAt(i).startAnimation(r);
        }
    }

    private View getDraggedView() {
        return this.views.get(this.dragged);
    }

    /**
     * Matches x from 1 to 35; 0 is excluded.
     */
    private boolean onLeftEdgeOfScreen(int xPos) {
        boolean xPosBelowThreshold = xPos > 0 && xPos + 0 <= 35;
        return xPosBelowThreshold;
    }

    /**
     * Example: width 1080 matches any x above 1045.
     */
    private boolean onRightEdgeOfScreen(int xPos) {
        boolean xPosAbovethreshold = xPos > this.gridPageWidth - 35 && (this.gridPageWidth - xPos) + 0 < 35;
        return xPosAbovethreshold;
    }
     /**
      * While draggable, the grid takes every touch from its children, so its own listener sees the
      * whole gesture.
      */
     public boolean onInterceptTouchEvent(MotionEvent ev) {
        return stat;
     }

    public void setAdapter(DraggableGridAdapter adapter) {
        this.adapter = adapter;
        for (View oldView : this.views) {
            removeView(oldView);
        }
        this.views.clear();
        for (int i = 0; i < this.adapter.getCount(); i++) {
            View newView = this.adapter.getView(i);
            newView.setTag(adapter.getItem(i));
            // Removing first avoids adding a view that is already this grid's child, which addView
            // rejects.
            removeView(newView);
            addView(newView);
            this.views.add(newView);
        }
    }

    public void setDraggable(boolean stat){
    	this.stat=stat;
    }
    
    /**
     * The spacing and column setters only store values, used at the next measure pass.
     */
    public void setHorizontalSpacing(int pixels) {
        this.horizontalSpacing = pixels;
    }
    
    public void setVerticalSpacing(int pixels) {
        this.verticalSpacing = pixels;
    }
    
    public void setColumn(int number){
    	this.numColumns=number;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
