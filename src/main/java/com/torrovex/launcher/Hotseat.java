/*
 * Hosts the launcher's dock: a CellLayout child that holds the docked icons, an optional search
 * bar, and the background painted behind them. The constructor sets a transparent theme-colored
 * background and then applies the dock shape drawable. onFinishInflate sizes the grid from the
 * stored hotseat count, inflates the search bar when it is enabled, and then calls resetLayout.
 * resetLayout checks the all-apps button row in the favorites provider and, when it needs one,
 * builds a new button view and database row. setInsets grows padding and size by the change in
 * system insets since the previous call, and updateColor fades the color background toward a
 * wallpaper-derived color.
 */
package com.torrovex.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.graphics.ColorUtils;

import app.system.ThemePrefs;

import com.welrovan.oreo.R;
import com.torrovex.launcher.config.FeatureFlags;
import com.torrovex.launcher.dynamicui.ExtractedColors;
import com.torrovex.launcher.logging.UserEventDispatcher;
import com.torrovex.launcher.setting.SearchDrawable;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.setting.dock.DockShapeDrawable;
import com.torrovex.launcher.userevent.nano.LauncherLogProto;
import com.torrovex.launcher.util.AppUtil;
import com.tencent.mmkv.MMKV;

public class Hotseat extends FrameLayout
        implements UserEventDispatcher.LogContainerProvider, Insettable {
    @ViewDebug.ExportedProperty(category = "launcher")
    private final boolean mHasVerticalHotseat;
    Launcher mLauncher;
    /**
     * Only assigned when the dock background preference is on. setInsets pushes the bottom inset
     * to it only when it is non-null.
     */
    private DockShapeDrawable mDrawable;
    private CellLayout mContent;
    @ViewDebug.ExportedProperty(category = "launcher")
    private int mBackgroundColor;
    @ViewDebug.ExportedProperty(category = "launcher")
    private ColorDrawable mBackground;
    /**
     * Non-null only while a color animation runs, because onAnimationEnd clears it. A later
     * updateColor therefore cancels only a live animation.
     */
    private ValueAnimator mBackgroundColorAnimator;
    // qsb
    private ViewGroup mSearchContainer;
    private View mSearchButtonView;
    private View mMicButtonView;

    public Hotseat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Hotseat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLauncher = Launcher.getLauncher(context);
        mHasVerticalHotseat = mLauncher.getDeviceProfile().isVerticalBarLayout();

        // Alpha 0 keeps the theme color's RGB but makes it fully transparent, so the first
        // animated change fades in from invisible.
        mBackgroundColor = ColorUtils.setAlphaComponent(
                ThemePrefs.getAttrColor(context, R.attr.colorPrimary),
                0);
        mBackground = new ColorDrawable(mBackgroundColor);
        setBackground(mBackground);
        // setDrawable replaces the background just set. When the dock background preference is
        // off, it sets a null background instead.
        setDrawable();
    }

    /**
     * In the vertical bar every icon sits in column 0; horizontally the rank is the column.
     */
    int getCellXFromOrder(int rank) {
        return mHasVerticalHotseat ? 0 : rank;
    }

    /**
     * Rank 0 is the bottom cell: with mCountY 5, rank 0 gives y 4 and rank 4 gives y 0. This reads
     * mContent, so it only works after onFinishInflate.
     */
    int getCellYFromOrder(int rank) {
        return mHasVerticalHotseat ? (mContent.mCountY - (rank + 1)) : 0;
    }

    /**
     * Inverse of the two methods above: with mCountY 5, y 4 gives order 0. Horizontally the order
     * is just x.
     */
    int getOrderInHotseat(int x, int y) {
        return mHasVerticalHotseat ? (mContent.mCountY - y - 1) : x;
    }

    @Override
    public void fillInLogContainerData(View v, ItemInfo info, LauncherLogProto.Target target,
            LauncherLogProto.Target targetParent) {
        // Grid position comes from the item's stored cell, not from where the view is drawn.
        target.gridX = info.cellX;
        target.gridY = info.cellY;
        targetParent.containerType = 2;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        DeviceProfile grid = mLauncher.getDeviceProfile();

        // mContent must be assigned before resetLayout and the rank helpers, which all dereference
        // it.
        mContent = (CellLayout) findViewById(R.id.layout);

        // A stored count under "migration_src_hotseat_count" overrides the profile's icon count
        // and is written back into the shared profile object, so other readers see it too. The
        // cast requires Utilities.getPrefs to return an MMKV instance.
        grid.inv.numHotseatIcons = ((MMKV) Utilities.getPrefs())
                .getInt("migration_src_hotseat_count", grid.inv.numHotseatIcons);
        // Vertical bar gives 1 column by N rows; otherwise N columns by 1 row.
        if (grid.isVerticalBarLayout()) {
            mContent.setGridSize(1, grid.inv.numHotseatIcons);
        } else {
            mContent.setGridSize(grid.inv.numHotseatIcons, 1);
        }

        // qsb
        if (ThemePrefs.getBoolean(mLauncher, "pref_hotseat_search", R.bool.show_hotseat_search)
                && !grid.isVerticalBarLayout()) {
            // The search layout is attached straight away as an extra child of this FrameLayout,
            // next to the grid, and only in horizontal layouts.
            LayoutInflater.from(mLauncher).inflate(R.layout.hotseat_qsb_container, this, true);

            mSearchContainer = (ViewGroup) findViewById(R.id.search_content);
            // Each lookup is null-checked, so the background and listeners are attached only to
            // views the inflated layout provides.
            if (mSearchContainer != null) {
                SearchDrawable mGsaBg = new SearchDrawable(mLauncher, 1,
                        getResources().getColor(R.color.search_bar_default_color), 1);
                mSearchContainer.setBackground(mGsaBg);
            }
            mSearchButtonView = findViewById(R.id.search_button_container);
            if (mSearchButtonView != null) {
                mSearchButtonView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLauncher.onSearchRequested();
                    }
                });
            }
            mMicButtonView = findViewById(R.id.voice_button_container);
            if (mMicButtonView != null) {
                mMicButtonView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLauncher instanceof Launcher) {
                            ((Launcher) mLauncher).startVoice();
                        }
                    }
                });
            }
        }

        // Runs last so the grid size is already set when the all-apps button's cell is chosen and
        // range-checked.
        resetLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Workspace.State state = mLauncher.mWorkspace.mState;
        // Intercepting here keeps touches from the dock icons whenever the workspace is in neither
        // NORMAL nor SPRING_LOADED, except during an accessibility drag.
        return (state != Workspace.State.NORMAL && state != Workspace.State.SPRING_LOADED) &&
                !mLauncher.getAccessibilityDelegate().isInAccessibleDrag();
    }

    public CellLayout getLayout() {
        return mContent;
    }

    void resetLayout() {
        // Removes children without requesting a layout pass. The all-apps button, if needed, is
        // re-added below.
        mContent.removeAllViewsInLayout();
        // Refreshes a global flag from settings on every reset. The flag decides below whether a
        // button is built at all.
        FeatureFlags.NO_ALL_APPS_ICON = SettingData.isNoAllAppButton(getContext());

        Context context = getContext();
        ContentResolver resolver = context.getContentResolver();

        String allAppsKey = AppUtil.getAllAppsIntentURI(
                getContext().getPackageName(), "launcher_all_apps");
        // remove
        Cursor allAppsCursor = resolver.query(
                LauncherSettings.Favorites.CONTENT_URI, null, "intent = ?",
                new String[]{allAppsKey}, null);
        // Only the first matching row is read, and it is kept unless its cell lies outside the
        // current grid. On the desktop with 4 columns, cellX 4 fails 4+1 > 4 and is removed. In a
        // horizontal dock with mCountX 5, cellX 5 > 4 is removed.
        if (allAppsCursor != null && allAppsCursor.getCount() > 0) {
            boolean needToRemove = false;
            DeviceProfile profile = mLauncher.getDeviceProfile();

            allAppsCursor.moveToNext();
            int currentCellX = allAppsCursor.getInt(allAppsCursor.getColumnIndex("cellX"));
            int currentCellY = allAppsCursor.getInt(allAppsCursor.getColumnIndex("cellY"));
            int container = allAppsCursor.getInt(allAppsCursor.getColumnIndex("container"));

            if (container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                if ((currentCellX + 1 > profile.inv.numColumns)
                        || (currentCellY + 1 > profile.inv.numRows)) {
                    needToRemove = true;
                }
            } else if (container == LauncherSettings.Favorites.CONTAINER_HOTSEAT) {
                if (mHasVerticalHotseat) {
                    needToRemove = (currentCellY > mContent.mCountY - 1);
                } else {
                    needToRemove = (currentCellX > mContent.mCountX - 1);
                }
            }

            allAppsCursor.close();

            // A stored button that still fits ends the method here, so this call adds no all-apps
            // view to the freshly emptied grid.
            if (!needToRemove) {
                return;
            }
            // Deletes every row carrying that intent, not only the one that was read.
            resolver.delete(
                    LauncherSettings.Favorites.CONTENT_URI, "intent = ?",
                    new String[]{allAppsKey});
        } else {
            // Closing an empty cursor is attempted, and any exception from close is ignored.
            if (allAppsCursor != null) {
                try {
                    allAppsCursor.close();
                } catch (Exception e) {
                }
            }
        }

        // From here a new button view and a matching favorites row are created at the rank the
        // profile reports.
        if (!FeatureFlags.NO_ALL_APPS_ICON) {
            DeviceProfile profile = mLauncher.getDeviceProfile();
            int allAppsButtonRank = profile.inv.getAllAppsButtonRank();
            // add
            BubbleTextView allAppsIcon = (BubbleTextView) LayoutInflater.from(context).inflate(
                    R.layout.app_icon, mContent, false);
            Drawable icon = context.getResources()
                    .getDrawable(R.drawable.all_apps_button_icon);
            icon.setBounds(0, 0, profile.iconSizePx, profile.iconSizePx);

            // Make the drawable taller than it is wide, to match the in-app all-apps button.
            int extraHeight = (getResources().getDimensionPixelSize(R.dimen.all_apps_button_scale_down));
            Rect bounds = icon.getBounds();

            // Worked example: iconSizePx 96 and extraHeight 12 turn bounds (0,0,96,96) into
            // (0,6,84,90). This shrinks both sides by 12, keeps the drawable anchored at the left,
            // and centers it vertically.
            icon.setBounds(bounds.left, bounds.top + extraHeight / 2, bounds.right - extraHeight,
                    bounds.bottom - extraHeight / 2);
            allAppsIcon.setCompoundDrawables(null, icon, null, null);
            allAppsIcon.setAllAppsIcon(icon);

            ShortcutInfo allAppInfo = new ShortcutInfo();
            allAppInfo.title = getResources().getString(R.string.all_apps_button_label);
            // The cast requires the drawable's current state to be a BitmapDrawable; any other
            // drawable type throws ClassCastException.
            allAppInfo.iconBitmap = (((BitmapDrawable) icon.getCurrent()).getBitmap());
            // The id comes from the provider's "generate_new_item_id" call, read from the "value"
            // key of the returned Bundle.
            allAppInfo.id = resolver.call(
                    LauncherSettings.Settings.CONTENT_URI, "generate_new_item_id",
                    null, null).getLong("value");
            allAppInfo.container = LauncherSettings.Favorites.CONTAINER_HOTSEAT;
            // Label text is shown only in horizontal layouts, but the drawable padding is applied
            // whenever dock labels are enabled.
            if (SettingData.getShowDockAppLabel(mLauncher)) {
                if (!profile.isVerticalBarLayout()) {
                    allAppsIcon.setText(allAppInfo.title);
                }
                allAppsIcon.setCompoundDrawablePadding(profile.iconDrawablePaddingPx);
            }
            allAppsIcon.setContentDescription(context.getString(R.string.all_apps_button_label));
            allAppsIcon.setOnKeyListener(new HotseatIconKeyEventListener());
            if (mLauncher != null) {
                mLauncher.setAllAppsButton(allAppsIcon);
                allAppsIcon.setOnTouchListener(mLauncher.getHapticFeedbackTouchListener());
                allAppsIcon.setOnClickListener(mLauncher);
                allAppsIcon.setOnLongClickListener(mLauncher);
                allAppsIcon.setOnFocusChangeListener(mLauncher.mFocusHandler);
            }
            int cellX = 0;
            int cellY = 0;
            // The vertical bar maps the rank to column 0 and to a row counted from the bottom.
            // Horizontally the rank is the column and the row stays 0.
            if (mHasVerticalHotseat) {
                cellX = getCellXFromOrder(allAppsButtonRank);
                cellY = getCellYFromOrder(allAppsButtonRank);
            } else {
                cellX = allAppsButtonRank;
            }
            allAppInfo.cellX = cellX;
            allAppInfo.cellY = cellY;
            allAppInfo.spanX = 1;
            allAppInfo.spanY = 1;
            // The screen id of a dock item is the CellLayout's view id.
            allAppInfo.screenId = mContent.getId();
            allAppInfo.iconResource = new Intent.ShortcutIconResource();
            allAppInfo.iconResource.packageName = getContext().getPackageName();
            allAppInfo.iconResource.resourceName = "ic_allapps";
            allAppInfo.intent = AppUtil.getIntentURI(
                    getContext().getPackageName(), "launcher_all_apps");
            allAppsIcon.setTag(allAppInfo);

            // The layout params keep the cell computed above. The branch below rewrites only
            // allAppInfo's cell and the grid size.
            CellLayout.LayoutParams lp = new CellLayout.LayoutParams(cellX, cellY, 1, 1);
            lp.canReorder = true;

            // fix 0 hotseat_icons error
            if (profile.inv.numHotseatIcons == 0) {
                allAppInfo.cellX = 0;
                allAppInfo.cellY = 0;

                // set current cellLayout grid
                profile.inv.numHotseatIcons = 1;
                MMKV.defaultMMKV().putInt("migration_src_hotseat_count", 1);
                mContent.setGridSize(1, 1);
            }

            mContent.addViewToCellLayout(
                    allAppsIcon, -1, allAppsIcon.getId(), lp, true);

            // Persisting the row lets the next resetLayout find it through the intent query and
            // keep it if it still fits.
            mLauncher.getModelWriter().addItemToDatabase(allAppInfo,
                    LauncherSettings.Favorites.CONTAINER_HOTSEAT,
                    allAppInfo.screenId, allAppInfo.cellX, allAppInfo.cellY);
        }
    }

    public void setBackgroundTransparent(boolean transparent) {
        // Only the alpha changes; the color stays, so a later updateColor still applies on top of
        // it.
        mBackground.setAlpha(transparent ? 0 : 255);
    }

    public void setDrawable() {
        // dock
        DockShapeDrawable drawable = null;
        boolean defbg = ThemePrefs.getBoolean(getContext(), "ui_dock_background_enable", R.bool.default_dock_bg_enable);
        if (defbg) {
            // The alpha preference is a transparency percentage. The default of 88 gives
            // (100-88)/100*255 = 30.6, cast to 30.
            drawable = new DockShapeDrawable(getContext(),
                    ThemePrefs.getIntCustomDefault(getContext(), "ui_dock_background_shape", 5),
                    ThemePrefs.getInt(getContext(), "ui_dock_background_color", R.color.hotseat_bg),
                    (int) ((100 - ThemePrefs.getIntCustomDefault(getContext(), "ui_dock_background_alpha", 88)) / 100.0f * 255.0f),
                    ThemePrefs.getBooleanCustomDefault(getContext(), "ui_dock_navigation_bar_bg_enable", false));
            drawable.setIsSetting(false);
            // During construction mNavHeight is still 0. setInsets later updates both the field
            // and this drawable.
            drawable.setNavHeight(mNavHeight);
            this.mDrawable = drawable;
        }
        setBackgroundDrawable(drawable);
    }

    private Rect mInsets = new Rect();
    private int mNavHeight = 0;
    @Override
    public void setInsets(Rect insets) {
        FrameLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
        // Insets are applied as deltas from the previous call. A bottom inset going from 0 to 48
        // adds 48 once; a repeat call with 48 adds nothing.
        lp.topMargin += insets.top - mInsets.top;
        lp.leftMargin += insets.left - mInsets.left;
        lp.rightMargin += insets.right - mInsets.right;
        boolean hasMenuKey = ViewConfiguration.get(getContext()).hasPermanentMenuKey();
        String brand = Build.BRAND;
        boolean isMeizuNavi = "Meizu".equals(brand);
        DeviceProfile grid = mLauncher.getDeviceProfile();
        // With a permanent menu key or the named brand, only the margins change. mInsets is still
        // updated at the end.
        if (!hasMenuKey && !isMeizuNavi) {
            mNavHeight = insets.bottom;
            int border = 0;
            if (grid != null && grid.isVerticalBarLayout()) {
                setPadding(getPaddingLeft(), getPaddingTop(),
                        getPaddingRight() + (insets.right - mInsets.right), getPaddingBottom());
                // In the vertical bar, width and right padding grow by the right-inset delta while
                // the right margin shrinks by it. The bar thus extends under that inset.
                border = lp.width + (insets.right - mInsets.right);
                lp.width = border;
                lp.rightMargin -= (insets.right - mInsets.right);
            } else {
                setPadding(getPaddingLeft(), getPaddingTop(),
                        getPaddingRight(), getPaddingBottom() + (insets.bottom - mInsets.bottom));
                border = lp.height + (insets.bottom - mInsets.bottom);
                lp.height = border;
            }
            // hotseat
            if (grid != null && lp.height > 0 && this.mDrawable != null) {
                // A height equal to the bare hotseat bar height gives the drawable 0. Otherwise it
                // gets the full bottom inset: a bar of 120 grown to 168 by a 48 inset passes 48.
                border = lp.height == grid.hotseatBarHeightPx ? 0 : insets.bottom;
                mNavHeight = border;
                this.mDrawable.setNavHeight(border);
            }
        }
        // Baseline for the deltas of the next call.
        mInsets = insets;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // Long presses are routed to the grid, so empty dock cells reach the listener; the Hotseat
        // itself registers none.
        mContent.setOnLongClickListener(listener);
    }

    /**
     * Changes the color of the hotseat depending on the wallpaper.
     */
    public void updateColor(ExtractedColors extractedColors, boolean animate) {
        if (mHasVerticalHotseat) {
            // We don't handle colors in this mode yet
            return;
        }
        int newHotseatColor = extractedColors.getColor(1, 0);
        if (mBackgroundColorAnimator != null) {
            // Cancelling first keeps two animations from writing mBackground at once.
            mBackgroundColorAnimator.cancel();
        }
        if (!animate) {
            mBackground.setColor(newHotseatColor);
        } else {
            mBackgroundColorAnimator = ValueAnimator.ofInt(mBackgroundColor, newHotseatColor);
            // ArgbEvaluator interpolates each channel separately; plain ofInt would interpolate
            // the packed integer and produce unrelated colors.
            mBackgroundColorAnimator.setEvaluator(new ArgbEvaluator());
            mBackgroundColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mBackground.setColor((Integer) animation.getAnimatedValue());
                }
            });
            mBackgroundColorAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    mBackgroundColorAnimator = null;
                }
            });
            mBackgroundColorAnimator.start();
        }
        // Stored even while animating, so the next call starts from this target rather than from a
        // mid-animation color.
        mBackgroundColor = newHotseatColor;
    }

}
