/*
 * Builds and shows a dialog that lists installed icon-theme packages and passes the chosen one to
 * a callback. showIconPicker sets the context and inflater, and when themeSource is 1 it queries
 * several launcher-theme intents. It drops repeated package names with containsPackage and wraps
 * each result in IconTheme. The list then backs a ThemeAdapter inside an AlertDialog. ThemeAdapter
 * reads the inflater field, so rows can only be built after showIconPicker has set it. Call
 * setThemeSource before showIconPicker, because any value other than 1 opens the dialog with an
 * empty list.
 */
package com.welrovan.editlib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.List;

public class IconDialog {
    private Context context;
    /**
     * Only the value 1 triggers the package queries in showIconPicker.
     */
    private int themeSource = 0;
    private LayoutInflater inflater;


    /**
     * Listener interface for receiving callbacks when an icon theme has been selected.
     */
    public interface OnIconSelectedListener {
        void onIconSelected(IconTheme theme);
    }

    public void setThemeSource(int source) {
        this.themeSource = source;
    }

    private class ThemeAdapter extends ArrayAdapter<IconTheme> {

        /**
         * The same layout is passed to super, so both inflation paths build the same row.
         */
        private int itemLayout = R.layout.icon_text_item;

        public ThemeAdapter(Context context, List<IconTheme> themes) {
            super(context, R.layout.icon_text_item, themes);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused. New rows are inflated without a parent, so the layout's
            // root layout params are not applied.
            if (convertView == null) {
                convertView = inflater.inflate(itemLayout, null, false);
            }

            IconTheme theme = getItem(position);

            // The text and icon ids are looked up in the androidx.media R class, so the row layout
            // must use those ids.
            TextView titleView = (TextView) convertView.findViewById(androidx.media.R.id.text);
            titleView.setText(theme.getLabel());

            ImageView iconView = (ImageView) convertView.findViewById(androidx.media.R.id.icon);
            // Clearing first keeps a recycled row from showing the previous theme's icon when the
            // lookup below fails.
            iconView.setImageDrawable(null);
            try {
                // Non-bitmap drawables throw ClassCastException, and a cleared icon throws
                // NullPointerException. Both are swallowed, so those rows show text only.
                Bitmap bitmap = ((BitmapDrawable) theme.getIcon()).getBitmap();
                if (!bitmap.isRecycled()) {
                    iconView.setImageDrawable(theme.getIcon());
                } else {
                    // Once the bitmap has been recycled, the reference is dropped. Later getView
                    // calls for this theme then reach the null path and show no icon.
                    theme.clearIcon(null);
                }
            } catch (Exception e) {
            }

            return convertView;
        }
    }

    /**
     * Represents an item in an icon theme list.
     * Each icon theme contains three fields: a drawable representation, a label and the theme's package name.
     */
    public class IconTheme {
        private Drawable icon;
        private String label;
        private String packageName;

        /**
         * Creates a new icon theme instance.
         * @param icon - A drawable for this icon theme
         * @param label - The title/name of this icon theme
         * @param packageName - The Android package name of this icon theme
         */
        public IconTheme(Drawable icon,
                         String label,
                         String packageName) {
            this.icon = icon;
            this.label = label;
            this.packageName = packageName;
        }

        /**
         * Gets this icon theme's drawable.
         * @return the drawable of this icon theme
         */
        public Drawable getIcon() {
            return icon;
        }

        /**
         * Gets this icon theme's label.
         * @return the label of this icon theme
         */
        public String getLabel() {
            return label;
        }

        /**
         * Gets this icon theme's package name.
         * @return the package name of this icon theme
         */
        public String getPackageName() {
            return packageName;
        }


        /**
         * The argument is ignored, and the icon is always set to null.
         */
        public void clearIcon(Drawable anything) {
            icon = null;
        }
    }

