/*
 * Fills a grid with theme preview cards, each with a name and a like counter. The constructor
 * sizes every cell from screen width, column count and density. getView then picks the preview
 * from one of several places: an installed theme package's resources through loadBitmapForPackage,
 * a local file through bindImage and loadThumbnail, or Picasso loading a preview URL or a drawable
 * bundled with the app. Both bitmap loaders share one LruCache keyed by package name, so whichever
 * fills a package's slot first supplies that package's bitmap to both. Like counts and liked flags
 * are read from and written to ThemeIconLoader, and the fields isLiked and likeNum are shared by
 * every row and every click handler.
 */
package com.welrovan.theme.store.preview;

import com.torrovex.launcher.util.AppUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.ThemeDownloadActivity;
import com.welrovan.theme.store.ThemeTabActivity;
import com.welrovan.theme.store.config.StoreConfig;
import com.welrovan.theme.store.model.ThemeItem;
import com.welrovan.theme.store.drawable.PlaceholderDrawable;
import com.welrovan.theme.store.util.DeviceUtils;
import com.welrovan.theme.store.util.FileUtils;
import app.theme.icon.PermissionUtils;
import app.theme.icon.ThemeIconLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

public class ThemePreviewAdapter extends BaseAdapter {
    /**
     * Drawable names tried in this order inside a theme package when it does not name its preview
     * through a string resource.
     */
    public static final String[] PREVIEW_IMAGE_NAMES = new String[]{"theme_preview1", "theme_preview", "preview", "preview1", "themepreview"};
    protected LayoutInflater inflater;
    private Activity activity;
    private int itemWidth;
    private int itemHeight;
    private int gridColumns;
    /**
     * Each value is a one-element array, so a slot can be stored before its bitmap is decoded and
     * filled in later. With the default entry size, the cache holds 10 packages.
     */
    private LruCache<String, Bitmap[]> bitmapCache;
    private List<ThemeItem> themes;
    private final Drawable placeholderDrawable;
    /**
     * Shared by every row and every click handler, so each use re-reads it from ThemeIconLoader
     * first.
     */
    private Boolean isLiked;
    private int likeNum;
    /**
     * Sets the Picasso priority for preview URL loads; false gives HIGH.
     */
    private boolean lowPriority = false;

