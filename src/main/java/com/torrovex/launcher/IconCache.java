package com.torrovex.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.icon.AdaptiveIconShape;
import app.icon.IconRenderer;
import app.icon.IconShaper;
import app.icon.Placeholder;
import app.system.DrawableUtils;
import app.theme.icon.ThemeIconLoader;

import com.example.search.SearchUtils;
import com.welrovan.editlib.LauncherModel2;

import java.util.HashMap;

/**
 * Icon bitmaps of the apps' activities, made once and kept. With an icon pack applied, an app
 * gets the pack's own icon for it, else its icon over the pack's icon back (masked, scaled and
 * under the pack's upon). An icon the user chose for an app (LauncherModel2) comes first; with
 * icon shaping on, every icon is cut to the chosen shape.
 */
public class IconCache {
    private final Context mContext;
    private final HashMap<ComponentName, Bitmap> mCache = new HashMap<>();
    private ThemeIconLoader mTheme;
    private IconShaper mShaper;
    /** The shape icons are cut to, read when the icons are made again; null when shaping is off. */
    private AdaptiveIconShape mShape;

    IconCache(Context context) {
        mContext = context;
        applyTheme(ThemeIconLoader.getThemePackageName(context));
    }

    /**
     * Forgets the made icons and reads the icon pack of packageName, when it is installed. Every
     * change of icon pack, shape or chosen icon comes through here.
     */
    public synchronized void applyTheme(String packageName) {
        mCache.clear();
        mTheme = null;
        mShape = SearchUtils.useIconShape(mContext) ? SearchUtils.getIconShape(mContext) : getBuiltInShape(packageName);
        if (mShape != null) {
            // the shape's mask, made again only when the chosen shape changed
            IconRenderer.refreshMask(mContext);
        }
        try {
            // the launcher's context, with the pack's resources and assets
            Resources packResources = mContext.getPackageManager().getResourcesForApplication(packageName);
            Context skin = new ContextWrapper(mContext) {
                @Override
                public Resources getResources() {
                    return packResources;
                }

                @Override
                public AssetManager getAssets() {
                    return packResources.getAssets();
                }
            };
            ThemeIconLoader theme = new ThemeIconLoader(true);
            theme.setThemePackage(skin, packageName);
            mTheme = theme;
        } catch (Exception e) {
            // not an installed icon pack: the apps keep their own icons
        }
    }

    /** The outline that a built-in theme of the icon shape list cuts the icons to, or null. */
    private static AdaptiveIconShape getBuiltInShape(String packageName) {
        switch (String.valueOf(packageName)) {
            case "com.oro.launcher.o.s8":
                return AdaptiveIconShape.SQUIRCLE;
            case "com.oro.launcher.o.square":
                return AdaptiveIconShape.SQUARE;
            case "com.oro.launcher.o.round":
                return AdaptiveIconShape.CIRCLE;
            case "com.oro.launcher.o.teardrop":
                return AdaptiveIconShape.TEARDROP;
            default:
                return null;
        }
    }

    public Drawable getFullResDefaultActivityIcon() {
        return mContext.getPackageManager().getDefaultActivityIcon();
    }

    /** The activity's icon as a launcher icon bitmap; the default icon when it has none. */
    public synchronized Bitmap getIcon(ComponentName component) {
        Bitmap icon = mCache.get(component);
        if (icon != null) {
            return icon;
        }
        icon = LauncherModel2.loadBitmap(component.getPackageName(), component.getClassName());
        if (icon == null) {
            Drawable packIcon = getThemeIcon(component);
            Drawable drawable = packIcon;
            if (drawable == null) {
                try {
                    drawable = mContext.getPackageManager().getActivityIcon(component);
                } catch (PackageManager.NameNotFoundException e) {
                    drawable = getFullResDefaultActivityIcon();
                }
            }
            icon = DrawableUtils.createIconBitmap(drawable, 1f, mContext);
            Drawable back = mTheme == null || packIcon != null ? null
                    : mTheme.getIconBackgroundDrawable(component.getPackageName());
            if (back instanceof BitmapDrawable) {
                Drawable upon = mTheme.getUponDrawable(component.getPackageName());
                Drawable mask = mTheme.getMaskDrawable();
                icon = ThemeIconLoader.mergeBitmap(((BitmapDrawable) back).getBitmap(), icon,
                        upon instanceof BitmapDrawable ? ((BitmapDrawable) upon).getBitmap() : null,
                        mask instanceof BitmapDrawable ? ((BitmapDrawable) mask).getBitmap() : null,
                        mTheme.getScale());
            }
            if (mShape != null) {
                if (mShaper == null) {
                    mShaper = new IconShaper(mContext, icon.getWidth(), icon.getWidth());
                }
                icon = mShaper.shapeIconIfEnabled(component.getPackageName(), component.getClassName(), icon,
                        mShape, new Placeholder(), 1f, 0);
            }
        }
        mCache.put(component, icon);
        return icon;
    }

    /** The icon pack's own drawable for the activity, or null. */
    private Drawable getThemeIcon(ComponentName component) {
        if (mTheme == null) {
            return null;
        }
        String name = mTheme.getDrawableName("ComponentInfo{" + component.flattenToString() + "}");
        if (name == null) {
            return null;
        }
        Resources res = mTheme.getSkinContext().getResources();
        return mTheme.getDrawableFromId(res, res.getIdentifier(name, "drawable", mTheme.getThemePackageName()));
    }
}