    public void showIconPicker(Context context, final OnIconSelectedListener listener) {
        this.context = context;
        // Stored in the field because ThemeAdapter.getView inflates its rows with it.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final PackageManager pm = this.context.getPackageManager();
        final ArrayList<IconTheme> themes = new ArrayList<>(5);
        this.context.getResources();

        if (themeSource != 0) {

            if (themeSource == 1) {
                // Results from this first query are added without a package check. Each later
                // query skips packages already in the list, so the earliest source wins. For
                // example, a package found by both the first and second query keeps its
                // first-query label and icon.
                List<ResolveInfo> goThemes = pm.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), 0);
                for (int i = 0; i < goThemes.size(); i++) {
                    ResolveInfo ri = goThemes.get(i);
                    themes.add(new IconTheme(ri.loadIcon(pm), ri.loadLabel(pm).toString(), ri.activityInfo.packageName));
                }

                List<ResolveInfo> adwThemes = pm.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0);
                for (int i = 0; i < adwThemes.size(); i++) {
                    ResolveInfo ri = adwThemes.get(i);
                    IconTheme t = new IconTheme(ri.loadIcon(pm), ri.loadLabel(pm).toString(), ri.activityInfo.packageName);
                    if (!containsPackage(themes, t))
                        themes.add(t);
                }

                List<ResolveInfo> oplusThemes = pm.queryIntentActivities(new Intent("com.oplus.launcher.themes"), 0);
                for (int i = 0; i < oplusThemes.size(); i++) {
                    ResolveInfo ri = oplusThemes.get(i);
                    IconTheme t = new IconTheme(ri.loadIcon(pm), ri.loadLabel(pm).toString(), ri.activityInfo.packageName);
                    if (!containsPackage(themes, t))
                        themes.add(t);
                }

                // ACTION_MAIN plus a category matches packs that declare the category rather than
                // a custom action.
                Intent iconPackIntent = new Intent(Intent.ACTION_MAIN);
                iconPackIntent.addCategory("com.fede.launcher.THEME_ICONPACK");
                List<ResolveInfo> iconPackThemes = pm.queryIntentActivities(iconPackIntent, 0);
                for (int i = 0; i < iconPackThemes.size(); i++) {
                    ResolveInfo ri = iconPackThemes.get(i);
                    IconTheme t = new IconTheme(ri.loadIcon(pm), ri.loadLabel(pm).toString(), ri.activityInfo.packageName);
                    if (!containsPackage(themes, t))
                        themes.add(t);
                }

                Intent apexIntent = new Intent(Intent.ACTION_MAIN);
                apexIntent.addCategory("com.anddoes.launcher.THEME");
                List<ResolveInfo> apexThemes = pm.queryIntentActivities(apexIntent, 0);
                for (int i = 0; i < apexThemes.size(); i++) {
                    ResolveInfo ri = apexThemes.get(i);
                    IconTheme t = new IconTheme(ri.loadIcon(pm), ri.loadLabel(pm).toString(), ri.activityInfo.packageName);
                    if (!containsPackage(themes, t))
                        themes.add(t);
                }
            }
        }

        ThemeAdapter adapter = new ThemeAdapter(this.context, themes);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog);
        builder.setTitle(R.string.pref_icon_theme_title);
        // No click listener is given here; item clicks are handled through the list view below so
        // the dialog can be dismissed first.
        builder.setAdapter(adapter, null);
        final AlertDialog alertDialog = builder.create();
        // builder.create() builds the list view for an adapter-based dialog; the null check guards
        // the listener setup.
        ListView lv = alertDialog.getListView();
        if (lv != null) {
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    alertDialog.dismiss();
                    // The adapter is backed by this same list, so the click position indexes
                    // straight into it.
                    Object o = themes.get(position);
                    listener.onIconSelected((IconTheme) o);
                }
            });
        }
        alertDialog.show();
    }

    /**
     * TextUtils.equals treats two null package names as equal, so only one null-package theme is
     * kept.
     */
    private boolean containsPackage(ArrayList<IconTheme> themes, IconTheme theme) {
        for (IconTheme themeCopy : themes) {
            if (TextUtils.equals(themeCopy.packageName, theme.packageName))
                return true;
        }
        return false;
    }

}
