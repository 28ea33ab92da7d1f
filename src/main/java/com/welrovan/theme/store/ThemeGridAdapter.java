/*
 * Grid adapter that shows theme previews with a name, a like count and a like toggle, plus one
 * extra trailing cell that opens another page. A preview can come from several places: a stored
 * file decoded by loadLocalBitmap, a drawable inside an installed package or this app via
 * loadPreviewBitmap, or a remote URL or built-in drawable loaded with Picasso. Decoded bitmaps are
 * cached per package name in single-slot arrays, so the slot can exist before it is filled. Like
 * counts and liked state are read and written through ThemeIconLoader on every bind and every tap.
 */
package com.welrovan.theme.store;

import com.torrovex.launcher.util.AppUtil;
import com.welrovan.theme.store.model.ThemeItem;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.StoreConfig;
import com.welrovan.theme.store.util.DeviceUtils;
import com.welrovan.theme.store.util.FileUtils;
import com.welrovan.theme.store.drawable.PlaceholderDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.theme.icon.PermissionUtils;
import app.theme.icon.ThemeIconLoader;

import java.io.File;
import java.util.List;

public class ThemeGridAdapter extends BaseAdapter {
    /**
     * Drawable names tried in this order inside an external theme package when it has no
     * "theme_preview1" string resource naming its preview. The first one that exists is used.
     */
    public static final String[] previewNames = new String[]{"theme_preview1", "theme_preview", "preview", "preview1", "themepreview"};
    /**
     * Keyed by package name and shared by loadLocalBitmap and loadPreviewBitmap, so whichever
     * fills a package's slot first supplies its bitmap to both. Each value is a one-element array
     * that is stored before decoding and filled in place. sizeOf is not overridden, so the
     * capacity of 10 counts entries rather than bytes.
     */
    private LruCache<String, Bitmap[]> bitmapCache;
    private int columnCount;
    private final Drawable placeholderDrawable;
    protected LayoutInflater inflater;
    /**
     * Lowers the Picasso priority of remote preview requests while the grid scrolls. It only
     * affects requests made in later binds.
     */
    private boolean isScrolling = false;
    /**
     * Set once in the constructor and used both as the cell's image size and as the target size
     * for decoding.
     */
    private int itemWidth;
    private int itemHeight;
    private List<ThemeItem> items;
    private Activity activity;

    /**
     * Items without a package name get a fresh array that is never cached, so their file is
     * decoded on every bind. Once a decode fails, the file is deleted. As a result, the next bind
     * of that offline item fails FileUtils.fileExists and falls through to the URL or built-in
     * preview path in getView.
     */
    private Bitmap loadLocalBitmap(int position, String path) {
        String packageName = items.get(position).packageName;
        Bitmap[] bitmaps = null;
        if (packageName != null) {
            bitmaps = bitmapCache.get(packageName);
        }
        if (bitmaps == null) {
            bitmaps = new Bitmap[1];
            if (packageName != null) {
                bitmapCache.put(packageName, bitmaps);
            }
        }
        if (bitmaps[0] == null) {
            bitmaps[0] = PermissionUtils.decodeFile(path, itemWidth, itemHeight);
            if (bitmaps[0] == null) {
                // the file could not be decoded, drop it
                try {
                    // A failed delete is ignored; the placeholder is shown either way.
                    new File(path).delete();
                } catch (Exception e) {
                }
            }
        }
        return bitmaps[0];
    }

