/*
 * Computes the launcher's pixel geometry for one screen size and orientation, then applies it to
 * the launcher's views. It covers icon, label and cell sizes for the desktop, hotseat, folders and
 * app drawer, plus the paddings around them. The constructor first reads fixed dimensions and
 * sizes the hotseat from theme preferences. It then runs updateIconSize, repeats it at a smaller
 * scale if the rows overflow the available height, and sizes folder cells, shrinking them when a
 * folder would not fit. The padding helpers read the inset rectangle stored by updateInsets.
 * layout pushes all sizes into the drop target bar, workspace, hotseat, page indicator and
 * overview panel, then optionally notifies registered listeners.
 */
package com.torrovex.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import app.system.ThemePrefs;

import com.welrovan.oreo.R;
import com.torrovex.launcher.badge.BadgeRenderer;
import com.torrovex.launcher.setting.data.SettingData;
import app.theme.icon.ThemeIconLoader;

import java.util.ArrayList;

public class DeviceProfile {
    /**
     * Usable height: largeSize.y in portrait and smallSize.y in landscape. heightPx, by contrast,
     * is the raw height passed in.
     */
    public final int availableHeightPx;
    public final int availableWidthPx;

    /**
     * Set equal to iconSizePx by updateIconSize, so drawer icons shrink together with desktop
     * icons.
     */
    public int allAppsIconSizePx;
    public float allAppsIconTextSizePx;

    /**
     * Read from theme preferences at the end of the constructor and only stored here. No pixel
     * size in this class is multiplied by them.
     */
    public float allAppsIconTextSizeScale;
    public float allAppsiconSizePxScale;

    public boolean allAppsIconTextShadow;

    public boolean allAppsTextSingleLine;

    public boolean allAppsTextVisible;

    // text single line flag
    public boolean iconTextSingleLine;

    public boolean iconTextVisible;

    /**
     * Backing point for getCellSizeForAllApps. The same object is handed to every caller and
     * overwritten on the next call.
     */
    private Point mAllCellPoint;

    /**
     * Width equals the icon size. Height is icon plus drawable padding plus one label line. Both
     * are written by updateIconSize.
     */
    public int cellWidthPx;
    public int cellHeightPx;

    /**
     * Built only after the final iconSizePx is known, so badges match the possibly shrunken icon.
     */
    public BadgeRenderer mBadgeRenderer;

    public final boolean isLargeTablet;

    public int folderIconSizePx;

    /**
     * Notified by layout when asked. Add and remove both check membership first, so the list holds
     * no duplicates.
     */
    private ArrayList<LauncherLayoutChangeListener> mListeners = new ArrayList<>();

    public int iconTextSizePx;

    /**
     * Height of one desktop label line. getCellHeight uses it to give hotseat cells label room in
     * the GS8 and GN8 builds.
     */
    private int iconTextSizeHeight;

    /**
     * This and the following folder fields are written only by updateFolderCellSize, first at
     * scale 1 and possibly again at a smaller scale.
     */
    public int folderChildIconSizePx;

    public int folderChildTextSizePx;

    public int folderCellWidthPx;

    public int folderCellHeightPx;

    public int folderChildDrawablePaddingPx;

    public final int widthPx;
    public final int heightPx;

    public final int edgeMarginPx;


    /**
     * Multiplies the portrait hotseat height by 1.125 when true.
     */
    private final boolean mIsAllScreenDevice;

    /**
     * Starts at 0 and stays 0 in this class, except in multi-window profiles, where it is copied
     * into the bottom padding.
     */
    private int hotseatBarTopPaddingPx;

    /**
     * Starts at 0. Gains 6dp only in portrait, with dock labels and the hotseat search bar both
     * enabled.
     */
    private int hotseatBarBottomPaddingPx;


    /**
     * Gap beside the side hotseat in vertical bar layout. It is also summed into
     * getContainerPadding.
     */
    private int hotseatLandGutterPx;


    /**
     * Scale used for the spring-loaded workspace, recomputed on every updateIconSize call.
     */
    public float workspaceSpringLoadShrinkFactor;

    public final int workspaceSpringLoadedBottomSpace;

    /**
     * Equal to edgeMarginPx. It is the left and right workspace padding on non-tablets, and the
     * hotseat side padding in layout.
     */
    private int desiredWorkspaceLeftRightMarginPx;

    public int iconSizePx;

    public int iconDrawablePaddingPx;

    /**
     * Drawable padding from resources, used only for the first, unscaled updateIconSize pass. The
     * shrink pass uses 0 instead.
     */
    public int iconDrawablePaddingOriginalPx;

    public int dropTargetBarSizePx;
    /**
     * Hotseat cell height is reset to iconSizePx by each updateIconSize call. The hotseat bar
     * height is fixed in the constructor before any icon sizing.
     */
    public int hotseatCellHeightPx;
    public int hotseatBarHeightPx;
    private final int pageIndicatorHeightPx;
    private final int pageIndicatorLandGutterLeftNavBarPx;
    private final int pageIndicatorLandGutterRightNavBarPx;
    private final int pageIndicatorLandWorkspaceOffsetPx;
    /**
     * Minimum page spacing. Phones and small tablets in bottom-hotseat layout may widen it in
     * layout.
     */
    private final int defaultPageSpacingPx;
    private final int overviewModeMinIconZoneHeightPx;
    private final int overviewModeMaxIconZoneHeightPx;
    private final int overviewModeBarItemWidthPx;
    private final int overviewModeBarSpacerWidthPx;
    /**
     * Fraction of the available height given to the overview button bar, before clamping to the
     * min and max heights above.
     */
    private final float overviewModeIconZoneRatio;

