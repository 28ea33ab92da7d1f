/*
 * Builds the app drawer settings screen from an XML preference resource and attaches handlers to
 * the preferences it finds. The background colour style handler stores a fixed colour for the
 * preset choices, or opens a colour picker for any other choice. The grid preference opens a
 * dialog with two number pickers; its confirm button calls confirmDrawerGrid, which saves rows and
 * columns, refreshes the summary and stores a shrink factor for icons and text when the new cells
 * would be smaller than an icon. Two private helpers use reflection on NumberPicker's private
 * fields to restyle the pickers' selection divider.
 */
package com.torrovex.launcher.setting.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.system.ThemePrefs;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;
import com.torrovex.launcher.DeviceProfile;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.setting.pref.CheckBoxPreference;
import com.alrodex.preferences.SummaryListPreference;
import com.alrodex.preferences.colorpicker.ColorPickerPreference;

import java.lang.reflect.Field;

public class DrawerPreFragment extends SettingPreFragment{
    private static final String TAG = DrawerPreFragment.class.getName();

    /**
     * Each field is filled by findPreference in onCreate and stays null when the XML has no
     * preference with that key, so every use is guarded.
     */
    SummaryListPreference pref_drawer_style, pref_drawer_bg_color_style;
    /**
     * Also read by confirmDrawerGrid to update its summary; that method is reached only from the
     * dialog built when this field was non-null.
     */
    Preference pref_drawer_portrait_grid;