    /**
     * Returns the cached bitmap directly when the slot is filled; in that case no package context
     * is created. Otherwise it resolves a drawable id for the package and decodes it at cell size
     * into the cached slot.
     */
    private Bitmap loadPreviewBitmap(String packageName) {
        Bitmap[] bitmaps = null;
        if (packageName != null) {
            bitmaps = bitmapCache.get(packageName);
        }
        int identifier = 0;
        Context context = null;
        // This branch runs whenever the slot is missing or empty, which guarantees that context is
        // set before resources are read below. A cached array with an empty slot is replaced by a
        // new one.
        if (bitmaps == null || bitmaps[0] == null) {
            // A null items list means release() has already run.
            if (items == null) {
                return null;
            }
            try {
                context = activity.createPackageContext(packageName,
                        Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException ignored) {
                // When the package is not installed, the lookup falls back to this app's own
                // context and resources.
                context = activity;
            }
            if (context == null) {
                return null;
            }
            bitmaps = new Bitmap[1];
            if (packageName != null) {
                bitmapCache.put(packageName, bitmaps);
            }
        }
        if (bitmaps[0] == null) {
            Resources resources = context.getResources();
            // The eight built-in theme names map to drawables in this app's own package rather
            // than the theme package.
            if (packageName.equals("com.oro.launcher.Native")) {
                identifier = resources.getIdentifier("theme_preview_native", "drawable", activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o")) {
                identifier = resources.getIdentifier("theme_preview_android_o", "drawable", activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.round")) {
                identifier = resources.getIdentifier("theme_preview_android_o_round", "drawable", activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.teardrop")) {
                identifier = resources.getIdentifier("theme_preview_android_o_teardrop", "drawable", activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.square")) {
                identifier = resources.getIdentifier("theme_preview_android_square", "drawable", activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.ios")) {
                identifier = resources.getIdentifier("theme_preview_android_ios", "drawable", activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.s8")) {
                identifier = resources.getIdentifier("theme_preview_android_s8", "drawable", activity.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.s8_no_unity")) {
                identifier = resources.getIdentifier("theme_preview_android_s8_no_unity", "drawable", activity.getPackageName());
            } else {
                // external theme: the preview drawable is named by a string resource or by a known name
                Resources packageResources = context.getResources();
                // The value of this string resource is itself the name of the preview drawable
                // inside the theme package.
                int nameRes = packageResources.getIdentifier("theme_preview1", "string", context.getPackageName());
                if (nameRes > 0) {
                    identifier = packageResources.getIdentifier(packageResources.getString(nameRes), "drawable", context.getPackageName());
                }
                if (identifier == 0) {
                    final int maxIndex = previewNames.length;
                    for (int index = 0; index < maxIndex; ++index) {
                        identifier = packageResources.getIdentifier(previewNames[index], "drawable", context.getPackageName());
                        if (identifier > 0) {
                            break;
                        }
                    }
                }
            }
            // If nothing matched, identifier is still 0 when it is passed to the decoder.
            bitmaps[0] = PermissionUtils.decodeResource(resources, identifier, itemWidth, itemHeight);
        }
        return bitmaps[0];
    }

    @Override
    public int getCount() {
        // There is one cell more than there are items; the last position holds the "more themes"
        // tile. For example, 5 items give 6 cells, with position 5 as the tile. After release()
        // this returns 0.
        if (items != null) {
            return items.size() + 1;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The constructor keeps the caller's list reference, so clear() empties that list for the
     * caller too. Each item is recycled first.
     */
    public void release() {
        activity = null;
        inflater = null;
        for (ThemeItem item : items) {
            item.recycle();
        }
        items.clear();
        items = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // A recycled view keeps its previous listeners, image and visibility states; the
            // branches below overwrite the ones they handle.
            convertView = inflater.inflate(R.layout.theme_latest_view_item, parent, false);
        }


        final LinearLayout descriptionContainer = convertView.findViewById(R.id.description_container);
        final TextView nameView = convertView.findViewById(R.id.theme_name);

        final ImageView likeIcon = convertView.findViewById(R.id.theme_like_icon);
        final TextView likeCountView = convertView.findViewById(R.id.theme_like_num);
        final LinearLayout likeContainer = convertView.findViewById(R.id.theme_like);

        final ImageView imageView = convertView.findViewById(R.id.image_view);
        final ImageView primeIcon = convertView.findViewById(R.id.prime_icon);

        // Every cell's image is forced to the computed itemWidth by itemHeight, whatever the
        // layout file says.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        imageView.setLayoutParams(params);

        // This is the trailing tile. When it starts a new row its description is GONE. When it
        // shares a row with items the description is INVISIBLE, which still takes space, so the
        // tile lines up with its neighbours. For example, with 2 columns and 5 items, position 5
        // gives 5 % 2 = 1, so INVISIBLE. With 4 items, position 4 gives 0, so GONE. Any other
        // column count leaves visibility unchanged.
        if (position == items.size()) {
            if (columnCount == 2) {
                if (position % 2 == 0) {
                    descriptionContainer.setVisibility(View.GONE);
                } else if (position % 2 == 1) {
                    descriptionContainer.setVisibility(View.INVISIBLE);
                }
            } else if (columnCount == 3) {
                if (position % 3 == 0) {
                    descriptionContainer.setVisibility(View.GONE);
                } else if (position % 3 == 1 || position % 3 == 2) {
                    descriptionContainer.setVisibility(View.INVISIBLE);
                }
            }

            Picasso.get().load(R.drawable.theme_latest_more_themes).into(imageView, null);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tile switches to page 1 only when the host is a ThemeTabActivity;
                    // otherwise the tap does nothing.
                    if (activity instanceof ThemeTabActivity) {
                        ((ThemeTabActivity) activity).selectPage(1);
                    }
                }
            });
        } else if (position < items.size()) {
            // The description is reset here because this recycled view may have shown the tile
            // before.
            descriptionContainer.setVisibility(View.VISIBLE);

            final ThemeItem item = items.get(position);
            if (primeIcon != null) {
                if (item.isPrime) {
                    primeIcon.setVisibility(View.VISIBLE);
                } else {
                    primeIcon.setVisibility(View.GONE);
                }
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Online items open ThemeDownloadActivity with the whole item as the
                    // "theme_data" extra. Offline items are passed by package name to
                    // AppUtil.gotoGooglePlay.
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
                // For an installed theme, a preview from the package's drawables is shown first. A
                // stored file, when present, replaces it just below.
                if (!item.online) {
                    Bitmap bitmap = loadPreviewBitmap(item.packageName);
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }

                // Stored files are used only for offline items. Cancelling any pending Picasso
                // request stops an earlier load on this recycled view from overwriting the local
                // image later.
                if (FileUtils.fileExists(item.localPath) && !item.online) {
                    Picasso.get().cancelRequest(imageView);
                    setPreviewImage(imageView, item, position);
                } else {
                    RequestCreator requestCreator;
                    // Online items always take this path, as do offline items without a stored
                    // file.
                    if (item.previewUrl != null) {
                        requestCreator = Picasso.get().load(item.previewUrl);
                        requestCreator.placeholder(placeholderDrawable);
                        requestCreator.priority(isScrolling ? Picasso.Priority.LOW : Picasso.Priority.HIGH);
                    } else {
                        int identifier = 0;
                        boolean builtInTheme = true;
                        // A null package name makes the switch throw a NullPointerException, which
                        // the generic catch below turns into the placeholder.
                        switch (item.packageName) {
                            case "com.oro.launcher.Native":
                                identifier = activity.getResources().getIdentifier("theme_preview_native", "drawable", activity.getPackageName());
                                break;
                            case "com.oro.launcher.o":
                                identifier = activity.getResources().getIdentifier("theme_preview_android_o", "drawable", activity.getPackageName());
                                break;
                            case "com.oro.launcher.o.round":
                                identifier = activity.getResources().getIdentifier("theme_preview_android_o_round", "drawable", activity.getPackageName());
                                break;
                            case "com.oro.launcher.o.teardrop":
                                identifier = activity.getResources().getIdentifier("theme_preview_android_o_teardrop", "drawable", activity.getPackageName());
                                break;
                            case "com.oro.launcher.o.square":
                                identifier = activity.getResources().getIdentifier("theme_preview_android_square", "drawable", activity.getPackageName());
                                break;
                            case "com.oro.launcher.o.ios":
                                identifier = activity.getResources().getIdentifier("theme_preview_android_ios", "drawable", activity.getPackageName());
                                break;
                            case "com.oro.launcher.o.s8":
                                identifier = activity.getResources().getIdentifier("theme_preview_android_s8", "drawable", activity.getPackageName());
                                break;
                            case "com.oro.launcher.o.s8_no_unity":
                                identifier = activity.getResources().getIdentifier("theme_preview_android_s8_no_unity", "drawable", activity.getPackageName());
                                break;
                            default:
                                builtInTheme = false;
                                break;
                        }
                        if (builtInTheme) {
                            requestCreator = Picasso.get().load(identifier);
                            requestCreator.placeholder(placeholderDrawable);
                        } else {
                            // unknown theme without preview url: leave the image as it is
                            requestCreator = null;
                        }
                    }
                    if (requestCreator != null) {
                        requestCreator.into(imageView, null);
                    }
                }
            } catch (OutOfMemoryError e) {
                System.gc();
                imageView.setImageDrawable(placeholderDrawable);
            } catch (Exception e) {
                imageView.setImageDrawable(placeholderDrawable);
            }

            nameView.setText(item.name);

            // The stored count is read with the server's likeNum as its default. It is kept only
            // if it is the server count or one above it, which leaves room for this user's own
            // like. For example, with likeNum 10, a stored 11 stays; a stored 13 or 9 is reset to
            // 10 and written back.
            likeCount = ThemeIconLoader.getThemeLikeNum(activity, item.name, item.likeNum);
            isLiked = ThemeIconLoader.getThemeIsLike(activity, item.name);

            if (likeCount - item.likeNum > 1 || likeCount - item.likeNum < 0) {
                likeCount = item.likeNum;
                ThemeIconLoader.setThemeLikeNum(activity, item.name, likeCount);
            }
            likeCountView.setText("" + likeCount);

            // The item's liked flag is synced with the stored state on each bind.
            item.liked = isLiked;
            likeIcon.setImageResource(isLiked ? R.drawable.ic_love_selected : R.drawable.ic_love);
            // The listener re-reads the stored count and state because likeCount and isLiked are
            // adapter-wide fields that every later bind overwrites. A tap toggles the state: for
            // example, a stored 10 and not liked shows 11, stores 11, sets item.likeNum to 11 and
            // marks the item liked. The reverse tap goes back to 10.
            likeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeCount = ThemeIconLoader.getThemeLikeNum(activity, item.name, item.likeNum);
                    isLiked = ThemeIconLoader.getThemeIsLike(activity, item.name);
                    if (!isLiked) {
                        ThemeIconLoader.setLikeNumAdd(activity, item);
                        likeCountView.setText("" + (likeCount + 1));
                        ThemeIconLoader.setThemeLikeNum(activity, item.name, likeCount + 1);
                        item.likeNum = likeCount + 1;
                        likeIcon.setImageResource(R.drawable.ic_love_selected);
                        ThemeIconLoader.setThemeIsLike(activity, item.name, true);
                        item.liked = true;
                    } else {
                        ThemeIconLoader.setLikeNumMin(activity, item);
                        likeCountView.setText("" + (likeCount - 1));
                        ThemeIconLoader.setThemeLikeNum(activity, item.name, likeCount - 1);
                        item.likeNum = likeCount - 1;
                        likeIcon.setImageResource(R.drawable.ic_love);
                        ThemeIconLoader.setThemeIsLike(activity, item.name, false);
                        item.liked = false;
                    }
                    Animation loveAnim = AnimationUtils.loadAnimation(activity, R.anim.like_icon_anim);
                    likeIcon.startAnimation(loveAnim);
                }
            });
            // The item is stored as the view's tag only for real items; the tile's view keeps
            // whatever tag it had before.
            convertView.setTag(item);
        }
        return convertView;
    }

    public void setScrolling(boolean scrolling) {

        this.isScrolling = scrolling;
    }

    /**
     * The context must be an Activity, since it is cast and kept for starting activities and
     * resource lookups.
     */
    public ThemeGridAdapter(Context context, List<ThemeItem> items) {
        this.activity = (Activity) context;
        placeholderDrawable = new PlaceholderDrawable(context);
        if (ThemeTabActivity.isSmallScreen) activity.getResources();
        bitmapCache = new LruCache<>(10);
        this.items = items;
        columnCount = activity.getResources().getInteger(R.integer.theme_grid_columns_online);
        // The width is the screen width minus (columns + 1) gutters of 14 dp, split evenly across
        // the columns, and the height is 1.78 times the width. For example, with a width of 1080,
        // density 3 and 2 columns: (1080 - 14 * 3 * 3) / 2 = 477 wide and 849 high.
        itemWidth = (int) ((StoreConfig.screenWidth - 14 * (columnCount + 1) * StoreConfig.density) / columnCount);
        itemHeight = (int) (itemWidth * 1.78f);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * These are scratch fields shared by every cell and overwritten on each bind and each like
     * tap, so they only hold the values from the latest one.
     */
    private Boolean isLiked;
    private int likeCount;

    /**
     * Shows the decoded stored file, or the placeholder when decoding fails. On failure it also
     * deletes the file, so the next bind uses the other preview sources.
     */
    private void setPreviewImage(ImageView imageView, ThemeItem item, int position) {
        try {
            Bitmap bitmap = loadLocalBitmap(position, item.localPath);
            if (bitmap == null) {
                imageView.setImageDrawable(placeholderDrawable);
                FileUtils.deleteFile(item.localPath);
            } else {
                imageView.setImageDrawable(new BitmapDrawable(bitmap));
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            imageView.setImageDrawable(placeholderDrawable);
        }
    }
}