    private final int topWorkspacePadding;

    /**
     * Set to -edgeMarginPx, so subtracting it in updateIconSize adds one edge margin to the folder
     * icon size.
     */
    public int folderBackgroundOffset;

    public int folderIconPreviewPadding;

    /**
     * All three scales start at 1.0 and are replaced from preferences at the end of the
     * constructor. iconSizePxScale also scales the hotseat label room in getCellHeight.
     */
    public float iconSizeScale;

    public float iconTextSizeScale;

    public float iconSizePxScale;
    public boolean iconShadow;

    public int allAppsLabelColor;

    public int iconLabelColor;

    public int hotseatIconSizePx;

    //if show search widget under hotseat, use this flag.
    public boolean hotseatShowSearch;

    /**
     * Size of the all-apps button: the hotseat icon reduced by a configured percentage and a fixed
     * scale-down dimension.
     */
    public int allAppsButtonVisualSize;

    /**
     * Stays 1,1 except in profiles from getMultiWindowProfile, where it holds the ratio of their
     * cell size to this profile's.
     */
    public final PointF appWidgetScale = new PointF(1.0f, 1.0f);

    /**
     * Live inset rectangle. updateInsets copies into it and getInsets returns the same object.
     */
    private Rect mInsets = new Rect();

    /**
     * Drawer grid from theme preferences via updateAppsViewNumCols. The predictive column count
     * always equals the column count.
     */
    public int allAppsNumRows;
    public int allAppsNumCols;
    public int allAppsNumPredictiveCols;

    public final boolean isLandscape;
    public final boolean isTablet;
    /**
     * Combined with isLandscape in isVerticalBarLayout to move the hotseat to the screen side.
     */
    public final boolean transposeLayoutWithOrientation;
    public final InvariantDeviceProfile inv;
    public final Rect defaultWidgetPadding;
    /**
     * True only when neither tablet flag is set. getContainerPadding uses it to return zero
     * padding.
     */
    public final boolean isPhone;

