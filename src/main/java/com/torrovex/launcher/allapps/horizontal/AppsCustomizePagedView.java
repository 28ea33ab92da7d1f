/*
 * Shows all apps as horizontal pages of icon grids in the drawer and lets the user drag icons to
 * reorder them or out onto the workspace. mApps is kept sorted, and mFilteredApps is a sorted copy
 * of it that the pages display. Page 0 starts with the padded mSuggestApps rows. updatePageCounts
 * sizes the pager, syncPages creates empty pages and syncAppsPageItems fills one page. Cells are
 * addressed as a column plus a global row, page * ALLAPPS_PAGE_COUNTY + row, which spans all
 * pages. In edit mode, drag callbacks arm alarms that call realTimeReorder to shift icons toward
 * the free cell, and onDrop repacks the pages and stores the new order.
 */
package com.torrovex.launcher.allapps.horizontal;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.launcher.PinyinHelper;
import app.system.ThemePrefs;

import com.ads.config.AdMobBean;
import com.welrovan.oreo.R;
import com.torrovex.launcher.Alarm;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.BubbleTextView;
import com.torrovex.launcher.CellLayout;
import com.torrovex.launcher.DeleteDropTarget;
import com.torrovex.launcher.DeviceProfile;
import com.torrovex.launcher.DragSource;
import com.torrovex.launcher.DropTarget;
import com.torrovex.launcher.ItemInfo;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.OnAlarmListener;
import com.torrovex.launcher.PagedView;
import com.torrovex.launcher.ShortcutAndWidgetContainer;
import com.torrovex.launcher.SuggestAppInfo;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.Workspace;
import com.torrovex.launcher.allapps.AppInfoComparator;
import com.torrovex.launcher.config.FeatureFlags;
import com.torrovex.launcher.dragndrop.DragController;
import com.torrovex.launcher.dragndrop.DragOptions;
import com.torrovex.launcher.dragndrop.DragView;
import com.torrovex.launcher.folder.Folder;
import com.torrovex.launcher.pageindicators.PageIndicator;
import com.torrovex.launcher.pageindicators.PageIndicatorDots;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.userevent.nano.LauncherLogProto;
import com.torrovex.launcher.util.AppUtil;
import com.welrovan.select.view.RulerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppsCustomizePagedView extends PagedViewWithDraggableItems
                implements View.OnClickListener, View.OnKeyListener, DragSource,
                DropTarget, DragController.DragListener {
    /**
     * Scratch array that syncAppsPageItems overwrites on every call; it is static, so every
     * instance shares it, which is only sound on the UI thread.
     */
    private static final int[] sTmpIntPoint = new int[2];

    /**
     * Static grid size used by all the global-row arithmetic. The constructor seeds it from the
     * device profile and syncAppsPageItems overwrites it with mCellCountX/Y. Being static, it is
     * shared by every instance, and a zero ALLAPPS_PAGE_COUNTY would make each division by it
     * throw.
     */
    public static int ALLAPPS_PAGE_COUNTX;
    public static int ALLAPPS_PAGE_COUNTY;

    private int mContentWidth;
    private int mContentHeight;
    /**
     * Looked up by id in onFinishInflate. View.findViewById also matches the view itself, so this
     * may be this instance. The current page, scroll-area flag and hit rect are all read through
     * it.
     */
    private AppsCustomizePagedView mCustomizePagedView;
    /**
     * Grid built in onFinishInflate with the all-apps icon size and the drawer grid; this file
     * never adds it as a page.
     */
    protected CellLayout mContent;
    private final Rect mTempRect = new Rect();
    protected static final int REORDER_ANIMATION_DURATION = 230;

    private final LayoutInflater mLayoutInflater;
    private Launcher mLauncher;
    /**
     * Master list that addAppsWithoutInvalidate keeps ordered by getComparatorForSortMode; its
     * binary search is only correct while that order holds.
     */
    private ArrayList<AppInfo> mApps;
    /**
     * Replaced by a fresh sorted copy of mApps on each filterAppsWithoutInvalidate; page content
     * and page counts are derived from it, not from mApps.
     */
    private ArrayList<AppInfo> mFilteredApps;
    /**
     * Tasks whose page numbers snapToPage compares with the page being scrolled to.
     */
    ArrayList<AppsCustomizeAsyncTask> mRunningTasks;
    boolean mInScrollArea = false;

    /**
     * Model and view of the icon being dragged in edit mode. beginDragging sets them;
     * completeDragExit and onDropCompleted clear them, and onDrop does nothing while either is
     * null.
     */
    private AppInfo mCurrentDragInfo;
    private View mCurrentDragView;

    boolean mIsEditMode = false;
    /**
     * -1 means no saved position; onDataReady turns a non-negative value into the first page to
     * show.
     */
    private int mSaveInstanceStateItemIndex = -1;
    /**
     * Each pair is {column, global row}. For example, with 5 rows per page, page 2 row 1 is stored
     * as row 11. mEmptyCell is the free cell the dragged icon will land in.
     */
    private int[] mTargetCell = new int[2];
    private int[] mPreviousTargetCell = new int[2];
    private int[] mEmptyCell = new int[2];

    /**
     * mReorderAlarm delays the shifting of icons while the pointer moves, and mOnExitAlarm delays
     * putting the icon back after the drag leaves the view.
     */
    private Alarm mReorderAlarm = new Alarm();
    private Alarm mOnExitAlarm = new Alarm();
    private int DRAG_MODE_NONE = 0;
    private int DRAG_MODE_REORDER = 1;

    /**
     * While true, the next getItemsInReadingOrder call rebuilds mItemsInReadingOrder from the
     * pages; otherwise it returns the cached list.
     */
    boolean mItemsInvalidated = false;
    private ArrayList<View> mItemsInReadingOrder = new ArrayList<View>();

    public static enum ContentType {
        Applications,
        Widgets
    }

    /**
     * Filled by filterAppsWithoutInvalidate from the protected-components secure setting, one
     * ComponentName and its package name per parsable entry.
     */
    private ArrayList<ComponentName> mProtectedApps;
    private ArrayList<String> mProtectedPackages;
    private int mMaxCountX;
    private int mMaxCountY;
    private State mState;
    private boolean mIsSwitchingState;

    /**
     * Start index and length, in mFilteredApps terms, of the range whose labels
     * jumpToPositionForLetterInApps dims.
     */
    int mPosition;
    int mNumRange;

    /**
     * Set through setOnIconLongClickListener and attached to each app icon and to each suggestion
     * that has an intent.
     */
    private View.OnLongClickListener mIconLongClickListener;

    @Override
    public void fillInLogContainerData(View v, ItemInfo info, LauncherLogProto.Target target,
            LauncherLogProto.Target targetParent) {
    }

    static enum State {
        NORMAL,
        OVERVIEW
    }

    /**
     * The app-info target is offered only when icons are not being rearranged in edit mode.
     */
    @Override
    public boolean supportsAppInfoDropTarget() {
        return !mIsEditMode;
    }

    @Override
    public boolean supportsDeleteDropTarget() {
        return false;
    }

    /**
     * Ratio of drawer icon size to workspace icon size; for example, 60 px over 48 px gives 1.25.
     */
    @Override
    public float getIntrinsicIconScaleFactor() {
        DeviceProfile grid = LauncherAppState.getInstance(getContext()).
                getInvariantDeviceProfile().getDeviceProfile(getContext());
        return (float) grid.allAppsIconSizePx / grid.iconSizePx;
    }

    @Override
    public void getHitRectRelativeToDragLayer(Rect outRect) {
        mCustomizePagedView.getHitRect(outRect);
    }

    /**
     * Lets each AsyncTaskPageData carry its own background and post-execute steps, which
     * AppsCustomizeAsyncTask runs.
     */
    interface AsyncTaskCallback {
        void run(AppsCustomizePagedView.AppsCustomizeAsyncTask task, AsyncTaskPageData data);
    }

    /**
     * Runs the data's background callback off the UI thread, returns the same data object, and
     * onPostExecute hands it to its post callback on the UI thread. Exactly one data object is
     * expected per execute.
     */
    class AppsCustomizeAsyncTask extends AsyncTask<AsyncTaskPageData, Void, AsyncTaskPageData> {
        /**
         * Page the task works for, read by snapToPage.
         */
        int page;

        @Override
        protected AsyncTaskPageData doInBackground(AsyncTaskPageData... params) {
            if (params.length != 1) return null;
            params[0].doInBackgroundCallback.run(this, params[0]);
            return params[0];
        }

        @Override
        protected void onPostExecute(AsyncTaskPageData result) {
            result.postExecuteCallback.run(this, result);
        }
    }

    /**
     * Widget grid per page, read from styled attributes with a default of 2 by 2 in the
     * constructor.
     */
    private int mWidgetCountX;
    private int mWidgetCountY;
    /**
     * Drawer grid for app pages. onFinishInflate and onDataReady load it from the theme
     * preferences; it sizes every page and every slot-to-cell mapping.
     */
    protected int mCellCountX = 0;
    protected int mCellCountY = 0;
    /**
     * Computed by updatePageCounts, and syncPages creates this many pages for the current content
     * type.
     */
    private int mNumAppsPages;
    private int mNumWidgetPages;

    private ContentType mContentType = ContentType.Applications;

    /**
     * Suggested apps shown in the first rows of page 0, padded with empty AppInfo items to whole
     * rows by updateSuggestAppInfos.
     */
    ArrayList<AppInfo> mSuggestApps = new ArrayList<>();
    /**
     * Corner badges decoded once, on first use in applySuggestApp, then reused for every icon.
     */
    Bitmap mAdSuggestBitmap;
    Bitmap mDownloadSuggestBitmap;

    /**
     * setup maps the drawer sort preference values 1 and 2 to LaunchCount and InstallTime and any
     * other value to Title.
     */
    public static enum SortMode {
        Title(0),
        LaunchCount(1),
        InstallTime(2);

        SortMode(int value) {
        }
    }
    private SortMode mSortMode = SortMode.Title;
    /**
     * While true, updatePageCountsAndInvalidateData neither recounts nor redraws.
     */
    private boolean mInBulkBind;
    /**
     * Only its size is used, to count widget pages.
     */
    private ArrayList<Object> mFilteredWidgets;

    /**
     * Reads the widget grid from styled attributes, then derives the all-apps grid from the device
     * profile. The grid is square unless FeatureFlags.NO_ALL_APPS_ICON makes rows unbounded, and
     * it has one row fewer in landscape; for example, 5 columns gives 5 by 5 in portrait and 5 by
     * 4 in landscape. The result seeds the static page counts before any page is built.
     */
    public AppsCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mState = State.NORMAL;
        mIsSwitchingState = false;
        mInBulkBind = false;
        mLayoutInflater = LayoutInflater.from(context);
        mApps = new ArrayList<>();
        mFilteredApps = new ArrayList<>();
        mFilteredWidgets = new ArrayList<>();
        mRunningTasks = new ArrayList<>();

        TypedArray a = context.obtainStyledAttributes(attrs,
                com.torrovex.launcher.R.styleable.AppsCustomizePagedView, 0, 0);
        DeviceProfile grid = LauncherAppState.getInstance(context).getInvariantDeviceProfile().getDeviceProfile(context);

        int edgeMarginPx = grid.edgeMarginPx;
        mWidgetCountX = a.getInt(6, 2);
        mWidgetCountY = a.getInt(7, 2);
        a.getInt(0, 0);
        a.getInt(1, 0);
        a.recycle();

        // An AUTO setting is raised to YES so that accessibility services see the pager.
        if (getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        mMaxCountX = grid.allAppsNumCols;
        mMaxCountY = FeatureFlags.NO_ALL_APPS_ICON ? Integer.MAX_VALUE : mMaxCountX;
        ALLAPPS_PAGE_COUNTX = mMaxCountX;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mMaxCountY--;
        }
        ALLAPPS_PAGE_COUNTY = mMaxCountY;
    }

    /**
     * Keeps the page indicator in step with the scroll. While a snap is in progress, it prepares
     * the pages around the destination before the scroll arrives.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mPageIndicator.setScroll(l, mMaxScrollX);
        if (mNextPage != -1) {
            loadAssociatedPages(getNextPage(), true);
        }
    }

    /**
     * Once the base class accepts the drag, an edit-mode icon is dragged within the drawer, and
     * its vacated cell becomes the empty cell that reordering fills. Outside edit mode, an app
     * icon is dragged and the workspace is shown so it can be dropped there. The method returns
     * true in every case the base class accepts.
     */
    @Override
    protected boolean beginDragging(View v) {
        if (mIsEditMode && (v instanceof BubbleTextView)) {
            Object tag = v.getTag();
        }

        if (!super.beginDragging(v)) {
            return false;
        }

        if (v instanceof BubbleTextView && mIsEditMode) {
            Object itemTag = v.getTag();
            if (itemTag instanceof AppInfo) {
                AppInfo item = (AppInfo) itemTag;
                if (v.isInTouchMode()) {
                    int cellX = item.cellX;
                    // The drag is started while the view is still attached, because
                    // beginDragShared reads its position in the drag layer; the view is removed
                    // from its page only afterwards.
                    beginDragShared(v);
                    mCurrentDragInfo = item;
                    // The empty cell starts at the item's own cell, with the row in global form
                    // because cellY holds page * ALLAPPS_PAGE_COUNTY + row.
                    mEmptyCell[0] = item.cellX;
                    mEmptyCell[1] = item.cellY;
                    mCurrentDragView = v;

                    // The view is removed from the page that is current, so the dragged icon is
                    // expected to be on that page; its cell is then free for realTimeReorder to
                    // shift icons into.
                    CellLayout currentPage = (CellLayout) getPageAt(mCustomizePagedView.mCurrentPage);
                    currentPage.removeView(mCurrentDragView);
                }
            }
        } else if (v instanceof BubbleTextView && v.getTag() instanceof AppInfo) {
            // Outside edit mode the app is dragged out of the drawer onto the desktop.
            beginDragShared(v);
            mLauncher.showWorkspace(true);
        }
        return true;
    }

    /**
     * Renders the icon into a bitmap with a one-pixel transparent margin on every side, e.g. a 96
     * px drawable gives a 98 x 98 bitmap drawn at (1, 1), and drags it from where the icon is.
     * For a BubbleTextView only the top compound drawable is drawn, without the label.
     */
    public void beginDragShared(View child) {
        // The bitmap is two pixels larger than the content in each dimension, so that the content
        // can be drawn at (1, 1) with a transparent margin.
        Bitmap b;
        if (child instanceof BubbleTextView) {
            BubbleTextView bubble = (BubbleTextView) child;
            Drawable d = bubble.getCompoundDrawables()[1];
            b = Bitmap.createBitmap(d.getIntrinsicWidth() + 2,
                    d.getIntrinsicHeight() + 2, Bitmap.Config.ARGB_8888);
        } else {
            b = Bitmap.createBitmap(
                    child.getWidth() + 2, child.getHeight() + 2, Bitmap.Config.ARGB_8888);
        }

        final Canvas canvas = new Canvas();
        canvas.setBitmap(b);
        Rect bounds = mTempRect;
        child.getDrawingRect(bounds);
        canvas.save();
        if (child instanceof BubbleTextView) {
            BubbleTextView bubble = (BubbleTextView) child;
            Drawable d = bubble.getCompoundDrawables()[1];
            bounds.set(0, 0, d.getIntrinsicWidth()+2, d.getIntrinsicHeight()+2);
            canvas.translate(1, 1);
            d.draw(canvas);
        } else {
            if (child instanceof BubbleTextView) {
                final BubbleTextView tv = (BubbleTextView) child;

                final int iconHeight = tv.getExtendedPaddingTop() - tv.getCompoundDrawablePadding();

                bounds.bottom = iconHeight + tv.getLayout().getLineTop(0);
            } else if (child instanceof TextView) {
                final TextView tv = (TextView) child;
                bounds.bottom = tv.getExtendedPaddingTop() - tv.getCompoundDrawablePadding()
                        + tv.getLayout().getLineTop(0);
            }
            // Undoes the child's own scroll and adds the one-pixel margin so the content lands at
            // (1, 1).
            canvas.translate(-child.getScrollX() + 1, -child.getScrollY() + 1);
            // From API 28 clipRect no longer accepts Region.Op.REPLACE, so the plain intersecting
            // form is used there.
            if (Build.VERSION.SDK_INT >= 28 /* Build.VERSION_CODES.P */) {
                canvas.clipRect(bounds);
            } else {
                canvas.clipRect(bounds, Region.Op.REPLACE);
            }
            child.draw(canvas);
        }
        canvas.restore();
        // Detaches the bitmap so the canvas no longer refers to it once the bitmap is handed to
        // the drag controller.
        canvas.setBitmap(null);

        int bmpWidth = b.getWidth();
        int bmpHeight = b.getHeight();

        Point dragVisualizeOffset = null;
        Rect dragRect = null;

        LauncherAppState appState =
                LauncherAppState.getInstance(getContext());
        final DeviceProfile grid = appState.getInvariantDeviceProfile()
                .getDeviceProfile(getContext());
        // For icons, dragRect marks the icon square inside the bitmap, centred horizontally at the
        // view's top padding. For example, a 98 px wide bitmap with a 60 px icon gives left 19 and
        // right 79.
        if (child instanceof BubbleTextView) {
            int iconSize = grid.allAppsIconSizePx;
            int iconPaddingTop = child.getPaddingTop();
            int top = iconPaddingTop;
            int left = (bmpWidth - iconSize) / 2;

            dragVisualizeOffset = new Point(-1, 1);
            dragRect = new Rect(left, top, left + iconSize, top + iconSize);
        }

        // The drag controller receives the tag as an ItemInfo, so a view without one is rejected
        // here with an IllegalStateException before any drag starts.
        if (child.getTag() == null || !(child.getTag() instanceof ItemInfo)) {
            throw new IllegalStateException("Drag started with a view that has no tag "+
                    "set. This will cause a crash (issue 11627249) down the line. "+
                    "View: "+child+"  tag: "+child.getTag());
        }

        int[] loc = new int[2];
        mLauncher.getDragLayer().getDescendantCoordRelativeToSelf(child, loc);
        // The bitmap is centred over the view, and the margin is cancelled by subtracting one. For
        // example, a view at x 100, 120 px wide, with a 98 px bitmap gives x 111. For icons, y is
        // the view top plus its top padding minus one.
        int dragLayerX = loc[0] + (child.getWidth() - bmpWidth) / 2;
        int dragLayerY = loc[1] + (child instanceof BubbleTextView ? child.getPaddingTop() - 1 : -1);
        mLauncher.getDragController().startDrag(b, dragLayerX, dragLayerY, this,
                (ItemInfo) child.getTag(), dragRect, new DragOptions());
    }


    /**
     * Icons get this as their touch listener. Consuming every event during overview or a state
     * switch keeps icons from reacting; returning false otherwise leaves normal click and
     * long-press handling in place.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mState == State.OVERVIEW || mIsSwitchingState) {
            return true;
        }
        return false;
    }


    /**
     * Records the current time through setScreenOffTime, then has the launcher open the icon's
     * shortcut or info activity.
     */
    @Override
    public void onClick(View v) {
        // When we have exited all apps or are in transition, disregard clicks
        if (!mLauncher.isAppsViewVisible() ||
                mLauncher.mWorkspace.isSwitchingState()) return;

        if (v instanceof BubbleTextView) {
            // Open shortcuts
            AppInfo shortcut = (AppInfo) v.getTag();

            AdMobBean.setScreenOffTime(System.currentTimeMillis());
            mLauncher.startAppShortcutOrInfoActivity(v);
        }
    }


    /**
     * Rebuilds the cache only after it is marked invalid. Pages are visited in page order through
     * getPageAt, and within each page row by row, left to right, skipping empty cells. The same
     * list object is returned each time, so its contents change on the next rebuild.
     */
    public ArrayList<View> getItemsInReadingOrder() {
        if (mItemsInvalidated) {
            mItemsInReadingOrder.clear();
            final int childCount = getChildCount();
                for (int j = 0; j < getChildCount(); ++j) {
                    if (getPageAt(j) instanceof CellLayout) {
                        CellLayout layout = (CellLayout) getPageAt(j);
                        for (int i = 0; i < layout.getCountY(); i++) {
                            for (int k = 0; k < layout.getCountX(); k++) {
                                View v = layout.getChildAt(k, i);
                                if (v != null) {
                                    mItemsInReadingOrder.add(v);
                                }
                            }
                        }
                    }
                }
            mItemsInvalidated = false;
        }
        return mItemsInReadingOrder;
    }

    /**
     * After the base loading, and only while the ruler is visible and not fully transparent,
     * highlights the letter range of the page: the title initial of its first app and of its last
     * child. Child index 1 of the page is taken as its icon container, and either letter is empty
     * when there is no matching child.
     */
    @Override
    public void loadAssociatedPages(int page, boolean immediateAndOnly) {
        super.loadAssociatedPages(page, immediateAndOnly);
        if (mContentType == ContentType.Applications) {
            RulerView rulerView = mLauncher.getAppsView().getRulerView();
            if (rulerView != null && rulerView.getVisibility() == VISIBLE && rulerView.getAlpha() != 0.0f) {
                // Same reverse mapping as getPageAt; a missing page or container ends the method
                // without touching the ruler.
                ViewGroup layout = (AppsCustomizeCellLayout) getChildAt(getChildCount() - page - 1);
                if (layout == null) {
                    return;
                }
                ViewGroup container = (ShortcutAndWidgetContainer) layout.getChildAt(1);
                if (container == null) {
                    return;
                }
                // The first page starts with the suggested apps, which are skipped
                View firstChild = container.getChildAt(page == 0 ? mSuggestApps.size() : 0);
                View lastChild = container.getChildAt(container.getChildCount() - 1);
                String lastLetter = "";
                String firstLetter;
                if (firstChild != null && firstChild.getTag() instanceof ItemInfo) {
                    ItemInfo info = (ItemInfo) firstChild.getTag();
                    firstLetter = PinyinHelper.getInstance().initialOf((String) info.title);
                } else {
                    firstLetter = "";
                }
                if (lastChild != null && lastChild.getTag() instanceof ItemInfo) {
                    ItemInfo info = (ItemInfo) lastChild.getTag();
                    lastLetter = PinyinHelper.getInstance().initialOf((String) info.title);
                }
                rulerView.highlightRange(firstLetter, lastLetter, false);
            }
        }
    }

    @Override
    public boolean acceptDrop(DragObject dragObject) {
        // We can't have folders in the all apps list
        return dragObject.dragInfo.itemType == 0;
    }


    /**
     * Resetting the previous target to -1 makes the next onDragOver arm the reorder alarm even if
     * the pointer comes back over the same cell. Cancelling the exit alarm keeps an icon that
     * returns from being put back as though it had left.
     */
    @Override
    public void onDragEnter(DragObject dragObject) {
        if (mIsEditMode) {
            mPreviousTargetCell[0] = -1;
            mPreviousTargetCell[1] = -1;
            mOnExitAlarm.cancelAlarm();
        }
    }

    /**
     * Shifts icons one slot at a time along reading order until the empty cell reaches target,
     * updating both arrays in place. When both are on the same page, icons between them move
     * toward the empty cell with animation. Otherwise the chain crosses page boundaries: each page
     * in between passes one edge icon to its neighbour, the empty cell is set to the near edge of
     * the target page, and the recursive call finishes with the same-page case.
     */
    private void realTimeReorder(int[] empty, int[] target) {
        boolean wrap;
        int fromPos[] = new int[2];
        int toPos[] = new int[2];
        fromPos[0] = empty[0];
        // Local rows within their pages; the page is the global row divided by
        // ALLAPPS_PAGE_COUNTY.
        fromPos[1] = empty[1] % (ALLAPPS_PAGE_COUNTY);
        toPos[0] = target[0];
        toPos[1] = target[1] % (ALLAPPS_PAGE_COUNTY);

        if (empty[1] / (ALLAPPS_PAGE_COUNTY) == target[1] / (ALLAPPS_PAGE_COUNTY)) {
            // Both cells are on the same page: shift the icons in between by one cell
            CellLayout layout = (CellLayout) getPageAt(target[1] / (ALLAPPS_PAGE_COUNTY));
            // True when the target comes after the empty cell in reading order, so icons move back
            // one slot; false moves them forward.
            wrap = (target[1] > empty[1]) || (target[1] == empty[1] && target[0] > empty[0]);
            int startX;
            int endX;
            int startY;
            if (wrap) {
                // An empty cell in the last column means the first icon to move is at the start of
                // the next row.
                if (fromPos[0] >= layout.getCountX() - 1) {
                    startY = fromPos[1] + 1;
                } else {
                    startY = fromPos[1];
                }
                for (int y = startY; y <= toPos[1]; y += 1) {
                    if (y == fromPos[1]) {
                        startX = fromPos[0] + 1;
                    } else {
                        startX = 0;
                    }
                    if (y < toPos[1]) {
                        endX = layout.getCountX() - 1;
                    } else {
                        endX = toPos[0];
                    }
                    // Worked case with 4 columns, empty (1, 0) and target (3, 0): the icon at (2,
                    // 0) animates into (1, 0) and the empty cell becomes (2, 0); then the icon at
                    // (3, 0) moves there and the empty cell ends at (3, 0).
                    for (int x = startX; x <= endX; x += 1) {
                        View v = layout.getChildAt(x, y);

                        boolean animate = layout.animateChildToPosition(v, fromPos[0], fromPos[1],
                                REORDER_ANIMATION_DURATION, 0, true, true);
                        // The empty cell follows each icon that moved, so it always marks the slot
                        // the next icon moves into. The global row is rebuilt from the target's
                        // page.
                        if (animate) {
                            empty[0] = x;
                            fromPos[0] = x;
                            fromPos[1] = y;
                            empty[1] = target[1]/(ALLAPPS_PAGE_COUNTY) * (ALLAPPS_PAGE_COUNTY) + y;
                        }
                    }
                }
            } else {
                // Moving backward, an empty cell in column 0 means the first icon to move is at
                // the end of the row above. Setting startX to getCountX() makes the inner loop
                // begin at the last column.
                if (fromPos[0] == 0) {
                    startY = fromPos[1] - 1;
                } else {
                    startY = fromPos[1];
                }

                for (int y = startY; y >= toPos[1]; y -= 1) {
                    if (y == fromPos[1]) {
                        startX = fromPos[0];
                    } else {
                        startX = layout.getCountX();
                    }

                    if (y > toPos[1]) {
                        endX = 0;
                    } else {
                        endX = toPos[0];
                    }
                    for (int x = startX - 1; x >= endX; x -= 1) {
                        View v = layout.getChildAt(x, y);
                        boolean animate = layout.animateChildToPosition(v, fromPos[0], fromPos[1],
                                REORDER_ANIMATION_DURATION, 0, true, true);
                        if (animate) {
                            empty[0] = x;
                            fromPos[0] = x;
                            fromPos[1] = y;
                            empty[1] = target[1] / (ALLAPPS_PAGE_COUNTY) * (ALLAPPS_PAGE_COUNTY) + y;
                        }
                    }
                }
            }
            return;
        }

        CellLayout currentCellLayout = (CellLayout) mCustomizePagedView
                .getPageAt(mCustomizePagedView.mCurrentPage);

        ArrayList<View> viewList = new ArrayList<>();
        // The target precedes the empty cell, so every icon from the target up to the empty cell
        // moves one slot forward. The last cell of the target page is lifted out and moved to (0,
        // 0) of the next page. Its global row + 1 turns the last row of page p into row 0 of page
        // p + 1; for example, row 4 becomes row 5 with 5 rows per page.
        if (empty[1] > target[1]) {
            int startPage = empty[1]/(ALLAPPS_PAGE_COUNTY);
            int endPage = target[1]/(ALLAPPS_PAGE_COUNTY) + 1;
            CellLayout lastPage = (CellLayout) getPageAt(target[1] / (ALLAPPS_PAGE_COUNTY));
            View lastView = lastPage.getChildAt(ALLAPPS_PAGE_COUNTX -1, ALLAPPS_PAGE_COUNTY -1);
            CellLayout.LayoutParams lastParams = null;
            AppInfo lastInfo = null;
            if (lastView != null) {
                lastInfo = (AppInfo) lastView.getTag();
                lastParams = (CellLayout.LayoutParams) lastView.getLayoutParams();
                lastInfo.cellX = 0;
                lastParams.cellY = 0;
                lastParams.cellX = 0;
                lastInfo.cellY += 1;
                lastInfo.cellLayoutIndex += 1;
            } else {
                // Reports the message through the analytics agent's reportError when the target
                // page's last cell holds no icon.
                MobclickAgent.reportError(getContext(), "空位置所在页在目标位置所在页后面");
            }
            lastPage.removeView(lastView);
            int ex = empty[0];
            int ey = empty[1];
            // The empty cell becomes the last cell of the target page, so the recursive call does
            // the same-page shift there. For example, with 4 rows and target page 1, the empty
            // cell becomes (COUNTX - 1, 7).
            empty[0] = ALLAPPS_PAGE_COUNTX - 1;
            empty[1] = target[1] / (ALLAPPS_PAGE_COUNTY) * (ALLAPPS_PAGE_COUNTY) + (ALLAPPS_PAGE_COUNTY - 1);

            // Each page between the target's page and the empty cell's page drops its last-cell
            // icon, moves every other icon forward one slot, receives the carried icon at (0, 0)
            // and carries its own dropped icon to the next page.
            for (int i = endPage; i <= startPage; i += 1) {
                viewList.clear();
                CellLayout layout = (CellLayout) getPageAt(i);
                if (i != startPage) {
                    // children
                    int childCount = layout.getShortcutsAndWidgets().getChildCount();
                    View lView = layout.getChildAt(ALLAPPS_PAGE_COUNTX - 1, ALLAPPS_PAGE_COUNTY - 1);

                    layout.removeView(lView);

                    if (childCount > 0) {
                        // Slots are walked from the end so that each view is read from its old
                        // cell before the view behind it is given that cell. Walking forward would
                        // find two views claiming the same cell.
                        for (int start = childCount - 1; start > 0; start--) {
                            // Slot index to cell is column index % COUNTX and row index / COUNTX;
                            // for example, with 4 columns slot 6 is (2, 1).
                            View v = layout.getChildAt((start - 1) % (ALLAPPS_PAGE_COUNTX ),
                                    (start - 1) / (ALLAPPS_PAGE_COUNTX ));
                            if (v != null) {
                                AppInfo appInfo = (AppInfo) v.getTag();
                                CellLayout.LayoutParams params = (CellLayout.LayoutParams) v.getLayoutParams();

                                params.cellX = start % ALLAPPS_PAGE_COUNTX;
                                params.cellY = start / ALLAPPS_PAGE_COUNTX;
                                appInfo.cellX = params.cellX;
                                appInfo.cellY = i * (ALLAPPS_PAGE_COUNTY) + start / (ALLAPPS_PAGE_COUNTX );
                            }
                        }
                    }
                    if (lastView != null && lastInfo != null && lastParams != null) {
                        layout.addViewToCellLayout(lastView, -1, (int) lastInfo.id, lastParams, true);
                    }
                    // The last cell is marked occupied again after the icon in it was removed and
                    // the remaining icons moved forward.
                    layout.mOccupied.markCells(ALLAPPS_PAGE_COUNTX -1, ALLAPPS_PAGE_COUNTY-1, 1, 1, true);
                    if (lView != null) {
                        // The icon dropped from this page becomes the one carried to the next
                        // page, with its global row moved onto that page's row 0.
                        lastInfo = (AppInfo) lView.getTag();
                        lastParams = (CellLayout.LayoutParams) lView.getLayoutParams();
                        lastParams.cellY = 0;
                        lastParams.cellX = 0;
                        lastInfo.cellX = 0;
                        lastInfo.cellY += 1;
                        lastInfo.cellLayoutIndex += 1;
                        lastView = lView;
                    }
                } else {
                    // The slot of the empty cell within its own page. For example, with 4 columns
                    // and 5 rows, empty (1, 7) on page 1 is local row 2 and slot 9; slots 0 to 8
                    // then move up one, and the carried icon takes (0, 0).
                    int start = ex + (ey - i * (ALLAPPS_PAGE_COUNTY)) * (ALLAPPS_PAGE_COUNTX );
                    for (; start > 0; start -= 1) {
                        View v = layout.getChildAt((start - 1) % (ALLAPPS_PAGE_COUNTX ), (start - 1) / (ALLAPPS_PAGE_COUNTX ));
                        if (v != null) {
                            AppInfo appInfo = (AppInfo) v.getTag();
                            CellLayout.LayoutParams params = (CellLayout.LayoutParams) v.getLayoutParams();

                            params.cellX = start % ALLAPPS_PAGE_COUNTX;
                            params.cellY = start / ALLAPPS_PAGE_COUNTX;
                            appInfo.cellX = params.cellX;
                            appInfo.cellY = i * (ALLAPPS_PAGE_COUNTY) + start / (ALLAPPS_PAGE_COUNTX );
                            layout.mOccupied.markCells(start % (ALLAPPS_PAGE_COUNTX ), start / (ALLAPPS_PAGE_COUNTX ), 1, 1, true);
                        }
                    }
                    if (lastView != null && lastInfo != null && lastParams != null) {
                        layout.addViewToCellLayout(lastView, -1, (int) lastInfo.id, lastParams, true);
                    }
                }
            }

        } else {
            // empty[1] < target[1]
            int startPage = empty[1]/(ALLAPPS_PAGE_COUNTY);
            // Mirror case: the target follows the empty cell. The icon at (0, 0) of the target
            // page moves to the last cell of the previous page, with its global row reduced by
            // one.
            int endPage = target[1]/(ALLAPPS_PAGE_COUNTY) - 1;
            CellLayout nextPage = (CellLayout) getPageAt(target[1] / (ALLAPPS_PAGE_COUNTY));
            View nextView = nextPage.getChildAt(0, 0);
            CellLayout.LayoutParams nextParams = null;
            AppInfo nextInfo = null;
            if (nextView != null) {
                nextInfo = (AppInfo) nextView.getTag();
                nextParams = (CellLayout.LayoutParams) nextView.getLayoutParams();
                nextInfo.cellX = ALLAPPS_PAGE_COUNTX - 1;
                nextParams.cellX = nextInfo.cellX;
                nextParams.cellY = ALLAPPS_PAGE_COUNTY - 1;
                nextInfo.cellY -= 1;
                nextInfo.cellLayoutIndex -= 1;
            } else {
                MobclickAgent.reportError(getContext(), "空位置所在页在目标位置所在页前面");
            }
            nextPage.removeView(nextView);
            int ex = empty[0];
            int ey = empty[1];
            empty[0] = 0;
            // The empty cell becomes (0, first row of the target page); for example, with 5 rows
            // and target page 2, the empty cell becomes (0, 10).
            empty[1] = target[1] / (ALLAPPS_PAGE_COUNTY) * (ALLAPPS_PAGE_COUNTY);

            for (int i = endPage; i >= startPage; i -= 1) {
                viewList.clear();
                CellLayout layout = (CellLayout) getPageAt(i);
                if (i == startPage) {
                    // On the empty cell's page, each icon after the empty slot moves back one
                    // slot, which frees the last cell. The carried icon is placed there, and the
                    // cell is marked occupied at the final value of start, COUNTX * COUNTY - 1.
                    int start = ex + (ey - i * (ALLAPPS_PAGE_COUNTY)) * (ALLAPPS_PAGE_COUNTX);
                    for (; start < ALLAPPS_PAGE_COUNTX * (ALLAPPS_PAGE_COUNTY) - 1; start += 1) {
                        View v = layout.getChildAt((start + 1) % (ALLAPPS_PAGE_COUNTX), (start + 1) / (ALLAPPS_PAGE_COUNTX));
                        if (v != null) {
                            AppInfo appInfo = (AppInfo) v.getTag();
                            CellLayout.LayoutParams params = (CellLayout.LayoutParams) v.getLayoutParams();
                            params.cellX = start % ALLAPPS_PAGE_COUNTX;
                            params.cellY = start / ALLAPPS_PAGE_COUNTX;
                            appInfo.cellX = params.cellX;
                            appInfo.cellY = i * (ALLAPPS_PAGE_COUNTY) + start / (ALLAPPS_PAGE_COUNTX);
                        }
                    }
                    layout.mOccupied.markCells(start % (ALLAPPS_PAGE_COUNTX), start / (ALLAPPS_PAGE_COUNTX), 1, 1, true);
                    if (nextView != null && nextInfo != null && nextParams != null) {
                        layout.addViewToCellLayout(nextView, -1, (int) nextInfo.id, nextParams, true);
                    }
                } else {
                    // children
                    int childCount = layout.getShortcutsAndWidgets().getChildCount();
                    // Each page in between drops its (0, 0) icon, moves the rest back one slot,
                    // takes the carried icon in its last cell and hands its dropped icon to the
                    // page before it.
                    View lView = layout.getChildAt(0, 0);
                    layout.removeView(lView);
                    // reorder
                    if (childCount > 0) {
                        for (int start = 1; start < childCount; start += 1) {
                            View v = layout.getChildAt(start % (ALLAPPS_PAGE_COUNTX), start / ALLAPPS_PAGE_COUNTX);
                            if (v != null) {
                                AppInfo appInfo = (AppInfo) v.getTag();
                                CellLayout.LayoutParams params = (CellLayout.LayoutParams) v.getLayoutParams();
                                params.cellX = (start - 1) % ALLAPPS_PAGE_COUNTX;
                                params.cellY = (start - 1) / ALLAPPS_PAGE_COUNTX;
                                appInfo.cellX = params.cellX;
                                appInfo.cellY = i * (ALLAPPS_PAGE_COUNTY) + (start - 1) / ALLAPPS_PAGE_COUNTX;
                            }
                        }
                    }
                    layout.mOccupied.markCells(0, 0, 1, 1, true);
                    if (nextView != null && nextInfo != null && nextParams != null) {
                        layout.addViewToCellLayout(nextView, -1, (int) nextInfo.id, nextParams, true);
                    }
                    nextView = lView;
                    if (nextView != null) {
                        nextInfo = (AppInfo) nextView.getTag();
                        nextParams = (CellLayout.LayoutParams) nextView.getLayoutParams();
                        nextInfo.cellX = ALLAPPS_PAGE_COUNTX - 1;
                        nextParams.cellX = nextInfo.cellX;
                        nextParams.cellY = ALLAPPS_PAGE_COUNTY - 1;
                        // Last row of the previous page in global terms; for example, with 5 rows
                        // and i = 2 it is row 9, which is page 1 row 4.
                        nextInfo.cellY = ALLAPPS_PAGE_COUNTY * i - 1;
                        nextInfo.cellLayoutIndex -= 1;
                    }
                }
            }
        }
        // The empty cell now lies on the target page, so this call takes the same-page branch and
        // returns.
        realTimeReorder(empty, target);
    }

    /**
     * Fires 250 ms after the target cell last changed. It passes mEmptyCell itself, so after the
     * reorder that field names the cell the dragged icon will fill.
     */
    OnAlarmListener mReorderAlarmListener = new OnAlarmListener() {
        @Override
        public void onAlarm(Alarm alarm) {
            int empty[] = new int[2];
            empty[0] = mEmptyCell[0];
            empty[1] = mEmptyCell[1];
            realTimeReorder(mEmptyCell, mTargetCell);

            int newEmptyCellsCountX = mEmptyCell[0];
            int newEmptyCellsCountY = mEmptyCell[1];
        }
    };

    /**
     * Only in edit mode, and not while the pointer is over the paging edge. Finds the cell nearest
     * the visual centre of the drag view, computed as pointer minus grab offset plus half the drag
     * region. For example, x 300 with offset 40 and a 98 px region gives 309. Occupied cells are
     * ignored.
     */
    @Override
    public void onDragOver(DragObject d) {
        if (!mIsEditMode) {
            return;
        }
        // Skip drag over events while we are dragging over side pages
        if (mCustomizePagedView.mInScrollArea) {
            return;
        }
        int x = d.x;
        int y = d.y;
        DragView dragView = d.dragView;
        int xOffset = d.xOffset;
        int yOffset = d.yOffset;
        float[] dragViewVisCenter = new float[2];
        dragViewVisCenter[0] = x - xOffset + dragView.getDragRegion().width() / 2f;
        dragViewVisCenter[1] = y - yOffset + dragView.getDragRegion().height() / 2f;
        long ev = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(ev, ev, MotionEvent.ACTION_MOVE, d.x, d.y, 0);
        event.recycle();

        CellLayout currentCellLayout = (CellLayout) mCustomizePagedView.getPageAt(mCustomizePagedView.mCurrentPage);
        int[] widthSpan = new int[2];
        int[] curPosition = currentCellLayout.findNearestArea((int) dragViewVisCenter[0], (int) dragViewVisCenter[1], 1, 1, widthSpan);
        if (currentCellLayout.getChildAt(curPosition[0], curPosition[1]) != null) {
            // the target pos is occupied
            return;
        }

        mTargetCell = curPosition;
        // In right-to-left layouts the column is mirrored into the left-to-right order used by the
        // reorder code.
        if (mIsRtl) {
            mTargetCell[0] = currentCellLayout.getCountX() - mTargetCell[0] - 1;
        }
        // Converts the page row into a global row using the page that is current.
        mTargetCell[1] = mTargetCell[1] + mCustomizePagedView.mCurrentPage * (ALLAPPS_PAGE_COUNTY);
        // The alarm is only reset when the target changes, so the icons shift once the pointer
        // rests on one cell for 250 ms.
        if ((mTargetCell[0] != mPreviousTargetCell[0] || mTargetCell[1] != mPreviousTargetCell[1])) {
            mReorderAlarm.cancelAlarm();
            mReorderAlarm.setOnAlarmListener(mReorderAlarmListener);
            mReorderAlarm.setAlarm(250);
            mPreviousTargetCell[0] = mTargetCell[0];
            mPreviousTargetCell[1] = mTargetCell[1];
        }
    }

    /**
     * When the drag leaves without finishing, the icon is put back after 400 ms unless onDragEnter
     * cancels that first. Any reorder still pending is dropped either way.
     */
    @Override
    public void onDragExit(DragObject dragObject) {
        if (mIsEditMode) {
            if (!dragObject.dragComplete) {
                mOnExitAlarm.setOnAlarmListener(mOnExitAlarmListener);
                mOnExitAlarm.setAlarm(400);
            }
            mReorderAlarm.cancelAlarm();
        }
    }

    /**
     * Puts the dragged view back into the empty cell. The page is the global row divided by
     * ALLAPPS_PAGE_COUNTY and the page row is the remainder; for example, with 5 rows, empty (2,
     * 7) is page 1 row 2. Any exception, such as a null view when no drag was recorded, is
     * reported, and the drag fields are cleared in every case.
     */
    public void completeDragExit() {
        try {
            AppInfo mInfo = mCurrentDragInfo;
            View mView = mCurrentDragView;
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) mView.getLayoutParams();
            lp.cellY = (mEmptyCell[1] % (ALLAPPS_PAGE_COUNTY));
            mInfo.cellX = lp.cellX = mEmptyCell[0];
            mInfo.cellY = mEmptyCell[1];
            mInfo.cellLayoutIndex = mEmptyCell[1] / (ALLAPPS_PAGE_COUNTY);
            ((CellLayout) getPageAt(mInfo.cellLayoutIndex)).addViewToCellLayout(mView, -1, (int) mInfo.id, lp, true);
            mView.setVisibility(VISIBLE);
        } catch (Exception e) {
            MobclickAgent.reportError(mLauncher, e);
        }
        mCurrentDragInfo = null;
        mCurrentDragView = null;
    }

    OnAlarmListener mOnExitAlarmListener = new OnAlarmListener() {
        @Override
        public void onAlarm(Alarm alarm) {
            completeDragExit();
        }
    };

    /**
     * Only in edit mode and only with recorded drag state. Places the dragged view into the empty
     * cell, then repacks all pages from the reading order: icons are renumbered slot by slot from
     * (0, 0) on each page, and pages left without icons are removed.
     */
    @Override
    public void onDrop(final DragObject d) {
        if (!mIsEditMode) {
            return;
        }
        boolean success = (d.dragSource instanceof AppsCustomizePagedView);
        AppInfo item = mCurrentDragInfo;

        View mView = mCurrentDragView;
        if (item == null || mView == null) {
            return;
        }
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) mView.getLayoutParams();
        lp.cellY = (mEmptyCell[1] % (ALLAPPS_PAGE_COUNTY));
        item.cellX = lp.cellX = mEmptyCell[0];
        item.cellY = mEmptyCell[1];
        item.cellLayoutIndex = mEmptyCell[1] / (ALLAPPS_PAGE_COUNTY);
        ((CellLayout) getPageAt(item.cellLayoutIndex)).addViewToCellLayout(mView, -1, (int) item.id, lp, true);
        if (d.dragView.hasDrawn()) {
            float scaleX = getScaleX();
            float scaleY = getScaleY();
            setScaleX(1.0f);
            setScaleY(1.0f);
            setScaleX(scaleX);
            setScaleY(scaleY);
        } else {
            // When the drag view never drew, its cleanup is not deferred, and the placed icon is
            // shown at once.
            d.deferDragViewCleanupPostAnimation = false;
            mView.setVisibility(VISIBLE);
        }
        // Marks the reading-order cache stale so that the next call rebuilds it from the current
        // pages.
        mItemsInvalidated = true;
        mItemsInReadingOrder.size();
        ArrayList<View> views;

        int[] cellXY = new int[2];
        views = getItemsInReadingOrder();

        if (views == null)
            views = getItemsInReadingOrder();
        ArrayList<Integer> aboutPages = new ArrayList<>();
        for (int k = 0; k < views.size(); k++) {
            View child = views.get(k);
            AppInfo info = (AppInfo) child.getTag();
            CellLayout cell = (CellLayout) getPageAt(info.cellLayoutIndex);
            if (cell == null) {
                continue;
            }

            // Each page is cleared once, the first time one of its items is met, so views re-added
            // to it afterwards stay. Its items then fill its cells in reading order.
            if (!aboutPages.contains(info.cellLayoutIndex)) {
                cell.removeAllViews();
                aboutPages.add(info.cellLayoutIndex);
                cellXY[0] = cellXY[1] = 0;
            }
            CellLayout.LayoutParams lp1 = (CellLayout.LayoutParams) child.getLayoutParams();
            // Model and params are only rewritten when the item's cell differs from the next free
            // slot; the global row adds the page offset.
            if (info.cellX != cellXY[0] || info.cellY != (cellXY[1] + info.cellLayoutIndex * (ALLAPPS_PAGE_COUNTY))) {
                info.cellX = lp1.cellX = cellXY[0];
                lp1.cellY = cellXY[1];
                info.cellY = cellXY[1] + info.cellLayoutIndex * (ALLAPPS_PAGE_COUNTY);
            }
            // Advances the slot, wrapping to the next row after the last column; for example, with
            // 4 columns, (3, 0) is followed by (0, 1).
            if (++cellXY[0] == ALLAPPS_PAGE_COUNTX) {
                cellXY[0] = 0;
                cellXY[1]++;
            }
            // A view removed by clearing its page has no parent and is re-added; views added back
            // to the page after it was cleared are not added twice.
            if (child.getParent() == null) {
                cell.addViewToCellLayout(child, -1, (int) info.id, lp1, true);
            }
        }

        // Walks from the highest child index down so that removing a page never shifts an index
        // still to be visited.
        for (int i = getChildCount() - 1; i >= 0; i -= 1) {
            CellLayout c = (CellLayout) getPageAt(i);
            if (c.getShortcutsAndWidgets().getChildCount() == 0) {
                mCustomizePagedView.removeView(c);
            }
        }
    }

    @Override
    public void onDragEnd() {
    }

    /**
     * In edit mode, a drop onto another target with the exit alarm still pending finishes the exit
     * now, so the icon returns at once. Then the order is stored: each app in reading order,
     * except SuggestAppInfo items, is written under keys "AppPackageName0", "AppPackageName1" and
     * so on. Both lists are then re-sorted, and the apps view is notified.
     */
    @Override
    public void onDropCompleted(View target, DragObject d, boolean isFlingToDelete, boolean success) {
        if (mIsEditMode) {
            int cellX = mEmptyCell[0];
            int cellY = mEmptyCell[1];
            if (target != this && mOnExitAlarm.alarmPending()) {
                mOnExitAlarm.cancelAlarm();
                completeDragExit();
            }
            mCurrentDragInfo = null;
            mCurrentDragView = null;
            ArrayList<View> views = getItemsInReadingOrder();

            int i = 0;
            for (int k = 0; k < views.size(); k++) {
                View child = views.get(k);
                if ((child.getTag() instanceof AppInfo) &&
                        !(child.getTag() instanceof SuggestAppInfo)) {
                    AppInfo info = (AppInfo)child.getTag();
                    LauncherPrefs.putString(mLauncher, "AppPackageName" + i, info.componentName.getPackageName());
                    i += 1;
                }
            }
            Collections.sort(mApps, getComparatorForSortMode());
            Collections.sort(mFilteredApps, getComparatorForSortMode());
            mLauncher.getAppsView().onAppsOrderChanged();
        } else {
            // Outside edit mode nothing is done for fling-to-delete. A failed drop does not defer
            // the drag-view cleanup.
            if (isFlingToDelete) return;

            if (!success || (!(target instanceof DeleteDropTarget) && !(target instanceof Folder))) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        Folder openFolder = mLauncher.getWorkspace().getOpenFolder();
                    }
                });
            }
            if (!success) {
                if (target instanceof Workspace) {
                    Workspace workspace = (Workspace) target;
                    ItemInfo info = d.dragInfo;
                }
                d.deferDragViewCleanupPostAnimation = false;
            }
        }
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Each page added gets this view as its intercept-touch listener, so onTouch decides whether
     * the page sees the touch.
     */
    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof CellLayout) {
            CellLayout cl = (CellLayout) child;
            cl.setOnInterceptTouchListener(this);
            cl.setClickable(true);
        }
        super.onChildViewAdded(parent, child);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * The first measure after apps are available runs onDataReady once. The measured size is set
     * beforehand because onDataReady derives the content size from getMeasuredWidth and
     * getMeasuredHeight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (!isDataReady() && !mFilteredApps.isEmpty()) {
            setDataIsReady();
            setMeasuredDimension(width, height);
            onDataReady();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
    }

    @Override
    public void removeView(View v) {
        super.removeView(v);
    }

    // Pages are stored in reverse child order
    @Override
    public View getPageAt(int index) {
        return getChildAt(getChildCount() - index - 1);
    }

    /**
     * Same reverse mapping as getPageAt: child index c belongs to page getChildCount() - c - 1.
     */
    @Override
    protected int indexToPage(int index) {
        return getChildCount() - index - 1;
    }

    @Override
    protected void init() {
        super.init();
        getContext().getResources().getInteger(
                R.integer.config_workspaceOverviewShrinkPercentage);
    }

    @Override
    protected void snapToPage(int whichPage, int delta, int duration) {
        super.snapToPage(whichPage, delta, duration);
        for (AppsCustomizeAsyncTask task : mRunningTasks) {
            int taskPage = task.page;
            if ((mNextPage > mCurrentPage && taskPage >= mCurrentPage) ||
                    (mNextPage < mCurrentPage && taskPage <= mCurrentPage)) {
                int page = mCurrentPage;
                if (mNextPage > -1) {
                    page = mNextPage;
                }
                int minDistance = Integer.MAX_VALUE;
                for (AppsCustomizeAsyncTask otherTask : mRunningTasks) {
                    minDistance = Math.abs(otherTask.page - page);
                }
                int taskDistance = Math.min(Math.abs(taskPage - page), minDistance);
            }
        }
    }

    /**
     * Sets the page grid and click handler, then measures the page within the content size with
     * its children hidden. Side padding is a tenth of the width left over after the icon columns.
     * For example, 1000 px content with 5 columns of 48 px leaves 760, giving 76 px on each side.
     * The bottom padding equals the fast-scroll thumb width.
     */
    private void setupPage(AppsCustomizeCellLayout layout) {
        layout.setGridSize(mCellCountX, mCellCountY);
        layout.setOnClickListener(mLauncher);
        int childCount = layout.getChildCount();
        for (int j = 0; j < childCount; j += 1) {
            layout.getChildAt(j).setVisibility(GONE);
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(mContentWidth, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.AT_MOST);
        layout.setMinimumWidth(mContentWidth);
        layout.measure(widthSpec, heightSpec);
        Resources res = getResources();
        int fastscrollerWidth = res.getDimensionPixelOffset(R.dimen.container_fastscroll_thumb_max_width);
        int x = mMaxCountX;
        DeviceProfile grid = mLauncher.getDeviceProfile();
        int scale = (int) (ThemePrefs.getFloatCustomDefault(mLauncher, "ui_drawer_icon_scale", 1) * grid.iconSizePx);
        int widthLeft = mContentWidth - x * scale;
        int centerFix = widthLeft / 10;
        layout.setPadding(centerFix, 0, centerFix, fastscrollerWidth);
        childCount = layout.getChildCount();
        for (int j = 0; j < childCount; j += 1) {
            layout.getChildAt(j).setVisibility(VISIBLE);
        }
    }

    @Override
    protected void overScroll(float amount) {
    }

    @Override
    protected void getEdgeVerticalPosition(int[] position) {
    }

    /**
     * Only application pages are filled; for widget content this does nothing.
     */
    @Override
    public void syncPageItems(int page, boolean immediate) {
        if (mContentType != ContentType.Widgets) {
            syncAppsPageItems(page);
        }
    }

    /**
     * Discards all pages and adds empty ones, as many as updatePageCounts computed for the content
     * type; their icons come later from syncPageItems. Any other content type throws.
     */
    @Override
    public void syncPages() {
        removeAllViews();
        Context context = getContext();
        if (mContentType == ContentType.Applications) {
            for (int j = 0; j < mNumAppsPages; j++) {
                AppsCustomizeCellLayout layout = new AppsCustomizeCellLayout(context);
                setupPage(layout);
                addView(layout, new PagedView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        } else if (mContentType == ContentType.Widgets) {
            for (int j = 0; j < mNumWidgetPages; j++) {
                AppsCustomizeCellLayout layout = new AppsCustomizeCellLayout(context);
                setupPage(layout);
                addView(layout, new PagedView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        } else {
            throw new RuntimeException("Invalid ContentType");
        }
    }

    /**
     * Rebuilds one app page. Page 0 holds the suggestions followed by a page's worth of apps minus
     * the suggestion count; every later page starts that many apps earlier. For example, with 4 by
     * 5 cells and 8 suggestions, page 0 shows apps 0 to 11 and page 1 shows apps 12 to 31, and the
     * end is clamped to the list size. It then gives hardware layers to visible pages only.
     */
    public void syncAppsPageItems(int page) {
        boolean mIsRtl = this.mIsRtl;
        // The static counts follow the current drawer grid, since the drag and reorder code
        // divides by them.
        ALLAPPS_PAGE_COUNTX = mCellCountX;
        ALLAPPS_PAGE_COUNTY = mCellCountY;
        int start =  page * (ALLAPPS_PAGE_COUNTX * ALLAPPS_PAGE_COUNTY);
        int end = Math.min(start + (ALLAPPS_PAGE_COUNTX * ALLAPPS_PAGE_COUNTY) - mSuggestApps.size(), mFilteredApps.size());
        if (page > 0) {
            start -= mSuggestApps.size();
            end = Math.min(start + (ALLAPPS_PAGE_COUNTX * ALLAPPS_PAGE_COUNTY), mFilteredApps.size());
        }
        AppsCustomizeCellLayout layout = (AppsCustomizeCellLayout) getChildAt(getChildCount() - page - 1);
        layout.removeAllViews();
        layout.setLayerType(LAYER_TYPE_NONE, null);
        ArrayList<Object> items = new ArrayList<>();
        ArrayList<Bitmap> images = new ArrayList<>();
        boolean mShowLabels = ThemePrefs.getBooleanCustomDefault(mLauncher, "ui_drawer_show_icon_labels", false);
        // Suggestions fill slots from (0, 0) on in reading order, with the column mirrored in
        // right-to-left layouts.
        if (page == 0 && mSuggestApps.size() > 0) {
            int iconLeft = 0;
            for (int i = 0; i < mSuggestApps.size(); i++) {
                AppInfo application = mSuggestApps.get(i);

                BubbleTextView icon = (BubbleTextView) mLayoutInflater.inflate(R.layout.all_apps_icon, layout, false);
                int cX = iconLeft % mCellCountX;
                int cY = iconLeft / mCellCountX;
                if (mIsRtl) {
                    cX = mCellCountX - cX - 1;
                }
                applySuggestApp(icon, application, i);
                application.cellX = cX;
                application.cellY = page * (ALLAPPS_PAGE_COUNTY) + cY;
                application.cellLayoutIndex = page;
                layout.addViewToCellLayout(icon, -1, iconLeft++, new CellLayout.LayoutParams(cX, cY, 1, 1), false);
            }
        }
        for (int k = start; k < end; k++) {
            AppInfo application = null;
            try {
                application = mFilteredApps.get(k);
            } catch (Exception e) {
            }
            if (application == null) {
                continue;
            }
            // could be null size is changed

            BubbleTextView icon = (BubbleTextView) mLayoutInflater.inflate(R.layout.all_apps_icon, layout, false);
            icon.setTag(application);
            icon.applyFromApplicationInfo(application);
            icon.setTextVisibility(mShowLabels);
            icon.setOnClickListener(this);
            icon.setOnLongClickListener(mIconLongClickListener);
            icon.setOnTouchListener(this);
            icon.setOnKeyListener(this);
            // On page 0 the slot is shifted past the suggestions; for example, with 8 suggestions
            // and 4 columns, the first app goes to slot 8, which is (0, 2).
            int index = k - start;

            int mdfIndex = index;
            if (page == 0) {
                mdfIndex += mSuggestApps.size();
            }
            int cX = mdfIndex % mCellCountX;
            int cY = mdfIndex / mCellCountX;
            application.cellX = cX;
            application.cellY = page * (ALLAPPS_PAGE_COUNTY) + cY;
            application.cellLayoutIndex = page;
            // Only the layout column is mirrored for right-to-left; the model keeps the unmirrored
            // column that the reorder code uses.
            layout.addViewToCellLayout(icon, -1, k, new CellLayout.LayoutParams(mIsRtl ? mCellCountX - cX - 1 : cX, cY, 1, 1), false);
            items.add(application);
            images.add(application.iconBitmap);
        }

        // Work out which pages are visible so that only those keep a hardware layer
        int pageCount = getChildCount();
        int[] visibleRange = mTempVisiblePagesRange;
        int[] cItem = sTmpIntPoint;
        cItem[0] = cItem[1] = 0;
        visibleRange[0] = visibleRange[1] = -1;
        int currentScreen = -1;
        if (getChildCount() > 0) {
            final int viewportWidth = getViewportWidth();
            int lastVisible = 0;
            for (int i = 0; i < getChildCount(); i += 1) {
                final View currPage = getPageAt(i);
                cItem[0] = 0;
                Utilities.getDescendantCoordRelativeToAncestor(currPage, this,
                        cItem, false);
                if (cItem[0] <= viewportWidth) {
                    cItem[0] = currPage.getMeasuredWidth();
                    Utilities.getDescendantCoordRelativeToAncestor(currPage, this,
                            cItem, false);
                    if (cItem[0] >= 0) {
                        if (visibleRange[0] < 0) {
                            visibleRange[0] = i;
                        }
                        lastVisible = i;
                        continue;
                    }
                }
                if (visibleRange[0] != -1) {
                    break;
                }
            }
            visibleRange[1] = lastVisible;
            // When the pager loops and only one end of the range was found, the range is completed
            // with the neighbouring page, wrapping from page 0 to the last page.
            if (isLooper() && visibleRange[0] != visibleRange[1]) {
                if (visibleRange[0] == -1 && visibleRange[1] != -1) {
                    if (visibleRange[1] == 0) {
                        visibleRange[0] = getChildCount() - 1;
                    } else {
                        visibleRange[0] = visibleRange[1] - 1;
                    }
                } else if (visibleRange[0] != -1 && visibleRange[1] == -1) {
                    visibleRange[1] = visibleRange[0] + 1;
                }
            }
        } else {
            visibleRange[0] = -1;
            visibleRange[1] = -1;
        }

        int[] visibleRange1 = mTempVisiblePagesRange;
        int leftScreen = visibleRange1[0];
        int rightScreen = visibleRange1[1];
        // When a single page is visible, the range is widened to the next page, or to the previous
        // one at the end, so that the neighbour also keeps a layer.
        if (leftScreen == rightScreen) {
            if (rightScreen < pageCount - 1) {
                currentScreen = rightScreen + 1;
                rightScreen = currentScreen;
            } else if (leftScreen > 0) {
                currentScreen = leftScreen - 1;
                leftScreen = currentScreen;
            }
        } else {
            currentScreen = leftScreen + 1;
        }
        for (int i = 0; i < pageCount; i++) {
            View layout1 = getPageAt(i);
            // Inside the range, a page keeps its layer if it is currentScreen, if a state switch
            // is running, if it is not a CellLayout, or if its icons are not fully transparent.
            boolean visible = (leftScreen <= i) && (i <= rightScreen) &&
                    (i == currentScreen || mIsSwitchingState || !(layout1 instanceof CellLayout) ||
                    ((CellLayout) layout1).getShortcutsAndWidgets().getAlpha() > 0);
            if (visible) {
                if (layout1.getLayerType() != LAYER_TYPE_HARDWARE) {
                    layout1.setLayerType(LAYER_TYPE_HARDWARE, null);
                }
            } else {
                layout1.setLayerType(LAYER_TYPE_NONE, null);
            }
        }
    }

    /**
     * Binds a suggestion cell. With more than one row of suggestions, the bottom line is hidden on
     * all rows but the last: with 4 columns and 8 items, slots 0 to 3 have no line and 4 to 7 have
     * one; with 12 items, slots 0 to 7 have none. A single row keeps the line on every slot. Items
     * without an intent, such as padding entries, get no listeners, which also clears the
     * listeners of an icon being reused.
     */
    private void applySuggestApp(BubbleTextView icon, AppInfo application, int i) {
        if (mSuggestApps.size() > mCellCountX && (i < mCellCountX || mSuggestApps.size() > mCellCountX * 2) && i < mCellCountX * 2) {
            icon.setBottomLine(false);
        } else {
            icon.setBottomLine(true);
        }
        if (application.intent != null) {
            icon.setOnClickListener(this);
            icon.setOnLongClickListener(mIconLongClickListener);
            icon.setOnTouchListener(this);
            icon.setOnKeyListener(this);
        } else {
            icon.setOnClickListener(null);
            icon.setOnLongClickListener(null);
            icon.setOnTouchListener(null);
            icon.setOnKeyListener(null);
        }
        if (application instanceof SuggestAppInfo) {
            SuggestAppInfo ai = (SuggestAppInfo) application;
            // infoType 101 gets the download corner badge and falls through to the final bind.
            // infoType 107 gets the ad badge and a click that logs two events and opens the item's
            // market URL. Other SuggestAppInfo types get no badge. The last two cases return after
            // binding.
            switch (ai.infoType) {
                case 101:
                    if (mDownloadSuggestBitmap == null) {
                        mDownloadSuggestBitmap = BitmapFactory.decodeResource(mLauncher.getResources(), R.drawable.ic_app_new_installed);
                    }
                    icon.setCornerBitmap(mDownloadSuggestBitmap, false);
                    break;
                case 107:
                    if (mAdSuggestBitmap == null) {
                        mAdSuggestBitmap = BitmapFactory.decodeResource(mLauncher.getResources(), R.drawable.ic_app_new_installed_ad);
                    }
                    icon.setCornerBitmap(mAdSuggestBitmap, true);
                    icon.applyFromApplicationInfo(application);
                    if (ai.infoType == 107) {
                        ThemePrefs.onEvent(mLauncher, "newad_recent_show_icon_para", "our");
                        icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThemePrefs.onEvent(mLauncher, "newad_recent_click_icon_para", "our");
                                ThemePrefs.onEvent(mLauncher, "ad_recent_click_para", "our");
                                AppUtil.gotoGooglePlayByUrl(mLauncher, ai.mMarketUrl);
                            }
                        });
                    }
                    return;
                default:
                    icon.applyFromApplicationInfo(application);
                    icon.setCornerBitmap(null, false);
                    return;
            }
        } else {
            icon.setCornerBitmap(null, false);
        }
        icon.applyFromApplicationInfo(application);
    }

    /**
     * Before the data is ready, requesting layout leads to onMeasure and then onDataReady; after
     * that, all pages are rebuilt, -1 meaning no page to jump to.
     */
    public void updatePageCountsAndInvalidateData() {
        if (!mInBulkBind) {
            updatePageCounts();
            if (!isDataReady()) {
                requestLayout();
            } else {
                invalidatePageData(-1, false);
            }
        }
    }

    /**
     * Loads the drawer grid from the theme preferences, recounts the pages and takes the content
     * size from the current measure. It throws NullPointerException when the launcher has no
     * apps_customize_pane view. It then rebuilds the pages, showing the page of the saved item:
     * for example, item 45 on a 4 by 5 grid is on page 2. An index beyond the apps counts into the
     * widget pages.
     */
    protected void onDataReady() {
        DeviceProfile grid = LauncherAppState.getInstance(getContext()).
                getInvariantDeviceProfile().getDeviceProfile(getContext());

        mCellCountY = ThemePrefs.getDrawerGridRow(mLauncher);
        mCellCountX = ThemePrefs.getDrawerGridColumn(mLauncher);
        updatePageCounts();

        mContentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        mContentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int widthSpec = MeasureSpec.makeMeasureSpec(mContentWidth, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.AT_MOST);

        AppsCustomizeLayout host = (AppsCustomizeLayout) mLauncher.findViewById(R.id.apps_customize_pane);
        if (host == null) {
            throw new NullPointerException();
        }

        int page = 0;
        if (mSaveInstanceStateItemIndex >= 0) {
            if (mSaveInstanceStateItemIndex < mFilteredApps.size()) {
                page = mSaveInstanceStateItemIndex / (mCellCountX * mCellCountY);
            } else {
                page = (mSaveInstanceStateItemIndex - mFilteredApps.size())
                        / (mWidgetCountX * mWidgetCountY);
            }
        }

        page = Math.max(0, page);
        invalidatePageData(page, false);
    }

    /**
     * The column preference replaces the profile's column count. The row and column counts size
     * mContent, which uses the all-apps icon size for its cells.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        final DeviceProfile profile =
                LauncherAppState.getInstance(getContext()).
                        getInvariantDeviceProfile().getDeviceProfile(getContext());
        mCellCountX = profile.inv.numColumns;
        int drawerGridRow = ThemePrefs.getDrawerGridRow(getContext());
        mCellCountX = ThemePrefs.getDrawerGridColumn(getContext());
        mCellCountY = drawerGridRow;
        mCustomizePagedView = (AppsCustomizePagedView)
                findViewById(R.id.apps_customize_pane_content);
        mContent = new CellLayout(getContext(), null);
        mContent.setHapticFeedbackEnabled(false);
        mContent.setCellDimensions(profile.allAppsIconSizePx, profile.allAppsIconSizePx);
        mContent.setGridSize(mCellCountX, mCellCountY);
        mContent.getShortcutsAndWidgets().setMotionEventSplittingEnabled(false);
        mContent.setInvertIfRtl(true);
    }

    /**
     * Copies a new suggestion list and pads it to whole rows, 1, 2 or 3 of them. For example, with
     * 4 columns: 3 items become 4, 6 become 8, 9 become 12, and 13 stay 13. When the row count
     * changes, pages are recounted and rebuilt. Otherwise, if visibleCheck is set and pages exist,
     * the suggestion cells of page 0 are rebound in place.
     */
    public void updateSuggestAppInfos(ArrayList<AppInfo> appInfos, boolean visibleCheck) {
        int size = appInfos.size();
        // Passing mSuggestApps itself skips the copy. updatePageCounts relies on that, and on
        // visibleCheck being false, so that it never calls back into
        // updatePageCountsAndInvalidateData.
        if (appInfos != mSuggestApps) {
            ArrayList<AppInfo> newList = new ArrayList<>();
            newList.addAll(appInfos);
            if (newList.size() > 0) {
                // Pad the suggestions with empty items up to one, two or three full rows
                int reserved = newList.size() > mCellCountX ? (newList.size() <= mCellCountX * 2 ? mCellCountX * 2 : mCellCountX * 3) : mCellCountX;
                for (int i = newList.size(); i < reserved; i++) {
                    newList.add(new AppInfo());
                }
            }
            // Rows are compared as size / mCellCountX; for example, with 4 columns, going from 4
            // items to 8 changes 1 row to 2 and forces a rebuild.
            if (mSuggestApps == null || ((mSuggestApps.size() / mCellCountX)
                    == (newList.size() / mCellCountX))) {
                mSuggestApps = newList;
            } else {
                mSuggestApps = newList;
                updatePageCountsAndInvalidateData();
                return;
            }
        }
        if (mSuggestApps.size() == 0) return;
        if (!visibleCheck || getChildCount() <= 0) {
            return;
        }

        View firstFocusable = getPageAt(0);
        if (firstFocusable != null
                && firstFocusable instanceof AppsCustomizeCellLayout) {
            AppsCustomizeCellLayout layout = (AppsCustomizeCellLayout)firstFocusable;
            int iconLeft = 0;
            boolean mIsRtl = this.mIsRtl;
            for (int i = 0; i < mSuggestApps.size(); i++) {

                AppInfo application = mSuggestApps.get(i);

                BubbleTextView icon = null;
                int cX = iconLeft % mCellCountX;
                int cY = iconLeft / mCellCountX;
                if (mIsRtl) {
                    cX = mCellCountX - cX - 1;
                }
                try {
                    // The icon already in the cell is reused; a new one is inflated when the cell
                    // is empty or its lookup throws.
                    icon = (BubbleTextView) layout.getChildAt(cX, cY);
                } catch (Exception e) {
                }
                if (icon == null) {
                    icon = (BubbleTextView) mLayoutInflater.inflate(R.layout.all_apps_icon, layout, false);
                }

                application.cellX = cX;
                application.cellY = cY;
                application.cellLayoutIndex = 0;
                applySuggestApp(icon, application, i);

                // The icon is removed and added again so that it takes the new cell params and id,
                // whether it was reused or freshly inflated.
                layout.removeView(icon);

                layout.addViewToCellLayout(icon, -1, iconLeft++, new CellLayout.LayoutParams(cX, cY, 1, 1), false);

            }
        }

    }

    /**
     * The list must be an ArrayList, or the cast throws ClassCastException.
     */
    public void onUpdateSuggest(List<AppInfo> suggest) {
        updateSuggestAppInfos((ArrayList<AppInfo>) suggest, true);
    }

    /**
     * Containers come in child order, which is the reverse of page order.
     */
    public ArrayList<ShortcutAndWidgetContainer> getAllShortcutAndWidgetContainers() {
        ArrayList<ShortcutAndWidgetContainer> containers = new ArrayList<>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            containers.add(((CellLayout) getChildAt(i)).getShortcutsAndWidgets());
        }
        return containers;
    }

    /**
     * For apps, the bounds span every page, so all of them are loaded. For widgets, a window of up
     * to three pages around the page is used; for example, 5 pages and page 3 give pages 2 to 4.
     */
    @Override
    protected int getAssociatedLowerPageBound(int page) {
        final int size = getChildCount();
        int windowSize = Math.min(size, 3);
        int windowMinIndex = 0;
        if (mContentType == ContentType.Widgets) {
            windowMinIndex = Math.min(page - 1, size - windowSize);
            windowMinIndex = Math.max(windowMinIndex, 0);
        }
        return windowMinIndex;
    }
    @Override
    protected int getAssociatedUpperPageBound(int page) {
        final int size = getChildCount();
        int windowSize = Math.min(size, 3);
        if (mContentType == ContentType.Widgets) {
            int windowMaxIndex = Math.max(page + 1, windowSize - 1);
            windowMaxIndex = Math.min(windowMaxIndex, size - 1);
            return windowMaxIndex;
        } else {
            return size - 1;
        }
    }
    /**
     * Uses the page being scrolled to, if any, else the current one. Pages are counted from 1
     * against the page count of the content type.
     */
    @Override
    protected String getCurrentPageDescription() {
        int page = (mNextPage != -1) ? mNextPage : mCurrentPage;
        int count;
        if (mContentType == ContentType.Applications) {
            count = mNumAppsPages;
        } else if (mContentType == ContentType.Widgets) {
            count = mNumWidgetPages;
        } else {
            throw new RuntimeException("Invalid ContentType");
        }
        return String.format(getContext().getString(R.string.default_scroll_format),
                page + 1, count);
    }

    /**
     * Returns the name comparator of AppInfoComparator; it defines the order of mApps and
     * mFilteredApps and the positions found by binary search.
     */
    public Comparator<AppInfo> getComparatorForSortMode() {
        AppInfoComparator comparator = new AppInfoComparator(getContext());
        return comparator.getAppNameComparator();
    }

    /**
     * Without needToFilter, the apps only enter mApps; the displayed copy and the pages are
     * unchanged until a later filter and invalidate.
     */
    public void addApps(ArrayList<AppInfo> list, boolean needToFilter) {
        addAppsWithoutInvalidate(list);
        if (needToFilter) {
            filterAppsWithoutInvalidate();
            updatePageCountsAndInvalidateData();
        }
    }

    /**
     * The binary search relies on mApps being sorted. A negative result -(p + 1) becomes insertion
     * point p; for example, -3 inserts at 2. An item that compares equal to one already present is
     * not added.
     */
    private void addAppsWithoutInvalidate(ArrayList<AppInfo> list) {
        int count = list.size();
        for (int i = 0; i < count; ++i) {
            AppInfo item = list.get(i);
            int index = Collections.binarySearch(mApps, item, getComparatorForSortMode());
            if (index < 0) {
                index = -(index + 1);
                mApps.add(index, item);
            }
        }
    }

    public void removeApps(ArrayList<AppInfo> appInfos, boolean needToFilter) {
        removeAppsWithoutInvalidate(appInfos);
        if (needToFilter) {
            filterAppsWithoutInvalidate();
            updatePageCountsAndInvalidateData();
        }
    }

    /**
     * Each item's intent must be non-null. Only the first app with the same component is removed
     * per item, and items not found are ignored.
     */
    private void removeAppsWithoutInvalidate(ArrayList<AppInfo> list) {
        int i = 0;
        int listSize = list.size();
        while (i < listSize) {
            ComponentName cn;
            AppInfo info = list.get(i);
            List apps = mApps;
            cn = info.intent.getComponent();
            int length = apps.size();
            int j = 0;
            while (j < length) {
                if (((AppInfo) apps.get(j)).intent.getComponent().equals(cn)) {
                    break;
                }
                j = j + 1;
            }
            if (j >= length) {
                j = -1;
            }
            if (j > -1) {
                mApps.remove(j);
            }
            i = i + 1;
        }
    }

    /**
     * Removing and then re-adding puts changed apps back at the position their current titles sort
     * to.
     */
    public void updateApps(ArrayList<AppInfo> list) {
        removeAppsWithoutInvalidate(list);
        addAppsWithoutInvalidate(list);
        filterAppsWithoutInvalidate();
        updatePageCountsAndInvalidateData();
    }

    @Override
    public void onDragStart(DragObject dragObject, DragOptions options) {
    }

    /**
     * App pages are ceil((apps + padded suggestions) / cells per page); for example, 45 apps plus
     * 8 suggestions on 4 by 5 gives 53 / 20, rounded up to 3. The suggestions are refreshed first,
     * without redrawing, so that their size is current.
     */
    private void updatePageCounts() {
        updateSuggestAppInfos(mSuggestApps, false);
        mNumWidgetPages = (int) Math.ceil(((float) mFilteredWidgets.size())
                / (mWidgetCountX * mWidgetCountY));
        mNumAppsPages = (int) Math.ceil(((float) mFilteredApps.size() + mSuggestApps.size()) /
                (mCellCountX * mCellCountY));
    }

    /**
     * Stores the launcher that the other methods depend on. A stored sort preference other than -1
     * is mapped to a SortMode; when it differs, the displayed list is re-sorted and each existing
     * page is refilled.
     */
    public void setup(final Launcher launcher, DragController dragController) {
        mLauncher = launcher;
        int sortMode = ThemePrefs.getIntCustomDefault(mLauncher, "ui_drawer_sort_mode", -1);
        if (sortMode != -1) {
            SortMode sMode;
            switch(sortMode) {
                case 1:
                    sMode = SortMode.LaunchCount;
                    break;
                case 2:
                    sMode = SortMode.InstallTime;
                    break;
                default:
                    sMode = SortMode.Title;
                    break;
            }
            if (mSortMode != sMode) {
                mSortMode = sMode;
                Collections.sort(mFilteredApps, getComparatorForSortMode());
                if (mContentType == ContentType.Applications) {
                    for (int page =0 ; page < getChildCount(); page++) {
                        syncAppsPageItems(page);
                    }
                }
            }
        }
    }

    @Override
    protected void notifyPageSwitchListener() {
        super.notifyPageSwitchListener();
    }

    /**
     * Parses the protected-components secure setting, a list separated by '|', into component and
     * package lists; a missing setting gives empty lists, and unparsable entries are skipped. In
     * every case it then replaces mFilteredApps with a sorted copy of mApps.
     */
    public void filterAppsWithoutInvalidate() {

        if (mLauncher != null) {
            String flattenStr = Settings.Secure.getString(
                    mLauncher.getContentResolver(), "protected_components");
            if (flattenStr == null) {
                flattenStr = "";
            }
            String[] components = flattenStr.split("\\|");

            mProtectedApps = new ArrayList<ComponentName>(components.length);
            mProtectedPackages = new ArrayList<String>(components.length);
            for (String cnFlattened : components) {
                ComponentName cn = ComponentName.unflattenFromString(cnFlattened);
                if (cn != null) {
                    mProtectedApps.add(cn);
                    mProtectedPackages.add(cn.getPackageName());
                }
            }
        }
        mFilteredApps = new ArrayList<>(mApps);
        Collections.sort(mFilteredApps, getComparatorForSortMode());
    }

    /**
     * The list becomes mApps itself, not a copy, so later adds and removes change the caller's
     * list; it must be an ArrayList or the cast throws. The page indicator is shown once apps are
     * set.
     */
    public void setApps(List<AppInfo> list) {
        mApps = (ArrayList<AppInfo>) list;
        filterAppsWithoutInvalidate();
        updatePageCountsAndInvalidateData();
        if (mPageIndicator != null && mPageIndicator.getVisibility() != VISIBLE) {
            mPageIndicator.setVisibility(VISIBLE);
        }
    }

    /**
     * Finds the page indicator in the parent and colours it from the drawer background style:
     * accent and light grey for "Light", otherwise -1 for the active dots and the dark inactive
     * colour. The indicator must be a PageIndicatorDots.
     */
    public void setParentView(View v) {
        mPageIndicator = (PageIndicator) v.findViewById(R.id.apps_customize_page_indicator);
        initParentViews(v);
        if (TextUtils.equals("Light", SettingData.getDrawerBgColorStyle(getContext()))) {
            ((PageIndicatorDots) mPageIndicator).setActiveColor(getResources().getColor(R.color.colorAccent));
            ((PageIndicatorDots) mPageIndicator).setInActiveColor(getResources().getColor(R.color.page_indicator_inactive_color_light));
        } else {
            ((PageIndicatorDots) mPageIndicator).setActiveColor(-1);
            ((PageIndicatorDots) mPageIndicator).setInActiveColor(getResources().getColor(R.color.page_indicator_inactive_color_dark));
        }
    }

    public void setOnIconLongClickListener(View.OnLongClickListener listener) {
        mIconLongClickListener = listener;
    }

    @Override
    public void prepareAccessibilityDrop() {

    }

    @Override
    public boolean isDropEnabled() {
        return mIsEditMode;
    }

    /**
     * Jumps to the page holding app position and dims the labels of num apps from there. The page
     * counts the suggestions first: with 20 cells per page and 8 suggestions, position 30 is on
     * page 38 / 20 = 1, starting at slot 38 % 20 = 18. Leaving a page restores its label colours
     * first. Child index is used as slot number, so container order must match slot order.
     */
    public void jumpToPositionForLetterInApps(int position, int num) {
        int pageSize = mCellCountX * mCellCountY;
        int page = 0;
        if (pageSize > 0) {
            page = (position + mSuggestApps.size()) / pageSize;
        }
        mPosition = position;
        mNumRange = num;
        if (page != mCurrentPage) {
            CellLayout cellLayout = (AppsCustomizeCellLayout) getPageAt(getCurrentPage());
            if (cellLayout != null) {
                ViewGroup layout = cellLayout.getShortcutsAndWidgets();
                if (layout != null) {
                    for (int i = 0; i < layout.getChildCount(); i += 1) {
                        View child = layout.getChildAt(i);
                        if (child instanceof BubbleTextView) {
                            BubbleTextView icon = (BubbleTextView) child;
                            icon.setTextColor(BubbleTextView.sDrawerIconLabelColor);
                        }
                    }
                }
            }
            setCurrentPage(page);
            loadAssociatedPages(page, true);
            PageIndicator indicator = getPageIndicator();
            if (indicator instanceof PageIndicatorDots) {
                // 跳入时停止animate
                ((PageIndicatorDots) indicator).stopAllAnimations();
            }
        }
        CellLayout cellLayout = (AppsCustomizeCellLayout) getPageAt(getCurrentPage());
        if (null != cellLayout) {
            ViewGroup layout = cellLayout.getShortcutsAndWidgets();
            if (null != layout) {
                int start = (mPosition + mSuggestApps.size()) % (mCellCountX * mCellCountY);
                for (int i = 0; i < layout.getChildCount(); i += 1) {
                    View child = layout.getChildAt(i);
                    if (child instanceof BubbleTextView) {
                        BubbleTextView icon = (BubbleTextView) child;
                        icon.setTextColor(i >= start && i < start + mNumRange
                                ? BubbleTextView.dimmedColor : BubbleTextView.sDrawerIconLabelColor);
                    }
                }
            }

        }
    }
}