    private CheckBoxPreference pref_enable_recent_apps_section;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preference_drawer);

        LauncherAppState.getInstance(mContext).getInvariantDeviceProfile().getDeviceProfile(mContext);

        pref_drawer_bg_color_style = (SummaryListPreference) findPreference("pref_drawer_bg_color_style");
        if (pref_drawer_bg_color_style != null) {
            SettingData.getDrawerBgColor(getActivity());
            pref_drawer_bg_color_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The new value is the chosen list entry value, matched against fixed strings
                    // below; a value matching none of them counts as the custom choice.
                    CharSequence value = (CharSequence) newValue;
                    if (TextUtils.equals("Light", value)) {
                        // "Light" stores the drawer text-dark colour resource under
                        // ui_drawer_color.
                        LauncherPrefs.putInt(getActivity(), "ui_drawer_color", getResources().getColor(R.color.allapps_icon_text_dark_color));
                    } else if(TextUtils.equals("Dark", value) || TextUtils.equals("Transparent", value) || TextUtils.equals("Blur wallpaper", value)) {
                        // "Dark", "Transparent" and "Blur wallpaper" all store the same colour;
                        // Color.parseColor reads the eight hex digits as alpha, red, green, blue.
                        LauncherPrefs.putInt(getActivity(), "ui_drawer_color", Color.parseColor("#DFffffff"));
                    } else {
                        // The picker is created on the fly and never added to the preference
                        // screen, seeded with the stored custom colour and shown at once; only its
                        // listener writes the chosen colour, under pref_drawer_bg_color.
                        ColorPickerPreference pref = new ColorPickerPreference(getActivity());
                        pref.setKey("pref_drawer_bg_color");
                        pref.setAlphaSliderEnabled(true);
                        pref.setHexValueEnabled(true);
                        pref.setColor(SettingData.getDrawerCustomBgColor(getActivity()));
                        pref.showPickerDialog();
                        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                int newColor = (int) newValue;
                                LauncherPrefs.putInt(getActivity(), "pref_drawer_bg_color", newColor);

                                return true;
                            }
                        });
                    }
                    // Every branch returns true, so the list preference always keeps the newly
                    // selected style.
                    return true;
                }
            });
        }

        pref_drawer_portrait_grid = (Preference) findPreference("ui_drawer_portrait_grid");
        if (pref_drawer_portrait_grid != null) {
            // The summary shows rows before columns, e.g. 5 rows and 4 columns read "5 x 4", the
            // same format confirmDrawerGrid writes.
            pref_drawer_portrait_grid.setSummary(ThemePrefs.getDrawerGridRow(getContext())
                    +" x "+ThemePrefs.getDrawerGridColumn(getContext()));
            pref_drawer_portrait_grid.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    final View dialoglayout = ((Activity) getContext()).getLayoutInflater()
                            .inflate(R.layout.two_number_picker_preference_layout, null);
                    NumberPicker numberPickerRow = (NumberPicker) dialoglayout.findViewById(R.id.picker1);
                    // Both pickers allow 3 to 12; the range is set before the stored value so the
                    // current grid size fits inside it.
                    numberPickerRow.setMaxValue(12);
                    numberPickerRow.setMinValue(3);
                    numberPickerRow.setValue(ThemePrefs.getDrawerGridRow(getContext()));
                    // Divider colour and height go through the reflection helpers below, since
                    // NumberPicker exposes neither here.
                    setDividerColor(numberPickerRow, getContext().getResources().getColor(R.color.theme_text_color));
                    setNumberPickerDivider(numberPickerRow, 2);
                    ((TextView) dialoglayout.findViewById(R.id.title1)).setText(R.string.row);

                    NumberPicker numberPickerColumn = (NumberPicker) dialoglayout.findViewById(R.id.picker2);
                    numberPickerColumn.setMaxValue(12);
                    numberPickerColumn.setMinValue(3);
                    numberPickerColumn.setValue(ThemePrefs.getDrawerGridColumn(mContext));
                    setDividerColor(numberPickerColumn, getContext().getResources().getColor(R.color.theme_text_color));
                    setNumberPickerDivider(numberPickerColumn, 2);
                    ((TextView) dialoglayout.findViewById(R.id.title2)).setText(R.string.column);

                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity(),
                            R.style.LibTheme_MD_Dialog);
                    builder.setTitle(R.string.drawer_grid).setView(dialoglayout)
                            .setPositiveButton(R.string.confirm,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The pickers are passed along so the values are read
                                            // only when the user confirms; cancel just closes the
                                            // dialog and saves nothing.
                                            confirmDrawerGrid(numberPickerRow, numberPickerColumn, dialog, which);
                                        }
                                    })
                            .setNegativeButton(R.string.cancel, null);
                    // Corners are rounded only when the builder's background is a
                    // MaterialShapeDrawable; otherwise the default shape is kept.
                    Drawable background = builder.getBackground();
                    if (background instanceof MaterialShapeDrawable) {
                        ((MaterialShapeDrawable) background)
                                .setCornerSize(mContext.getResources().getDimension(R.dimen.lib_card_corner));
                    }
                    builder.show();
                    // Returning true marks the click as handled.
                    return true;
                }
            });
        }

        pref_drawer_style = (SummaryListPreference) findPreference("ui_drawer_style");
        if (pref_drawer_style != null) {
            pref_drawer_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Accepts every value unchanged, so the list preference stores the selection
                    // with no side effects.
                    return true;
                }
            });


        }

        pref_enable_recent_apps_section = (CheckBoxPreference) findPreference("pref_enable_recent_apps_section");
        if (pref_enable_recent_apps_section != null) {
            // The recent-apps checkbox is handed to SettingsActivity's shared setup for restricted
            // preferences.
            SettingsActivity.setupPrimePreferenceClick(getContext(), pref_enable_recent_apps_section);
        }
    }

    /**
     * Runs when the grid dialog's confirm button is pressed: saves the picked rows and columns,
     * shows them as the summary, closes the dialog, then checks whether icons still fit the new
     * cells.
     */
    public void confirmDrawerGrid(NumberPicker row, NumberPicker column, DialogInterface dialog, int which) {
        int rowValue = row.getValue();
        int columnValue = column.getValue();
        ThemePrefs.setDrawerGridRow(getContext(), row.getValue());
        ThemePrefs.setDrawerGridColumn(getContext(), column.getValue());
        pref_drawer_portrait_grid.setSummary(row.getValue()+" x "+column.getValue());
        dialog.dismiss();
        // auto change scale & icon size
        DeviceProfile dp = LauncherAppState.getInstance(getContext()).getInvariantDeviceProfile()
                .getDeviceProfile(getContext());
        Point cellSize = new Point();
        Point padding = dp.getTotalWorkspacePadding();
        // Cell size is the device's available pixels minus total workspace padding, split among
        // the new columns (width) and rows (height).
        cellSize.x = DeviceProfile.calculateCellWidth(dp.availableWidthPx - padding.x, column.getValue());
        cellSize.y = DeviceProfile.calculateCellHeight(dp.availableHeightPx - padding.y, row.getValue());

        float newIconSize = dp.iconSizePx;
        // 100 is the "no change needed" marker; any computed shrink factor is below it.
        float scale = 100;
        if (cellSize.x < newIconSize) { // Don't allow cell width to become less than icon size
            // Width check gives the plain ratio, e.g. cell width 80 px with a 100 px icon gives
            // 80/100 = 0.8.
            scale = cellSize.x/newIconSize;
        }
        if (cellSize.y*0.8 < newIconSize) { // Don't allow cell height to become less than icon size
            // Height only counts 80% of the cell, and the smaller factor wins: a 110 px cell gives
            // 110/100*0.8 = 0.88, so with the 0.8 above the result stays 0.8.
            scale = Math.min(scale, cellSize.y/newIconSize*0.8f);
        }
        // When neither check fires, scale stays 100 and nothing is written, so any previously
        // stored scale is left in place.
        if (scale < 100) {
            ThemePrefs.putFloat(getContext(), "ui_drawer_icon_scale", scale);
            ThemePrefs.putFloat(getContext(), "ui_drawer_text_size", scale);
        }
    }

    /**
     * Replaces the picker's private selection divider drawable with a solid ColorDrawable of the
     * given colour; if the field is missing or inaccessible, the stack trace is printed and the
     * picker keeps its default look.
     */
    private void setDividerColor(final NumberPicker picker, int color) {
        Field dividerField = null;

        try {
            dividerField = NumberPicker.class.getDeclaredField("mSelectionDivider");
            if (dividerField != null) {
                dividerField.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(color);
                dividerField.set(picker, colorDrawable);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans NumberPicker's declared fields for the private divider height and writes the raw int
     * to it, stopping at the first match; if no field has that name, the picker is left unchanged.
     */
    private void setNumberPickerDivider(NumberPicker numberPicker, int dividerHeight) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    pf.set(numberPicker, dividerHeight);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

}