    /**
     * Order matters here. hotseatBarHeightPx and the available sizes must be set before
     * updateIconSize, because the spring-load shrink factor reads both. Icon sizes must be final
     * before folder sizes, the button size and the badge renderer are derived. In landscape the
     * available width comes from largeSize and the height from smallSize; portrait uses the other
     * pair.
     */
    public DeviceProfile(Context context, InvariantDeviceProfile inv,
                         Point smallSize, Point largeSize, int width, int height, boolean isLandscape) {
        // Defaults that the preference reads at the end of the constructor overwrite.
        this.inv = inv;
        this.iconSizeScale = 1.0f;
        this.iconTextSizeScale = 1.0f;
        this.iconSizePxScale = 1.0f;
        this.iconShadow = true;
        this.iconTextSingleLine = true;
        this.iconTextVisible = true;
        this.allAppsTextSingleLine = true;
        this.allAppsTextVisible = true;
        this.isLandscape = isLandscape;

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        isTablet = resources.getBoolean(R.bool.is_tablet);
        isLargeTablet = resources.getBoolean(R.bool.is_large_tablet);
        isPhone = !isTablet && !isLargeTablet;

        // Some more constants
        transposeLayoutWithOrientation =
                resources.getBoolean(R.bool.hotseat_transpose_layout_with_orientation);
        // Platform default widget padding. Its right value trims the phone drop target bar width
        // in layout.
        defaultWidgetPadding = AppWidgetHostView.getDefaultPaddingForWidget(context,
                new ComponentName(context.getPackageName(),
                        DeviceProfile.class.getName()), null);

        edgeMarginPx = resources.getDimensionPixelSize(R.dimen.dynamic_grid_edge_margin);
        desiredWorkspaceLeftRightMarginPx = edgeMarginPx;
        pageIndicatorHeightPx =
                resources.getDimensionPixelSize(R.dimen.dynamic_grid_page_indicator_height);
        pageIndicatorLandGutterLeftNavBarPx = resources
                .getDimensionPixelSize(R.dimen.dynamic_grid_page_indicator_gutter_width_left_nav_bar);
        pageIndicatorLandWorkspaceOffsetPx = resources
                .getDimensionPixelSize(R.dimen.all_apps_caret_workspace_offset);
        pageIndicatorLandGutterRightNavBarPx = resources
              .getDimensionPixelSize(R.dimen.dynamic_grid_page_indicator_gutter_width_right_nav_bar);
        defaultPageSpacingPx =
                resources.getDimensionPixelSize(R.dimen.dynamic_grid_workspace_page_spacing);
        topWorkspacePadding =
                resources.getDimensionPixelSize(R.dimen.dynamic_grid_workspace_top_padding);

        overviewModeMinIconZoneHeightPx = resources
                .getDimensionPixelSize(R.dimen.dynamic_grid_overview_min_icon_zone_height);
        overviewModeMaxIconZoneHeightPx = resources
                .getDimensionPixelSize(R.dimen.dynamic_grid_overview_max_icon_zone_height);
        overviewModeBarItemWidthPx = resources
                .getDimensionPixelSize(R.dimen.dynamic_grid_overview_bar_item_width);
        overviewModeBarSpacerWidthPx = resources
                .getDimensionPixelSize(R.dimen.dynamic_grid_overview_bar_spacer_width);
        //1.0f=100%, 0.2f=20%
        overviewModeIconZoneRatio = resources.getInteger(R.integer.config_dynamic_grid_overview_icon_zone_percentage) / 100.0f;
        iconDrawablePaddingOriginalPx =
                resources.getDimensionPixelSize(R.dimen.dynamic_grid_icon_drawable_padding);

        dropTargetBarSizePx = resources.getDimensionPixelSize(R.dimen.dynamic_grid_drop_target_size);

        workspaceSpringLoadedBottomSpace = resources.getDimensionPixelSize(
                R.dimen.dynamic_grid_min_spring_loaded_space);

        // all-screen device flag
        mIsAllScreenDevice = Utilities.isAllScreenDevice(context);
        // hotseat height
        if (isLandscape) {
            // Landscape uses the plain hotseat height. The search preference is not read, so
            // hotseatShowSearch stays false there.
            hotseatBarHeightPx =
                    resources.getDimensionPixelSize(R.dimen.dynamic_grid_hotseat_height);
        } else {
            // reduce height if search widget does not exist on hotseat.
            hotseatShowSearch = ThemePrefs.getBooleanCustomDefault(context, "pref_hotseat_search", context.getResources().getBoolean(R.bool.show_hotseat_search));
            if (hotseatShowSearch) {
                hotseatBarHeightPx = resources.getDimensionPixelSize(
                        R.dimen.dynamic_grid_hotseat_height_with_search_bar);
                // Exact 16:9 check, for example 1080 x 1920 gives 17280 on both sides. The
                // compound multiply truncates back to int, so 100 px becomes 112.
                if (dm.widthPixels * 16 == dm.heightPixels * 9) {
                    // enlarge hotseat height on 16:9 screens
                    hotseatBarHeightPx *= 1.125F;
                }
            } else {
               hotseatBarHeightPx = resources.getDimensionPixelSize(
                       R.dimen.dynamic_grid_hotseat_height);
            }

            if (mIsAllScreenDevice) {
                // Applied after the 16:9 step, so both can stack, for example 100 to 112 to 126.
                hotseatBarHeightPx *= 1.125F;
            }

            // With dock labels shown, 12dp of label room is added, plus 15dp more when the search
            // bar is also on the hotseat.
            final boolean showline = SettingData.getShowDockAppLabel(context);
            if (showline && !isLandscape) {
                hotseatBarHeightPx = hotseatBarHeightPx +
                        Utilities.pxFromDp(12.0f, resources.getDisplayMetrics());//labelline height
                if (hotseatShowSearch) {
                   hotseatBarHeightPx = hotseatBarHeightPx +
                            Utilities.pxFromDp(15.0f, resources.getDisplayMetrics());//labelline height
                }
                hotseatCellHeightPx = iconSizePx;
            }
            // The 30dp reduction applies only in these two builds and only when dock labels are
            // hidden.
            if ((Utilities.IS_GS8_LAUNCHER ||Utilities.IS_GN8_LAUNCHER) && !showline && !isLandscape) {
                // reduce hotseat height by 30dp.
                hotseatBarHeightPx = hotseatBarHeightPx -
                        Utilities.pxFromDp(30.0f, resources.getDisplayMetrics());
            }
        }
        hotseatBarTopPaddingPx = 0;
        hotseatBarBottomPaddingPx = 0;
        // Reads the dock label preference again for the padding, independent of the hotseat branch
        // above.
        boolean showline = SettingData.getShowDockAppLabel(context);
        if (showline && !isLandscape) {
            if (hotseatShowSearch) {
                // add bottom padding for the label line
                hotseatBarBottomPaddingPx = hotseatBarBottomPaddingPx
                        + Utilities.pxFromDp(6.0f, resources.getDisplayMetrics());
            }
        }
        hotseatLandGutterPx = resources.getDimensionPixelSize(R.dimen.dynamic_grid_hotseat_gutter_width);


        this.widthPx = width;
        this.heightPx = height;
        if (isLandscape) {
            availableWidthPx = largeSize.x;
            availableHeightPx = smallSize.y;
        } else {
            availableWidthPx = smallSize.x;
            availableHeightPx = largeSize.y;
        }

        // First pass at full scale with the resource drawable padding.
        updateIconSize(1f, iconDrawablePaddingOriginalPx, resources, dm);

        // Calculate the remaining vertical space
        Point workspacePadding = getTotalWorkspacePadding();
        // If the rows do not fit, icons are redone at the ratio with zero drawable padding. For
        // example, 5 rows of 200 px give 1000 against 900 available, so the scale is 0.9.
        float workspaceCellHeight = cellHeightPx * inv.numRows;
        float workspaceContentHeight = availableHeightPx - workspacePadding.y;
        if (workspaceCellHeight > workspaceContentHeight) {
            updateIconSize(workspaceContentHeight / workspaceCellHeight,
                    0, resources, dm);
        }

        final int folderLabelHeight;
        {
            // Folder label height is the top and bottom label padding plus one line at the folder
            // label text size for the orientation. Both branches add the same two paddings.
            int labelExtraHeight = 0;
            int folderlabelTextSize;
            if (isLandscape) {
                labelExtraHeight = resources.getDimensionPixelSize(R.dimen.folder_label_padding_top)
                        + resources.getDimensionPixelSize(R.dimen.folder_label_padding_bottom);
                folderlabelTextSize = R.dimen.folder_label_text_size_land;
            } else {
                labelExtraHeight = resources.getDimensionPixelSize(R.dimen.folder_label_padding_top)
                        + resources.getDimensionPixelSize(R.dimen.folder_label_padding_bottom);
                folderlabelTextSize = R.dimen.folder_label_text_size;
            }
            folderLabelHeight = labelExtraHeight + Utilities
                    .calculateTextHeight(resources.getDimension(folderlabelTextSize));
        }
        // Full-scale folder cells first. Their size feeds the fit ratio below.
        updateFolderCellSize(1f, dm, resources);
        // the workspace padding may have changed with the icon size
        workspacePadding = getTotalWorkspacePadding();
        float wsToFolderScale;
        int numFolderRows = inv.numFolderRows;
        int numFolderColumns = inv.numFolderColumns;
        // Room kept below the folder: four edge margins.
        int folderBottomPanelSize = edgeMarginPx * 4;
        int folderHeight = folderCellHeightPx * numFolderRows + folderLabelHeight;
        // The smaller of the height and width ratios wins. For example, (1800 - 400 - 64) / 1500 =
        // 0.89, so cells shrink by that factor. A ratio of 1 or more leaves them at full size.
        wsToFolderScale = (availableHeightPx - workspacePadding.y - folderBottomPanelSize) / (float) folderHeight;
        int folderWidth = folderCellWidthPx * numFolderColumns;
        wsToFolderScale = Math.min(wsToFolderScale,
                (availableWidthPx - workspacePadding.x - folderBottomPanelSize) / (float) (folderWidth));
        if (wsToFolderScale < 1) {
            updateFolderCellSize(wsToFolderScale, dm, resources);
        }
        // For example, with a 20 percent setting and a 120 px hotseat icon, the result is 0.8 x
        // 120 = 96 px minus the scale-down dimension.
        allAppsButtonVisualSize = (int) ((1 - context.getResources().getInteger(R.integer.config_allAppsButtonPaddingPercent)/ 100f) * hotseatIconSizePx)
                - context.getResources().getDimensionPixelSize(R.dimen.all_apps_button_scale_down);
        // the badge renderer is created after all sizes are calculated.
        mBadgeRenderer = new BadgeRenderer(context, iconSizePx);

        // icon size ui options
        iconSizeScale = ThemePrefs.getFloatCustomDefault(context,"ui_desktop_icon_scale", 1.0f);

        iconLabelColor = ThemePrefs.getIntCustomDefault(context, "ui_desktop_text_color_dark" ,ContextCompat.getColor(context, R.color.workspace_icon_text_color));

        // Loads the drawer grid size before the drawer-related preferences below.
        updateAppsViewNumCols(context);
		
        allAppsLabelColor = ThemePrefs.getIntCustomDefault(context, "ui_drawer_color" ,ContextCompat.getColor(context, R.color.allapps_icon_text_color));

        // text size ui options
        iconTextSizeScale = ThemePrefs.getFloatCustomDefault(context,"ui_desktop_text_size", 1.0f);

        iconSizePxScale = ThemePrefs.getFloatCustomDefault(context,"ui_desktop_icon_scale", 1.0f);

        allAppsIconTextSizeScale = ThemePrefs.getFloatCustomDefault(context,"ui_drawer_text_size",  1.0f);

        // shadow option
        iconShadow = ThemePrefs.getBooleanCustomDefault(context,"ui_desktop_text_shadow", false);

        allAppsIconTextShadow  = ThemePrefs.getBooleanCustomDefault(context,"ui_drawer_text_shadow", false);

        // single line or two line option
        iconTextSingleLine = ThemePrefs.getBooleanCustomDefault(context,"ui_desktop_text_single_lines", true);

        allAppsTextSingleLine = ThemePrefs.getBooleanCustomDefault(context,"ui_drawer_text_single_lines", true);

        // label visibility option
        iconTextVisible = ThemePrefs.getBooleanCustomDefault(context,"ui_desktop_text_visible", true);

        allAppsTextVisible = ThemePrefs.getBooleanCustomDefault(context,"ui_drawer_text_visible", true);

        allAppsiconSizePxScale = ThemePrefs.getFloatCustomDefault(context,"ui_drawer_icon_scale", 1.0f);
    }

