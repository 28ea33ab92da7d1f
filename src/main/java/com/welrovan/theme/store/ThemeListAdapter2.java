/*
 * Backs a theme list where each row shows a name, a new or hot badge, an applied marker and a
 * preview image. getView tries preview sources in order: a drawable from the theme package or this
 * app (loadPreview), then a downloaded file (bindPreview and loadPreviewFile), then a remote image
 * through Picasso, then the installed app's icon on a colored tile, and finally a placeholder.
 * Previews, icons and tile colors are cached in maps keyed by package name. loadPreview and
 * loadPreviewFile share one single-slot cache entry per package. release empties the list, after
 * which getCount returns zero.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.model.ThemeItem;
import com.welrovan.theme.store.util.FileUtils;
import com.welrovan.theme.store.drawable.PlaceholderDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import app.theme.icon.PermissionUtils;

public class ThemeListAdapter2 extends BaseAdapter {
    /**
     * Tile colors for icon-based previews, picked by row position modulo the array length.
     */
    private final Integer[] bgColors = new Integer[]{0xFF74CDFF, 0xFFEAF48D, 0xFFFEC44B, 0xFFEAA3FF};
    /**
     * Drawable names tried in this order when a theme package has no usable theme_preview1 string
     * resource.
     */
    public static final String[] previewNames = new String[] {
        "theme_preview1", "theme_preview", "preview", "preview1", "themepreview"};
    protected LayoutInflater inflater;
    private final List<ThemeItem> items;
    private boolean online = false;
    /**
     * One-element arrays per package name; both loadPreview and loadPreviewFile read and fill slot
     * 0, so whichever decodes first serves later calls.
     */
    protected HashMap<String, Bitmap[]> bitmapCache;
    private HashMap<String, Bitmap> iconCache;
    public HashMap<String, Integer> colorByPackage;
    private PackageManager packageManager;
    private final Drawable placeholderDrawable;
    private Context context;

    /**
     * Returns the cached preview for a package, or resolves a drawable id and decodes it into the
     * cache slot. A null result leaves the slot empty, so the next call tries again.
     */
    protected Bitmap loadPreview(String applyTheme) {
        Bitmap[] preview = bitmapCache.get(applyTheme);
        
        Context tctx = context;
        // The package context is only created when no cache entry exists yet. On a later call with
        // an entry whose slot is still empty, tctx stays the adapter's own context.
        if (preview == null) {
            if (items == null) return null;
                
            // load theme info from package
            try {
                // An uninstalled package falls back to this app's context, so built-in previews
                // still resolve.
                tctx = context.createPackageContext(applyTheme, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                tctx = context;
            }
            if (tctx == null) return null;
            
            preview = new Bitmap[1];
            // The entry is stored before decoding, so loadPreviewFile later finds this array and
            // can fill the same slot.
            bitmapCache.put(applyTheme, preview);
        }
        
        if (preview[0] == null) {
            final Resources res = tctx.getResources();
            int previewId = 0;
            // Exact built-in theme names map to fixed drawables named in this app's package.
            if (applyTheme.equals("com.oro.launcher.Native")) {
                previewId = res.getIdentifier(
                    "theme_preview_native", "drawable", context.getPackageName());
            } else if (applyTheme.equals("com.oro.launcher.o")) {
                previewId = res.getIdentifier(
                        "theme_preview_android_o", "drawable", context.getPackageName());
            } else if (applyTheme.equals("com.oro.launcher.o.round")) {
                previewId = res.getIdentifier(
                        "theme_preview_android_o_round", "drawable", context.getPackageName());
            } else if (applyTheme.equals("com.oro.launcher.o.teardrop")) {
                previewId = res.getIdentifier(
                        "theme_preview_android_o_teardrop", "drawable", context.getPackageName());
            } else if (applyTheme.equals("com.oro.launcher.o.square")) {
                previewId = res.getIdentifier(
                        "theme_preview_android_square", "drawable", context.getPackageName());
            } else if (applyTheme.equals("com.oro.launcher.o.ios")) {
                previewId = res.getIdentifier(
                        "theme_preview_android_ios", "drawable", context.getPackageName());
            } else if (applyTheme.equals("com.oro.launcher.o.s8")) {
                previewId = res.getIdentifier(
                        "theme_preview_android_s8", "drawable", context.getPackageName());
            } else if (applyTheme.equals("com.oro.launcher.o.s8_no_unity")) {
                previewId = res.getIdentifier(
                        "theme_preview_android_s8_no_unity", "drawable", context.getPackageName());
            } else if (applyTheme.equals("native")) {
                previewId = res.getIdentifier(
                        "theme_preview_native", "drawable", context.getPackageName());
            } else {
                // Suffix matches are checked in order, and the first match wins. For example,
                // "x.androidO_native" does not end with ".androidO", so it falls through to the
                // third check.
                if (applyTheme.endsWith(".androidL")) {
                    previewId = res.getIdentifier(
                            "theme_preview_android_n", "drawable", context.getPackageName());
                } else if (applyTheme.endsWith(".androidO")) {
                    previewId = res.getIdentifier(
                            "theme_preview_up", "drawable", context.getPackageName());
                } else if (applyTheme.endsWith(".androidO_native")) {
                    previewId = res.getIdentifier(
                        "theme_preview_circle", "drawable",
                            context.getPackageName());
                } else if (applyTheme.endsWith(".androidO_round")) {
                    previewId = res.getIdentifier(
                        "theme_preview_up_round_icon", "drawable",
                            context.getPackageName());
                } else if (applyTheme.endsWith(".teardrop")) {
                    previewId = res.getIdentifier(
                        "theme_preview_teardrop", "drawable",
                            context.getPackageName());
                } else if (applyTheme.endsWith(".square")) {
                    previewId = res.getIdentifier(
                        "theme_preview_square", "drawable",
                            context.getPackageName());
                } else if (applyTheme.endsWith(".colortheme")) {
                    previewId = res.getIdentifier(
                        "theme_preview_color", "drawable",
                            context.getPackageName());
                } else if (applyTheme.endsWith(".s8")) {
                    previewId = res.getIdentifier(
                        "theme_preview_s8", "drawable",
                            context.getPackageName());
                } else if (applyTheme.endsWith(".unity")) {
                    previewId = res.getIdentifier(
                        "theme_preview_s8_unity", "drawable",
                            context.getPackageName());
                } else if (applyTheme.endsWith(".ios")) {
                    previewId = res.getIdentifier(
                        "theme_preview_ios", "drawable",
                            context.getPackageName());
                } else if (applyTheme.endsWith(".androidP")) {
                    previewId = res.getIdentifier(
                        "theme_preview_p", "drawable",
                            context.getPackageName());
                } else {
                    // locate dynamic preview resource while it can have different name
                    previewId = 0;
                    // Themes can name their own preview drawable in a string resource called
                    // theme_preview1, looked up in the theme package.
                    final int previewResId = res.getIdentifier(
                            "theme_preview1", "string", tctx.getPackageName());
                    if (previewResId > 0) {
                        final String previewName = res.getString(previewResId);
                        previewId = res.getIdentifier(
                                previewName, "drawable", tctx.getPackageName());
                    }
                    // If the string is missing or names no drawable, the first positive id from
                    // previewNames is used. If none matches, previewId stays 0.
                    if (previewId == 0) {
                        for (int i = 0; i < previewNames.length; i++) {
                            previewId = res.getIdentifier(
                                    previewNames[i], "drawable", tctx.getPackageName());
                            if (previewId > 0)
                                break;
                        }
                    }
                }
            }
            // Uses 360 and 640 as the size arguments, the same values loadPreviewFile passes when
            // decoding files.
            preview[0] = PermissionUtils.decodeResource(
                    res, previewId, 360, 640);
        }
        return preview[0];
    }
    
    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }
    
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Rows are inflated only when no recycled view is given. The small-screen resize runs once
        // per inflated row, using the resources field that the constructor sets only on small
        // screens.
        if (convertView == null) {
            if (online) {
                convertView = inflater.inflate(R.layout.theme_list_themeonline_item, parent, false);
                if (ThemeTabActivity.isSmallScreen) {
                    FrameLayout image_zone = convertView.findViewById(R.id.image_zone);
                    ViewGroup.LayoutParams layoutParams = image_zone.getLayoutParams();
                    layoutParams.width = resources.getDimensionPixelSize(R.dimen.theme_list_themeonline_img_widget_small);
                    layoutParams.height = resources.getDimensionPixelSize(R.dimen.theme_list_themeonline_img_height_small);
                    image_zone.setLayoutParams(layoutParams);
                }
            } else {
                convertView = inflater.inflate(R.layout.theme_list_item, parent, false);
                if (ThemeTabActivity.isSmallScreen) {
                    FrameLayout image_zone = convertView.findViewById(R.id.image_zone);
                    ViewGroup.LayoutParams layoutParams = image_zone.getLayoutParams();
                    layoutParams.width = resources.getDimensionPixelSize(R.dimen.theme_list_img_widget_small);
                    layoutParams.height = resources.getDimensionPixelSize(R.dimen.theme_list_img_height_small);
                    image_zone.setLayoutParams(layoutParams);
                }
            }
        }
        
        final ThemeItem ti = items.get(pos);

        final TextView txv = (TextView) convertView.findViewById(R.id.theme_name);
        final ImageView imv = (ImageView) convertView.findViewById(R.id.image_view);
        final ImageView applyImageView = (ImageView) convertView.findViewById(R.id.apply_icon);
        boolean needIconTheme = false;
        try {
            Bitmap b = loadPreview(ti.packageName);
            // Cancels any Picasso load still pending for a recycled ImageView, so it cannot
            // overwrite the image set below.
            Picasso.get().cancelRequest(imv);
            if (b != null) {
                // preview loaded from package
                imv.setScaleType(ImageView.ScaleType.FIT_XY);
                imv.setImageBitmap(b);
            } else if (FileUtils.fileExists(ti.filePath) && !(ti.online)) {
                // downloaded file exists
                bindPreview(imv, ti, pos);
            } else if (ti.previewUrl != null) {
                // no file, but have url for preview download
                RequestCreator request = Picasso.get().load(ti.previewUrl);
                request.placeholder(placeholderDrawable);
                // The request uses low priority when online is set and high priority otherwise.
                request.priority(online ? Picasso.Priority.LOW : Picasso.Priority.HIGH);
                request.into(imv, null);
            } else {
                // generate preview from icon
                Bitmap fb = iconCache.get(ti.packageName);
                if (fb == null && packageManager != null) {
                    try {
                        PackageInfo pkgInfo = packageManager.getPackageInfo(ti.packageName, 0);
                        if (pkgInfo != null) {
                            ApplicationInfo appInfo = pkgInfo.applicationInfo;
                            if (appInfo != null) {
                                // A launcher icon that is not a BitmapDrawable throws on the cast.
                                // The empty catch leaves fb null, so the placeholder is shown.
                                Drawable dr = appInfo.loadIcon(packageManager);
                                if (dr != null) {
                                    fb = ((BitmapDrawable) dr).getBitmap();
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
                if (fb != null) {
                    // Example: with no stored color, row 5 gets bgColors[5 % 4] = bgColors[1],
                    // 0xFFEAF48D.
                    Integer bgColor = colorByPackage.get(ti.packageName);
                    if (bgColor == null) {
                        // The colors take turns by position. The chosen color is stored per
                        // package, so a row keeps its color after scrolling.
                        bgColor = bgColors[pos % bgColors.length];
                        colorByPackage.put(ti.packageName, bgColor);
                    }
                    // mutate() gives this view its own drawable state, so setColor does not
                    // recolor other views that use the same resource.
                    imv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rect_color_bg).mutate());
                    GradientDrawable myGrad = (GradientDrawable) imv.getBackground();
                    myGrad.setColor(bgColor);
                    imv.setImageBitmap(fb);
                    imv.setScaleType(ImageView.ScaleType.CENTER);
                    iconCache.put(ti.packageName, fb);
                } else {
                    needIconTheme = true;
                }

            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while decoding falls back to the placeholder after requesting a
            // collection.
            System.gc();
            needIconTheme = true;
        } catch (Exception ex) {
            needIconTheme = true;
        }
        
        // provide a placeholder
        if (needIconTheme) {
            imv.setImageDrawable(placeholderDrawable);
        }

        txv.setText(ti.name);

        final int badge = ti.badge;
        final View newIcon = convertView.findViewById(R.id.new_icon);
        final View hotIcon = convertView.findViewById(R.id.hot_icon);

        // Badge 1 shows the new marker, badge 2 shows the hot marker, and any other value hides
        // both.
        if (badge == 1) {
            newIcon.setVisibility(View.VISIBLE);
            hotIcon.setVisibility(View.GONE);
        } else {
            newIcon.setVisibility(View.GONE);
            if (badge == 2) {
                hotIcon.setVisibility(View.VISIBLE);
            } else {
                hotIcon.setVisibility(View.GONE);
            }
        }

        // The package name is used as the row tag, so click handlers can identify the theme from
        // the view.
        convertView.setTag(ti.packageName);
        
        if (ti.applied) {
            applyImageView.setVisibility(View.VISIBLE); 
            applyImageView.setImageResource(R.drawable.theme_apply_icon);
        } else {
            applyImageView.setVisibility(View.GONE);
            
        }

        return convertView;
    }

    /**
     * Shows a downloaded preview file. When decoding fails, it shows the placeholder and removes
     * the file through FileUtils.
     */
    private void bindPreview(ImageView target, ThemeItem ti, int pos) {
        try {
            String path = ti.filePath;
            Bitmap b = loadPreviewFile(pos, path);
            if (b == null) {
                target.setImageDrawable(placeholderDrawable);
                FileUtils.deleteFile(ti.filePath);
            } else {
                target.setImageDrawable(new BitmapDrawable(b));
            }
        } catch (OutOfMemoryError e2) {
            System.gc();
            target.setImageDrawable(placeholderDrawable);
        }
    }

    private Resources resources;

    /**
     * The items list is kept by reference, not copied, so release clears the caller's list too.
     */
    public ThemeListAdapter2(Context context, List<ThemeItem> items) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.placeholderDrawable = new PlaceholderDrawable(context);
        final Context ctx = this.context;
        // resources is fetched only on small screens, matching its only use in getView.
        if (ThemeTabActivity.isSmallScreen) {
            resources = this.context.getResources();
        }
        this.bitmapCache = new HashMap<String, Bitmap[]>();
        this.iconCache = new HashMap<String, Bitmap>();
        this.colorByPackage = new HashMap<String, Integer>();
        this.items = items;
        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Fills the same cache slot as loadPreview, keyed by the package name at this position. A
     * cached bitmap from either source is returned without reading the file.
     */
    private Bitmap loadPreviewFile(int position, String path) {
        int cacheSlot = 0;
        Bitmap[] preview = bitmapCache.get(items.get(position).packageName);
        if (preview == null) {
            preview = new Bitmap[1];
            bitmapCache.put(items.get(position).packageName, preview);
        }
        if (preview[cacheSlot] == null) {
            preview[cacheSlot] = PermissionUtils.decodeFile(path, 360, 640);
            if (preview[cacheSlot] == null) {
                // A file that cannot be decoded is deleted, and any failure of the delete itself
                // is ignored.
                try {
                    (new File(path)).delete();
                } catch (Exception e) {
                }
            }
        }
        return preview[cacheSlot];
    }

    /**
     * Nulls the context and inflater, calls recycle on each item and empties the list, so getCount
     * then returns zero.
     */
    public void release() {
        context = null;
        inflater = null;
        for (ThemeItem ti: items) {
            ti.recycle();
        }
        items.clear();
    }
    
    @Override
    public int getCount() {
        // Locks on the list object itself while reading its size.
        synchronized(items) {
            return items.size();
        }
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
}
