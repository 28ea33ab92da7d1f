package com.torrovex.launcher.allapps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.BubbleTextView;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.SuggestAppInfo;
import com.torrovex.launcher.allapps.horizontal.AppsCustomizeLayout;
import com.torrovex.launcher.allapps.horizontal.AppsCustomizePagedView;
import com.torrovex.launcher.dragndrop.DragController;
import com.torrovex.launcher.setting.data.SettingData;
import com.welrovan.oreo.R;
import com.welrovan.select.view.RulerView;

import app.launcher.PinyinHelper;
import app.system.ThemePrefs;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The app drawer: pages of all apps (newly installed ones first, in a suggestion row), a letter
 * ruler that jumps to the page of a letter, and a menu to arrange the apps or change the grid.
 */
public class AllAppsContainerView extends FrameLayout
        implements SimpleSpinner.OnDropDownListener, RulerView.OnRulerListener {
    static final int MENU_EDIT = 1;
    static final int MENU_GRID = 2;
    /** Apps installed this recently count as new. */
    private static final long NEW_INSTALL_WINDOW_MS = 24 * 60 * 60 * 1000L;

    private AppsCustomizeLayout mAppsPane;
    private AppsCustomizePagedView mAppsPagedView;
    private RulerView mRulerView;
    private SimpleSpinner mMenu;
    private final ArrayList<AppInfo> mApps = new ArrayList<>();

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAppsPane = findViewById(R.id.apps_customize_pane);
        mAppsPagedView = findViewById(R.id.apps_customize_pane_content);
        mRulerView = findViewById(R.id.all_apps_ruler);
        mMenu = findViewById(R.id.all_apps_menu);
    }

    public void setup(Launcher launcher, DragController dragController) {
        BubbleTextView.sDrawerIconLabelColor = launcher.getDeviceProfile().allAppsLabelColor;
        setBackgroundColor(SettingData.getDrawerBgColor(launcher));
        mAppsPagedView.setup(launcher, dragController);
        mAppsPagedView.setParentView(mAppsPane);
        mAppsPagedView.setOnIconLongClickListener(mAppsPagedView);
        dragController.addDropTarget(mAppsPagedView);
        dragController.addDragListener(mAppsPagedView);
        mRulerView.setOnLetterListener(this);
        mMenu.setSelected(true);
        mMenu.setOnDropDownListener(this);
        updateMenu();
    }

    /** Shows these apps, those installed in the last day first. */
    public void setApps(ArrayList<AppInfo> apps) {
        mApps.clear();
        mApps.addAll(apps);
        Collections.sort(mApps, new AppInfoComparator(getContext()).getAppNameComparator());
        ArrayList<AppInfo> suggest = new ArrayList<>();
        long now = System.currentTimeMillis();
        PackageManager pm = getContext().getPackageManager();
        for (AppInfo app : mApps) {
            try {
                long installed = pm.getPackageInfo(app.componentName.getPackageName(), 0).firstInstallTime;
                if (installed > now - NEW_INSTALL_WINDOW_MS && installed <= now) {
                    SuggestAppInfo info = new SuggestAppInfo();
                    info.infoType = SuggestAppInfo.TYPE_NEW_INSTALLED;
                    info.componentName = app.componentName;
                    info.title = app.title;
                    info.intent = app.intent;
                    info.iconBitmap = app.iconBitmap;
                    suggest.add(info);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // uninstalled meanwhile: not new
            }
        }
        mAppsPagedView.onUpdateSuggest(suggest);
        mAppsPagedView.setApps(new ArrayList<>(mApps));
    }

    public RulerView getRulerView() {
        return mRulerView;
    }

    public boolean isEditMode() {
        return mAppsPane.isEditMode();
    }

    public void setEditMode(boolean editMode) {
        mAppsPane.setEditMode(editMode);
        updateMenu();
    }

    private void updateMenu() {
        ArrayList<SimpleDropDownAdapter.DropDownItem> items = new ArrayList<>();
        items.add(new SimpleDropDownAdapter.DropDownItem(MENU_EDIT, getContext().getString(
                isEditMode() ? R.string.all_apps_menu_edit_done : R.string.all_apps_menu_edit)));
        items.add(new SimpleDropDownAdapter.DropDownItem(MENU_GRID, getContext().getString(
                R.string.all_apps_menu_grid, ThemePrefs.getDrawerGridColumn(getContext()))));
        mMenu.checkItems(items);
        mMenu.setSpinnerAdapter(new SimpleDropDownAdapter(getContext(), items));
    }

    /** Arranging toggles edit mode; the grid item steps the columns through 4, 5 and 6. */
    public void onDropDownItemClick(SimpleSpinner spinner, SimpleDropDownAdapter.DropDownItem item) {
        if (item.id == MENU_EDIT) {
            setEditMode(!isEditMode());
        } else if (item.id == MENU_GRID) {
            int columns = ThemePrefs.getDrawerGridColumn(getContext());
            ThemePrefs.setDrawerGridColumn(getContext(), columns >= 6 ? 4 : columns + 1);
            reloadGrid();
        }
    }

    /** Builds the pages again with the stored grid. */
    public void reloadGrid() {
        mAppsPane.reloadGrid();
        updateMenu();
    }

    /** The order arranged in edit mode changed: the apps are sorted by it again. */
    public void onAppsOrderChanged() {
        Collections.sort(mApps, new AppInfoComparator(getContext()).getAppNameComparator());
    }

    /** Jumps to the page of the first app whose name starts with the letter, marking its apps. */
    @Override
    public void scrollToSection(String letter) {
        int first = -1;
        int count = 0;
        for (int i = 0; i < mApps.size(); i++) {
            String initial = PinyinHelper.getInstance().initialOf(String.valueOf(mApps.get(i).title));
            if (initial.equalsIgnoreCase(letter)) {
                if (first < 0) {
                    first = i;
                }
                count++;
            }
        }
        if (first >= 0) {
            mAppsPagedView.jumpToPositionForLetterInApps(first, count);
        }
    }
}