    /**
     * Folder child size comes from the invariant icon size in dp times scale, or 4dp larger for
     * one specific theme package. Cell width is the icon plus twice the x padding, and cell height
     * is icon plus label plus twice the y padding. The drawable padding is a third of the two y
     * paddings, for example 2 x 12 / 3 = 8 px.
     */
    private void updateFolderCellSize(float scale, DisplayMetrics dm, Resources resources) {
        float invIconSize = this.inv.iconSize;

        if (Utilities.IS_O_LAUNCHER && "com.oro.launcher.o.emui".equals(
                ThemeIconLoader.getThemePackageName(LauncherApplication.mInstance))) {
            invIconSize += 4.0f;
        }
        folderChildIconSizePx = (int) (Utilities.pxFromDp(invIconSize, dm) * scale);
        folderChildTextSizePx = (int)(resources.getDimensionPixelSize(R.dimen.folder_child_text_size) * scale);
        int folderChildTextHeight = Utilities.calculateTextHeight(folderChildTextSizePx);

        int cellPaddingX = (int)(resources.getDimensionPixelSize(R.dimen.folder_cell_x_padding) * scale);
        int cellPaddingY = (int)(resources.getDimensionPixelSize(isLandscape ?
                R.dimen.folder_cell_y_padding_land : R.dimen.folder_cell_y_padding) * scale);
        folderCellWidthPx = folderChildIconSizePx + 2 * cellPaddingX;
        int cellContentHeight = folderChildIconSizePx + folderChildTextHeight;
        folderCellHeightPx = cellContentHeight + 2 * cellPaddingY;

        // Allocate the space left beyond the cell contents (without padding) to the drawable padding.
        folderChildDrawablePaddingPx = Math.max(0, (folderCellHeightPx - cellContentHeight)
                / 3);
    }


