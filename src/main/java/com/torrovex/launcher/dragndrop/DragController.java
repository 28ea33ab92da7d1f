package com.torrovex.launcher.dragndrop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.torrovex.launcher.DragSource;
import com.torrovex.launcher.DropTarget;
import com.torrovex.launcher.ItemInfo;
import com.torrovex.launcher.Launcher;

import java.util.ArrayList;

/**
 * Runs a drag: the drag view follows the finger, the enabled drop target under it gets the
 * enter, over and exit calls, and on release it gets the drop and the source is told the end.
 */
public class DragController {
    public interface DragListener {
        void onDragStart(DropTarget.DragObject dragObject, DragOptions options);

        void onDragEnd();
    }

    private final Launcher mLauncher;
    private final ArrayList<DropTarget> mDropTargets = new ArrayList<>();
    private final ArrayList<DragListener> mListeners = new ArrayList<>();
    private final Rect mHitRect = new Rect();
    private DropTarget.DragObject mDragObject;
    private DropTarget mLastDropTarget;
    private int mMotionDownX;
    private int mMotionDownY;

    public DragController(Launcher launcher) {
        mLauncher = launcher;
    }

    public void addDropTarget(DropTarget target) {
        mDropTargets.add(target);
    }

    public void addDragListener(DragListener listener) {
        mListeners.add(listener);
    }

    public boolean isDragging() {
        return mDragObject != null;
    }

    /**
     * Starts dragging the item whose image is b, drawn at (dragLayerX, dragLayerY), from the point
     * where the finger last went down.
     */
    public void startDrag(Bitmap b, int dragLayerX, int dragLayerY, DragSource source, ItemInfo info,
            Rect dragRegion, DragOptions options) {
        mDragObject = new DropTarget.DragObject();
        mDragObject.dragSource = source;
        mDragObject.dragInfo = info;
        mDragObject.xOffset = mMotionDownX - dragLayerX;
        mDragObject.yOffset = mMotionDownY - dragLayerY;
        mDragObject.dragView = new DragView(mLauncher, b, dragRegion);
        mDragObject.dragView.show(mLauncher.getDragLayer(), dragLayerX, dragLayerY);
        for (DragListener listener : new ArrayList<>(mListeners)) {
            listener.onDragStart(mDragObject, options);
        }
        handleMoveEvent(mMotionDownX, mMotionDownY);
    }

    /** Notes where a touch begins; while dragging the drag layer takes every touch. */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mMotionDownX = (int) ev.getX();
            mMotionDownY = (int) ev.getY();
        }
        return isDragging();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                handleMoveEvent(x, y);
                break;
            case MotionEvent.ACTION_UP:
                handleMoveEvent(x, y);
                drop(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                drop(-1, -1);
                break;
        }
        return true;
    }

    private void handleMoveEvent(int x, int y) {
        mDragObject.dragView.move(x - mDragObject.xOffset, y - mDragObject.yOffset);
        DropTarget target = findDropTarget(x, y);
        if (target != mLastDropTarget && mLastDropTarget != null) {
            mLastDropTarget.onDragExit(mDragObject);
        }
        if (target != null) {
            if (target != mLastDropTarget) {
                target.onDragEnter(mDragObject);
            }
            target.onDragOver(mDragObject);
        }
        mLastDropTarget = target;
    }

    /** The enabled target under the point, with the drag's x and y made relative to it. */
    private DropTarget findDropTarget(int x, int y) {
        for (DropTarget target : mDropTargets) {
            if (!target.isDropEnabled()) {
                continue;
            }
            target.getHitRectRelativeToDragLayer(mHitRect);
            if (mHitRect.contains(x, y)) {
                mDragObject.x = x - mHitRect.left;
                mDragObject.y = y - mHitRect.top;
                return target;
            }
        }
        mDragObject.x = x;
        mDragObject.y = y;
        return null;
    }

    private void drop(int x, int y) {
        DropTarget.DragObject d = mDragObject;
        d.dragComplete = true;
        DropTarget target = x < 0 ? null : findDropTarget(x, y);
        boolean accepted = false;
        if (target != null) {
            target.onDragExit(d);
            if (target.acceptDrop(d)) {
                target.onDrop(d);
                accepted = true;
            }
        } else if (mLastDropTarget != null) {
            mLastDropTarget.onDragExit(d);
        }
        d.dragSource.onDropCompleted((View) target, d, false, accepted);
        d.dragView.remove();
        mDragObject = null;
        mLastDropTarget = null;
        for (DragListener listener : new ArrayList<>(mListeners)) {
            listener.onDragEnd();
        }
    }
}