    public ThemePreviewAdapter(Context context, List<ThemeItem> themes) {
        activity = (Activity) context;

        placeholderDrawable = new PlaceholderDrawable(context);

        if (ThemeTabActivity.isSmallScreen) {
            activity.getResources();
        }
        bitmapCache = new LruCache<String, Bitmap[]>(10);
        this.themes = themes;
        gridColumns = activity.getResources().getInteger(R.integer.theme_grid_columns_online);
        // Leaves a 14 dp gap on both outer edges and between columns, so there are columns + 1
        // gaps. With a width of 1080, 3 columns and density 3, the width is (1080 − 4·14·3) / 3 =
        // 304 px.
        itemWidth = (int) ((StoreConfig.screenWidth - (gridColumns + 1) * 14 * StoreConfig.density) / gridColumns);

        if (activity.getResources().getBoolean(R.bool.is_tablet)) {
            itemWidth = itemWidth * 2;
        }

        // The card height is fixed at 1.78 times the width, so a 304 px width gives a 541 px
        // height.
        itemHeight = (int) (itemWidth * 1.78f);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Decodes the file at path, scaled to the cell size, and caches it under the package name of
     * the theme at index. A null package name skips the cache, so the file is decoded on every
     * call. If decoding fails, the file is deleted and the slot stays empty, so the next call
     * tries to decode again.
     */
    private Bitmap loadThumbnail(int index, String path) {

        String packageName = themes.get(index).packageName;

        Bitmap[] cached = null;
        if (packageName != null) {
            cached = bitmapCache.get(packageName);
        }

        if (cached == null) {
            cached = new Bitmap[1];
            if (packageName != null)
                bitmapCache.put(packageName, cached);
        }

        if (cached[0] == null) {
            cached[0] = PermissionUtils.decodeFile(path, itemWidth, itemHeight);
            if (cached[0] == null) {
                try {
                    new File(path).delete();
                } catch (Exception e) {

                }
            }
        }
        return cached[0];
    }

    /**
     * Returns the preview bitmap for a package, reading it from the package's own resources. A
     * package that is not installed falls back to this activity's context, so the drawable lookups
     * below then run against the app's own resources.
     */
    private Bitmap loadBitmapForPackage(String packageName) {
        Bitmap[] cached = null;
        if (packageName != null) {
            cached = bitmapCache.get(packageName);
        }
        Context themeContext = null;
        if (cached == null || cached[0] == null) {
            // Returns null when there is no theme list; no package context is created in that
            // case.
            if (themes == null) return null;
            try {
                themeContext = activity.createPackageContext(packageName,
                        Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                themeContext = activity;
            }
            if (themeContext == null) {
                return null;
            }
            cached = new Bitmap[1];
            if (packageName != null)
                bitmapCache.put(packageName, cached);
        }
        if (cached[0] == null) {
            Resources r = themeContext.getResources();
            int resId = 0;
            // For the eight built-in package names, the drawable is looked up under the app's own
            // package name, not the theme's package name.
            if (packageName.equals("com.oro.launcher.Native")) {
                resId = r.getIdentifier("theme_preview_native", "drawable", activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o")) {
                resId = r.getIdentifier("theme_preview_android_o", "drawable", activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.round")) {
                resId = r.getIdentifier("theme_preview_android_o_round", "drawable", activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.teardrop")) {
                resId = r.getIdentifier("theme_preview_android_o_teardrop", "drawable", activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.square")) {
                resId = r.getIdentifier("theme_preview_android_square", "drawable", activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.ios")) {
                resId = r.getIdentifier("theme_preview_android_ios", "drawable", activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.s8")) {
                resId = r.getIdentifier("theme_preview_android_s8", "drawable", activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.s8_no_unity")) {
                resId = r.getIdentifier("theme_preview_android_s8_no_unity", "drawable", activity.getPackageName());
            } else {
                // Other packages are checked first for a string resource that names their preview
                // drawable. If it is missing or names no drawable, the names in
                // PREVIEW_IMAGE_NAMES are tried in order. getIdentifier returns 0 when a name is
                // not found, so the first positive id wins.
                int previewNameId = r.getIdentifier("theme_preview1", "string",
                        themeContext.getPackageName());
                if (previewNameId > 0) {
                    String pkvName = r.getString(previewNameId);
                    resId = r.getIdentifier(pkvName, "drawable",
                            themeContext.getPackageName());
                }
                if (resId == 0) {
                    for (String previewImgName : PREVIEW_IMAGE_NAMES) {
                        resId = r.getIdentifier(previewImgName, "drawable",
                                themeContext.getPackageName());
                        if (resId > 0) {
                            break;
                        }
                    }
                }
            }

            cached[0] = PermissionUtils.decodeResource(r, resId, itemWidth, itemHeight);
        }
        return cached[0];
    }

    @Override
    public int getCount() {
        // A null theme list shows as an empty grid rather than throwing.
        return themes != null ? themes.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.theme_latest_view_item, parent, false);
        }
        LinearLayout description = convertView.findViewById(R.id.description_container);
        TextView name = convertView.findViewById(R.id.theme_name);
        ImageView likeIcon = convertView.findViewById(R.id.theme_like_icon);
        TextView likeNumTv = convertView.findViewById(R.id.theme_like_num);
        LinearLayout likeLayout = convertView.findViewById(R.id.theme_like);

        ImageView imageView = convertView.findViewById(R.id.image_view);

        // Every card is forced to the computed cell size, whatever size the layout gives it.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        imageView.setLayoutParams(params);

        final ThemeItem item = themes.get(position);
        // Online themes open the download screen with the item as an extra. Other themes go to
        // AppUtil.gotoGooglePlay with their package name.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (item.online) {
                    Intent intent = new Intent(activity, ThemeDownloadActivity.class);
                    intent.putExtra("theme_data", item);
                    activity.startActivity(intent);
                } else {
                    AppUtil.gotoGooglePlay(activity, item.packageName);
                }
            }
        });



        try {
            // A recycled view may still have a Picasso request running from its previous row.
            // Cancelling it stops that image from landing on this row, and the placeholder then
            // covers the old bitmap.
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(placeholderDrawable);
            // Themes that are not online show the preview from their package at once. A file or
            // Picasso image set below replaces it.
            if (!item.online) {
                Bitmap previewBitmap = loadBitmapForPackage(item.packageName);
                if (previewBitmap != null) {
                    imageView.setImageBitmap(previewBitmap);
                }
            }
            // The local file is used only for themes that are not online. Otherwise the labelled
            // block chooses a Picasso source. The default case breaks out of the block before
            // into(), which keeps whatever image is already set. A null packageName with no
            // previewUrl makes the switch throw, and the catch below then shows the placeholder.
            if (FileUtils.fileExists(item.filePath) && !item.online) {
                bindImage(imageView, item, position);
            } else loadPreview: {
                RequestCreator rc;
                if (item.previewUrl != null) {
                    rc = Picasso.get().load(item.previewUrl);

                    rc.placeholder(placeholderDrawable);
                    rc.priority(lowPriority ? Picasso.Priority.LOW : Picasso.Priority.HIGH);
        	} else{

                switch (item.packageName) {
                    case "com.oro.launcher.Native":
                        rc = Picasso.get().load(activity.getResources().getIdentifier("theme_preview_native", "drawable", activity.getPackageName()));
                        break;
                    case "com.oro.launcher.o":
                        rc = Picasso.get().load(activity.getResources().getIdentifier("theme_preview_android_o", "drawable", activity.getPackageName()));
                        break;
                    case "com.oro.launcher.o.round":
                        rc = Picasso.get().load(activity.getResources().getIdentifier("theme_preview_android_o_round", "drawable", activity.getPackageName()));
                        break;
                    case "com.oro.launcher.o.teardrop":
                        rc = Picasso.get().load(activity.getResources().getIdentifier("theme_preview_android_o_teardrop", "drawable", activity.getPackageName()));
                        break;
                    case "com.oro.launcher.o.square":
                        rc = Picasso.get().load(activity.getResources().getIdentifier("theme_preview_android_square", "drawable", activity.getPackageName()));
                        break;
                    case "com.oro.launcher.o.ios":
                        rc = Picasso.get().load(activity.getResources().getIdentifier("theme_preview_android_ios", "drawable", activity.getPackageName()));
                        break;
                    case "com.oro.launcher.o.s8":
                        rc = Picasso.get().load(activity.getResources().getIdentifier("theme_preview_android_s8", "drawable", activity.getPackageName()));
                        break;
                    case "com.oro.launcher.o.s8_no_unity":
                        rc = Picasso.get().load(activity.getResources().getIdentifier("theme_preview_android_s8_no_unity", "drawable", activity.getPackageName()));
                        break;
                    default:
                        // no bundled preview for this package: keep the image set above
                        break loadPreview;
                    }

                rc.placeholder(placeholderDrawable);
            }
            // No callback is passed, so a failed Picasso load leaves whatever image Picasso shows
            // on error.
            rc.into(imageView,null);
            }
        } catch (java.lang.OutOfMemoryError e) {
            System.gc();
            imageView.setImageDrawable(placeholderDrawable);
        } catch (Exception e) {

            imageView.setImageDrawable(placeholderDrawable);
        }

          //条目点赞的实现代码部分
          name.setText(item.name);
          // The stored count uses item.likeNum as its default. It is kept only if it is 0 or 1
          // above item.likeNum; otherwise it is reset to item.likeNum. With item.likeNum 20, a
          // stored 21 shows 21, while a stored 25 or 19 is reset to 20.
          likeNum = ThemeIconLoader.getThemeLikeNum(activity, item.name, item.likeNum);
          isLiked = ThemeIconLoader.getThemeIsLike(activity, item.name);
          if (likeNum - item.likeNum > 1 || likeNum - item.likeNum < 0) {
              likeNum = item.likeNum;
              ThemeIconLoader.setThemeLikeNum(activity, item.name, likeNum);
          }
          likeNumTv.setText(new StringBuilder("").append(likeNum).toString());
          item.liked = isLiked;
          likeIcon.setImageResource(isLiked ? R.drawable.ic_love_selected : R.drawable.ic_love);

          // Re-reads the stored count and liked flag on each tap, because the shared fields may
          // hold another row's values. It then toggles the like, adding or removing one like: with
          // a stored 21 and not liked, the view, the store and the item all become 22 and liked.
          likeLayout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  likeNum = ThemeIconLoader.getThemeLikeNum(activity, item.name, item.likeNum);
                  isLiked = ThemeIconLoader.getThemeIsLike(activity, item.name);
                  if (!isLiked) {
                      ThemeIconLoader.setLikeNumAdd(activity, item);
                      likeNumTv.setText(new StringBuilder("").append(likeNum + 1).toString());
                      ThemeIconLoader.setThemeLikeNum(activity, item.name, likeNum + 1);
                      item.likeNum = likeNum + 1;
                      likeIcon.setImageResource(R.drawable.ic_love_selected);
                      ThemeIconLoader.setThemeIsLike(activity, item.name, true);
                      item.liked = true;
                  } else {
                      ThemeIconLoader.setLikeNumMin(activity, item);
                      likeNumTv.setText(new StringBuilder("").append(likeNum - 1).toString());
                      ThemeIconLoader.setThemeLikeNum(activity, item.name, likeNum - 1);
                      item.likeNum = likeNum - 1;
                      likeIcon.setImageResource(R.drawable.ic_love);
                      ThemeIconLoader.setThemeIsLike(activity, item.name, false);
                      item.liked = false;
                  }
                  likeIcon.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.like_icon_anim));
            }
        });

        // The item is kept as the view's tag, so code holding only the view can get its ThemeItem.
        convertView.setTag(item);
        return convertView;
    }

    /**
     * Shows the decoded thumbnail, or the placeholder if decoding gives null. On null the file is
     * also removed through FileUtils, after loadThumbnail has already tried to delete it.
     * Out-of-memory errors are handled here as they are in getView.
     */
    private void bindImage(ImageView imageView, ThemeItem item, int position) {
        try {
            Bitmap bitmap = loadThumbnail(position, item.filePath);
            if (bitmap == null) {
                imageView.setImageDrawable(placeholderDrawable);
                FileUtils.deleteFile(item.filePath);
            } else {
                imageView.setImageDrawable(new BitmapDrawable(bitmap));
            }
        } catch (java.lang.OutOfMemoryError e) {
            System.gc();
            imageView.setImageDrawable(placeholderDrawable);
        }
    }

}