    // adjust icon size for resizing hotseat area.
    private void updateIconSize(float scale, int drawablePadding, Resources resources,
                                DisplayMetrics dm) {
        // Every size below is multiplied by scale and truncated to int. A scale below 1 therefore
        // shrinks icons, labels and cells together.
        iconSizePx = (int) (Utilities.pxFromDp(inv.iconSize, dm) * scale);
        // The label size converts sp to px, rounds, scales, then truncates.
        iconTextSizePx = (int) (Math.round(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, inv.iconTextSize, dm))
                * scale);
        iconDrawablePaddingPx = drawablePadding;
        hotseatIconSizePx = (int) (Utilities.pxFromDp(inv.hotseatIconSize, dm) * scale);
        allAppsIconSizePx = iconSizePx;
        allAppsIconTextSizePx = iconTextSizePx;
        cellWidthPx = iconSizePx;
        cellHeightPx = iconSizePx + iconDrawablePaddingPx + Utilities.calculateTextHeight(iconTextSizePx);
        hotseatCellHeightPx = iconSizePx;
        iconTextSizeHeight = Utilities.calculateTextHeight(iconTextSizePx);

        float shrinkFactor;
        // In vertical bar layout the configured percentage is used as is. Otherwise the factor is
        // capped so the shrunken workspace leaves room for the drop target bar. For example, with
        // config 80 and 1400 px of workspace height against 420 px needed, min(0.8, 1 - 0.3) =
        // 0.7.
        if (isVerticalBarLayout()) {
            shrinkFactor = resources.getInteger(
                    R.integer.config_workspaceSpringLoadShrinkPercentage) / 100f;
        } else {
            int workspaceCellHeightPx = availableHeightPx - hotseatBarHeightPx - pageIndicatorHeightPx - topWorkspacePadding;
            float minSpringLoadHeight = workspaceSpringLoadedBottomSpace + dropTargetBarSizePx;
            shrinkFactor = Math.min(
                    resources.getInteger(R.integer.config_workspaceSpringLoadShrinkPercentage)
                            / 100f,
                    (1 - minSpringLoadHeight / workspaceCellHeightPx));
        }
        workspaceSpringLoadShrinkFactor = shrinkFactor;

