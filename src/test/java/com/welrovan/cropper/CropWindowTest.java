package com.welrovan.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.welrovan.cropper.cropwindow.edge.Edge;
import com.welrovan.cropper.cropwindow.handle.CropHandle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crop window's handles: which one a touch holds, and how they move the window. */
@RunWith(RobolectricTestRunner.class)
public class CropWindowTest {
    private final Rect picture = new Rect(0, 0, 400, 300);

    @Before
    public void window() {
        Edge.LEFT.setPosition(100);
        Edge.TOP.setPosition(50);
        Edge.RIGHT.setPosition(300);
        Edge.BOTTOM.setPosition(250);
    }

    @Test
    public void aTouchHoldsACornerTheInsideOrNothing() {
        assertEquals(CropHandle.TOP_LEFT, CropHandle.at(105, 55, 20));
        assertEquals(CropHandle.BOTTOM_RIGHT, CropHandle.at(295, 248, 20));
        assertEquals(CropHandle.CENTER, CropHandle.at(200, 150, 20));
        assertNull(CropHandle.at(20, 20, 20));
    }

    @Test
    public void draggingTheInsideMovesTheWindowButKeepsItOnThePicture() {
        CropHandle.CENTER.updateCropWindow(350, 150, 1f, picture, 10);
        assertEquals(200, Edge.LEFT.getPosition(), 0.01f);
        assertEquals(400, Edge.RIGHT.getPosition(), 0.01f);
        assertEquals(200, Edge.getWidth(), 0.01f);
    }

    @Test
    public void draggingACornerResizesTheWindowInItsRatio() {
        CropHandle.BOTTOM_RIGHT.updateCropWindow(260, 220, 1f, picture, 10);
        assertEquals(Edge.getWidth(), Edge.getHeight(), 0.5f);
        assertEquals(100, Edge.LEFT.getPosition(), 0.01f);
        assertEquals(50, Edge.TOP.getPosition(), 0.01f);
        assertEquals(170, Edge.getWidth(), 0.5f);
        // past the picture's bottom the window stops there, still square
        CropHandle.BOTTOM_RIGHT.updateCropWindow(300, 380, 1f, picture, 10);
        assertEquals(300, Edge.BOTTOM.getPosition(), 0.5f);
        assertEquals(250, Edge.getWidth(), 0.5f);
    }

    /** A 400 x 300 picture in a view of its size. */
    private static CropImageView cropView(boolean fixedRatio) {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        view.setCropBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        view.setFixedAspectRatio(fixedRatio);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        return view;
    }

    private static void drag(CropImageView view, float fromX, float fromY, float toX, float toY) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void theViewsInsideMovesTheWindowByTheDrag() {
        CropImageView view = cropView(true);
        // a square window, 300 wide, centred at 200
        assertEquals(50, Edge.LEFT.getPosition(), 0.01f);
        drag(view, 100, 150, 110, 150);
        assertEquals(60, Edge.LEFT.getPosition(), 0.01f);
        assertEquals(360, Edge.RIGHT.getPosition(), 0.01f);
    }

    @Test
    public void aFreeWindowsCornerFollowsTheTouchInBothDirections() {
        CropImageView view = cropView(false);
        drag(view, 400, 300, 300, 200);
        assertEquals(0, Edge.LEFT.getPosition(), 0.01f);
        assertEquals(0, Edge.TOP.getPosition(), 0.01f);
        assertEquals(300, Edge.RIGHT.getPosition(), 0.01f);
        assertEquals(200, Edge.BOTTOM.getPosition(), 0.01f);
    }
}