        folderBackgroundOffset = -edgeMarginPx;
        folderIconPreviewPadding = resources.getDimensionPixelSize(R.dimen.folder_preview_padding);
        int previewSize = iconSizePx;
        // The larger preview applies only in the O and P builds with one specific theme package,
        // mirroring the 4dp bump in updateFolderCellSize.
        if (Utilities.IS_O_LAUNCHER || Utilities.IS_P_LAUNCHER) {

            if ("com.oro.launcher.o.emui".equals(
                    ThemeIconLoader.getThemePackageName(LauncherApplication.mInstance))) {
                previewSize = (int) (Utilities.pxFromDp(inv.iconSize + 4.0f, dm) * scale);
            }
        }
        // Subtracting the negative offset adds an edge margin, for example 120 + 16 = 136.
        folderIconSizePx = previewSize - folderBackgroundOffset;
    }

    /**
     * The workspace padding is reused with the hotseat height swapped for the drawer search bar
     * height, and the float dimension is truncated when added. Width splits over allAppsNumCols.
     * Height is the full heightPx minus the search bar, split over allAppsNumRows in landscape or
     * a fixed 6 rows in portrait.
     */
    public Point getCellSizeForAllApps() {
        if (mAllCellPoint == null || mAllCellPoint.x == 0) {
            mAllCellPoint = new Point();
        }
        Point padding = getTotalWorkspacePadding();
        // replace the hotseat area with the all apps search bar
        if (hotseatBarHeightPx != 0) {
            padding.y -= hotseatBarHeightPx;
            //search bar height.
            padding.y += LauncherApplication.mInstance.getResources().getDimension(R.dimen.all_apps_search_bar_height);
        }
        mAllCellPoint.x = calculateCellWidth(availableWidthPx - padding.x, allAppsNumCols);
        mAllCellPoint.y = calculateCellHeight((int)(heightPx - LauncherApplication.mInstance.getResources().getDimension(R.dimen.all_apps_search_bar_height)), (isLandscape) ? allAppsNumRows : 6);
        return mAllCellPoint;
    }

    /**
     * Landscape takes the longer screen side and portrait the shorter, whatever order widthPx and
     * heightPx were given in.
     */
    private int getCurrentWidth() {
        return isLandscape ? Math.max(widthPx, heightPx) : Math.min(widthPx, heightPx);
    }

    /**
     * Registering the same listener twice has no extra effect.
     */
    public void addLauncherLayoutChangedListener(LauncherLayoutChangeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * In vertical bar layout the bounds start after the drop target column and stop before the
     * side hotseat. Otherwise they start below the drop target bar and stop above the hotseat and
     * page indicator. All edges are offset by the stored insets.
     */
    public Rect getAbsoluteOpenFolderBounds() {
        if (isVerticalBarLayout()) {
            return new Rect(mInsets.left + dropTargetBarSizePx + edgeMarginPx,
                    mInsets.top,
                    mInsets.left + availableWidthPx - hotseatBarHeightPx - edgeMarginPx,
                    mInsets.top + availableHeightPx);
        } else {
            return new Rect(mInsets.left,
                    mInsets.top + dropTargetBarSizePx + edgeMarginPx,
                    mInsets.left + availableWidthPx,
                    mInsets.top + availableHeightPx - hotseatBarHeightPx - pageIndicatorHeightPx - edgeMarginPx);
        }
    }

    /**
     * Container codes: 0 desktop, 1 hotseat, 2 folder, 3 drawer. Any other value gives 0. In the
     * GS8 and GN8 builds the hotseat adds 1.5 label lines, for example 120 + 1.5 x 40 x 1.0 = 180
     * px.
     */
    public int getCellHeight(int containerType) {
        int cellYPx;

        switch (containerType) {
            case 1: // hotseat
                if (!Utilities.IS_GS8_LAUNCHER && !Utilities.IS_GN8_LAUNCHER) {
                    cellYPx = hotseatCellHeightPx;
                } else {
                    // add room for the label line on the hotseat
                    cellYPx = (int) (hotseatCellHeightPx
                            + 1.5 * iconTextSizeHeight * iconSizePxScale);
                }
                break;
            case 0: // desktop
                cellYPx = cellHeightPx;
                break;
            case 2: // folder
                cellYPx = folderCellHeightPx;
                break;
            case 3: // all apps
                cellYPx = allAppsIconSizePx;
                break;
            default:
                cellYPx = 0;
                break;
        }

        return cellYPx;
    }

    /**
     * Cell size is the available area minus total workspace padding, split over the invariant
     * column and row counts. A new point is returned each call.
     */
    public Point getCellSize() {
        Point result = new Point();
        Point padding = getTotalWorkspacePadding();
        result.x = calculateCellWidth(availableWidthPx - padding.x, inv.numColumns);
        result.y = calculateCellHeight(availableHeightPx - padding.y, inv.numRows);
        return result;
    }

    /**
     * Zero columns yields 0 rather than a division by zero.
     */
    public static int calculateCellWidth(int width, int countX) {
        return countX != 0 ? (width / countX) : countX;
    }

    /**
     * Zero rows yields the whole height instead.
     */
    public static int calculateCellHeight(int height, int countY) {
        return (countY == 0) ? height : (height / countY);
    }

    /**
     * Phones in bottom-hotseat layout get {0, 0}. Otherwise both entries are half the sum of
     * hotseat height, right gutter, hotseat gutter and left inset.
     */
    public final int[] getContainerPadding() {
        final int[] result = new int[]{0, 0};
        if (isPhone && !isVerticalBarLayout()) {
            return result;
        }
        result[0] = (hotseatBarHeightPx + pageIndicatorLandGutterRightNavBarPx + hotseatLandGutterPx + mInsets.left) / 2;
        result[1] = result[0];
        return result;
    }

    public Rect getInsets() {
        return mInsets;
    }

    /**
     * Passing mwSize as both small and large size makes the available area equal the window size.
     * The cell height is then recomputed from a zero label size. Widget scale is the new cell size
     * over this profile's, for example 300 / 400 = 0.75.
     */
    DeviceProfile getMultiWindowProfile(Context context, Point mwSize) {
        DeviceProfile prof = new DeviceProfile(context, inv, mwSize, mwSize,
                mwSize.x, mwSize.y, isLandscape);
        prof.iconTextSizePx = 0;
        prof.cellHeightPx = prof.iconSizePx + prof.iconDrawablePaddingPx + Utilities.calculateTextHeight(0);
        // for multi window mode, the hotseat bottom padding matches the top padding.
        prof.hotseatBarBottomPaddingPx = prof.hotseatBarTopPaddingPx;
        float scaleX = prof.getCellSize().x / ((float) getCellSize().x);
        float scaleY = prof.getCellSize().y / ((float) getCellSize().y);
        prof.appWidgetScale.set(scaleX, scaleY);
        return prof;
    }

    /**
     * The ratio times the available height is clamped between the min and max heights. For
     * example, 0.2 x 1800 = 360 with bounds 100 and 200 gives 200.
     */
    int getOverviewModeButtonBarHeight() {
        int iconsHeight = (int) (overviewModeIconZoneRatio * availableHeightPx);
        int barHeight = Math.max(overviewModeMinIconZoneHeightPx, iconsHeight);
        barHeight = Math.min(overviewModeMaxIconZoneHeightPx, barHeight);
        return barHeight;
    }

    /**
     * Sums opposite sides of a freshly allocated padding rect.
     */
    public Point getTotalWorkspacePadding() {
        Rect padding = getWorkspacePadding(null);
        return new Point(padding.left + padding.right, padding.top + padding.bottom);
    }

    /**
     * Fills and returns the caller's rect when given, otherwise a new one.
     */
    public Rect getWorkspacePadding(Rect result) {
        if (result == null) {
            result = new Rect();
        }

        if (isVerticalBarLayout()) {
            // In landscape mode we place the hotseat on the side of the screen as
            // opposed to the bottom.
            if (mInsets.left > 0) {
                //padding at left
                result.set(pageIndicatorLandGutterLeftNavBarPx + mInsets.left,
                        0,
                        hotseatLandGutterPx + hotseatBarHeightPx - mInsets.left,
                        2 * edgeMarginPx);
            } else {
                //padding at right
                result.set(pageIndicatorLandGutterRightNavBarPx, 0,
                        hotseatLandGutterPx + hotseatBarHeightPx,
                        2 * edgeMarginPx);
            }
        } else {
            // Pad the top and bottom of the workspace with search/hotseat bar sizes
            int hotseat = hotseatBarHeightPx;
            // These builds let the workspace overlap the hotseat by a quarter of the page
            // indicator height.
            if (Utilities.IS_GS8_LAUNCHER ||Utilities.IS_GN8_LAUNCHER) {
                // reduce hotseat height by a quarter of the page indicator height.
                hotseat = hotseat -
                        pageIndicatorHeightPx / 4;
            }

            if (isTablet) {
                // Pad the left and right of the workspace to ensure consistent spacing
                // between all icons, limited to 14% of the current width.
                int availableHeight = isLandscape
                        ? Math.min(widthPx, heightPx) : Math.max(widthPx, heightPx);

                // Side room is the current width minus (2n - 1) cell widths, floored at 0 and
                // capped at 14 percent of the width. For example, 1600 - 9 x 120 = 520, capped to
                // 224, gives 112 per side.
                int insetsSideMax = (int) Math.min(Math.max(0,
                        getCurrentWidth() - (inv.numColumns * cellWidthPx
                                + (inv.numColumns - 1) * cellWidthPx)),
                        getCurrentWidth() * 0.14f);

                // Leftover height after top padding, hotseat, twice the rows' height and hotseat
                // paddings, floored at 0. Half goes above the grid and half below.
                int availableHeightPadding = Math.max(0,
                        availableHeight
                                - topWorkspacePadding
                                - hotseat
                                - (inv.numRows * cellHeightPx * 2)
                                - hotseatBarTopPaddingPx
                                - hotseatBarBottomPaddingPx);

                int paddingTop = topWorkspacePadding + availableHeightPadding / 2;

                result.set(insetsSideMax / 2, paddingTop,
                        insetsSideMax / 2, hotseat + availableHeightPadding/2);
            } else {
                // Pad the top and bottom of the workspace with search/hotseat bar sizes.
                result.set(desiredWorkspaceLeftRightMarginPx, topWorkspacePadding, desiredWorkspaceLeftRightMarginPx, hotseat);
            }
        }
        return result;
    }

    /**
     * Reads the padding helpers, so insets must already be stored for them to count.
     */
    public void layout(Launcher launcher, boolean notifyListeners) {
        final boolean hasVerticalHotseat = isVerticalBarLayout();

        Point cellSize;
        // Vertical bar layout gets a narrow drop target column almost the full height. Otherwise
        // it gets a full-width bar of dropTargetBarSizePx height.
        if (isVerticalBarLayout()) {
            cellSize = new Point(dropTargetBarSizePx, availableHeightPx - edgeMarginPx * 2);
        } else{
            // Determine the required size of drop targets so that they don't shrink the
            // workspace icons.
            int rightPadding = defaultWidgetPadding.right;
            int hotseatBarSidePadding = desiredWorkspaceLeftRightMarginPx;
            if (isTablet) {
                // Pad the left and right of the workspace with search/hotseat bar sizes
                int availablePaddingX = getCurrentWidth() - (2 * edgeMarginPx) - (inv.numColumns * cellWidthPx);
                // Tablet example: (1600 - 32 - 5 x 120) / 12 = 80, plus 16 gives 96 px per side,
                // with no widget padding credit.
                hotseatBarSidePadding = edgeMarginPx + (availablePaddingX / (2 * (inv.numColumns + 1)));
                rightPadding = 0;
            }
            // Phones subtract the widget padding from each side's margin. For example, 16 - 8
            // leaves the bar 16 px narrower than the available width.
            cellSize = new Point(availableWidthPx - 2 * (hotseatBarSidePadding - rightPadding), dropTargetBarSizePx);
        }

        // Layout the drop target bar
        View dropTargetBar = launcher.getDropTargetBar();
        FrameLayout.LayoutParams dropTargetBarParams =
                (FrameLayout.LayoutParams) dropTargetBar.getLayoutParams();
        dropTargetBarParams.width = cellSize.x;
        dropTargetBarParams.height = cellSize.y;
        dropTargetBarParams.topMargin = mInsets.top + edgeMarginPx;
        dropTargetBar.setLayoutParams(dropTargetBarParams);

        // workspace
        PagedView workspace = (PagedView) launcher.mLauncherView.findViewById(R.id.workspace);
        Rect padding = getWorkspacePadding(null);
        workspace.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        // In bottom-hotseat layouts other than large tablets, spacing is raised to exceed the left
        // padding.
        workspace.mPageSpacing = hasVerticalHotseat || isLargeTablet
        ? defaultPageSpacingPx
                : Math.max(defaultPageSpacingPx, getWorkspacePadding(null).left + 1);
        workspace.requestLayout();

        int containerX, screenWidthPx;

        // hotseat
        Hotseat hotseat = (Hotseat) launcher.mLauncherView.findViewById(R.id.hotseat);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) hotseat.getLayoutParams();
        // Half the difference between a workspace column width and a hotseat slot width. For
        // example, (1080 / 4 - 1080 / 5) / 2 = 27 px. It is used only in the tablet branch.
        int hotseatExtraPadding = Math.round(
                ((float) getCurrentWidth() / inv.numColumns
                - (float) getCurrentWidth() / inv.numHotseatIcons) / 2);

        if (hasVerticalHotseat) {
            lp.gravity = Gravity.RIGHT;
            // The side hotseat is widened by both horizontal insets and padded by them, so icons
            // stay clear of system bars.
            lp.width = hotseatBarHeightPx + mInsets.left + mInsets.right;
            lp.height = LayoutParams.MATCH_PARENT;
            hotseat.getLayout().setPadding(mInsets.left,
                    mInsets.top,
                    mInsets.right,
                    padding.bottom);
        } else{
            Rect insets = mInsets;
            // Only tablets take the padded, centered hotseat branch.
            boolean isTransposeLayoutWithOrientationNeeded =
                    isTablet;

            lp.gravity = Gravity.BOTTOM;
            lp.width = LayoutParams.MATCH_PARENT;
            if (isTransposeLayoutWithOrientationNeeded) {
                lp.height = hotseatBarHeightPx + insets.bottom;
                hotseat.getLayout().setPadding(padding.left + hotseatExtraPadding,
                        hotseatBarTopPaddingPx,
                        padding.right + hotseatExtraPadding,
                        hotseatBarBottomPaddingPx + insets.bottom);
            } else {
                int searchspacemargin = 0;

                // extra bottom padding when the search bar is shown on the hotseat
                if (hotseatShowSearch) {
                    searchspacemargin = launcher.getResources()
                            .getDimensionPixelSize(R.dimen.dynamic_grid_hotseat_padding_bottom);
                }

                lp.height = this.hotseatBarHeightPx + insets.bottom;
                // These builds drop the top padding and the bottom inset and keep only the search
                // margin.
                if (Utilities.IS_GS8_LAUNCHER || Utilities.IS_GN8_LAUNCHER) {
                    hotseat.getLayout().setPadding(padding.left, 0, padding.right, searchspacemargin);
                } else {
                    hotseat.getLayout().setPadding(padding.left, hotseatBarTopPaddingPx, padding.right,
                            hotseatBarBottomPaddingPx + insets.bottom + searchspacemargin);
                }
            }
        }
        hotseat.setLayoutParams(lp);

        // Layout the page indicators
        View pageIndicator = launcher.mLauncherView.findViewById(R.id.page_indicator);
        // The page indicator view is optional, so layout skips it when it is absent.
        if (pageIndicator != null) {
            lp = (FrameLayout.LayoutParams) pageIndicator.getLayoutParams();
            if (hasVerticalHotseat) {
                // The margin follows the side the navigation bar is on. With neither side inset
                // positive, leftMargin keeps its previous value.
                if (mInsets.left > 0) {
                    lp.leftMargin = pageIndicatorLandGutterLeftNavBarPx + mInsets.left -
                            lp.width - pageIndicatorLandWorkspaceOffsetPx;
                } else if (mInsets.right > 0) {
                    lp.leftMargin =  pageIndicatorLandGutterRightNavBarPx - lp.width -
                           pageIndicatorLandWorkspaceOffsetPx;
                }
                lp.bottomMargin = padding.bottom;
            } else {
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                lp.height = pageIndicatorHeightPx;
                // keep the page indicator above the hotseat area.
                lp.bottomMargin = this.hotseatBarHeightPx + mInsets.bottom;
            }
            pageIndicator.setLayoutParams(lp);
        }

        // Overview panel
        ViewGroup allAppsBar = launcher.getOverviewPanel();
        // Only visible children count. For example, 3 items of 100 px with 20 px spacers give 340
        // px, capped at the available width.
        if (allAppsBar != null) {
            int barItems = 0;
            for (int i = 0; i < allAppsBar.getChildCount(); ++i) {
                if (allAppsBar.getChildAt(i).getVisibility() != View.GONE) {
                    barItems++;
                }
            }

            containerX = overviewModeBarItemWidthPx * barItems;
            screenWidthPx = containerX + (barItems - 1) * overviewModeBarSpacerWidthPx;
            lp = (FrameLayout.LayoutParams) allAppsBar.getLayoutParams();
            lp.width = Math.min(availableWidthPx, screenWidthPx);
            lp.height = getOverviewModeButtonBarHeight() + mInsets.bottom;
            allAppsBar.setLayoutParams(lp);
        }

        if (notifyListeners) {
            // Update listeners
            for (int i = mListeners.size() - 1; i >= 0; i--) {
                mListeners.get(i).onLauncherLayoutChanged();
            }
        }
    }

    public boolean shouldIgnoreLongPressToOverview(float x) {
        // Only profiles that are neither the invariant landscape nor the portrait profile can
        // ignore the press. This happens when x lies within an edge margin of a screen edge that
        // has no inset.
        boolean isDefaultMode = this != inv.landscapeProfile && this != inv.portraitProfile;
        boolean isFullWidthBar = mInsets.left == 0
                && x < edgeMarginPx;
        boolean isFullHeightBar = mInsets.right == 0
                && x > widthPx - edgeMarginPx;
        if (!isDefaultMode && (isFullWidthBar || isFullHeightBar)) {
            return true;
        }
        return false;
    }

    public boolean isVerticalBarLayout() {
        // True only in landscape on configurations that move the hotseat to the side. Most
        // branches in this class key off this.
        return isLandscape && transposeLayoutWithOrientation;
    }

    public void removeLauncherLayoutChangedListener(LauncherLayoutChangeListener listener) {
        // Removing a listener that is not registered does nothing.
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    public void updateAppsViewNumCols(Context context) {
		// Public so the drawer grid can be reloaded after the preferences change, without building
		// a new profile.
		int drawerRows = ThemePrefs.getDrawerGridRow(context);
        int drawerColumns = ThemePrefs.getDrawerGridColumn(context);
        allAppsNumRows = drawerRows;
        allAppsNumPredictiveCols = drawerColumns;
        allAppsNumCols = drawerColumns;
    }

    public void updateInsets(Rect insets) {
        // Copies into the existing rect, so any reference obtained from getInsets sees the new
        // values.
        mInsets.set(insets);
    }

    /**
     * Callback run at the end of layout when listeners are notified.
     */
    public interface LauncherLayoutChangeListener {
        void onLauncherLayoutChanged();
    }
}
