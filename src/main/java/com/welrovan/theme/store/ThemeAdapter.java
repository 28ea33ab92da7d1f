/*
 * Binds a list of theme items to grid rows, each showing a preview image, a name, an optional
 * prime badge and a like toggle with its count. getView picks each row's preview source: drawables
 * inside an installed theme package, a preview file on disk, a Picasso download from previewUrl,
 * or bundled drawables for eight fixed package names. Bitmaps decoded from packages or files share
 * one small LRU cache keyed by package name. Each cache entry is a one-slot array that both
 * loadPreviewBitmap and loadCachedBitmap fill and read. Like counts and liked flags are kept
 * through ThemeIconLoader and checked against the item's own count on each bind, and release drops
 * the context, items and cached bitmaps.
 */
package com.welrovan.theme.store;

import com.torrovex.launcher.util.AppUtil;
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

import app.common.AlphaBlend;
import app.theme.icon.PermissionUtils;
import app.theme.icon.ThemeIconLoader;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.model.ThemeItem;
import com.welrovan.theme.store.config.StoreConfig;
import com.welrovan.theme.store.drawable.PlaceholderDrawable;
import com.welrovan.theme.store.util.DeviceUtils;
import com.welrovan.theme.store.util.FileUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

/**
 * 主题网格列表的适配器，显示预览图、名称和点赞数
 */
public class ThemeAdapter extends BaseAdapter {
    /**
     * Created from the context in the constructor and set to null by release, after which getView
     * cannot inflate rows.
     */
    protected LayoutInflater inflater;
    private Context context;
    /**
     * The caller's list itself is held, not a copy, so release empties the list the caller passed
     * in.
     */
    private List<ThemeItem> themes;
    /**
     * Target preview size in pixels, applied to every row's image and passed to the bitmap
     * decoders so that decoded bitmaps match a grid cell.
     */
    private int itemWidth;
    private int itemHeight;
    private int columns;
    /**
     * Scratch values written by every getView and every like click; they hold the last row bound
     * or clicked, not any particular row, which is why the click handler reads the stored values
     * again before using them.
     */
    private boolean isLiked;
    private int likeCount;
    /**
     * Shown while a download is pending and whenever loading fails or runs out of memory.
     */
    private final Drawable placeholderDrawable;
    /**
     * Keyed by package name; each value is a one-element array so a decoded bitmap can be filled
     * into an entry already in the cache. With the default entry size of one, at most 20 packages
     * are held.
     */
    private LruCache<String, Bitmap[]> bitmapCache;
    /**
     * When true, network previews requested afterwards are queued at Picasso's low priority
     * instead of high.
     */
    private boolean lowPriority = false;

    public ThemeAdapter(Context context, List<ThemeItem> theme) {
        this.context = context;
        placeholderDrawable = new PlaceholderDrawable(context);
        boolean small = ThemeTabActivity.isSmallScreen;
        if(small){
            Resources res = this.context.getResources();
        }

        bitmapCache = new LruCache<String,Bitmap[]>(20);
        themes = theme;

        Resources res = this.context.getResources();
        // The column count is a resource so it can differ per configuration; the item size below
        // is derived from it.
        columns = res.getInteger(R.integer.theme_grid_columns_online);
        int padding = 14;
        // Gaps of 14 dp sit before, between and after the columns, so columns + 1 gaps are
        // subtracted before dividing. Example: 1080 px wide, density 3 and 3 columns give (1080 -
        // 4 * 14 * 3) / 3 = 912 / 3 = 304 px.
        itemWidth = (int)((StoreConfig.screenWidth - (columns + 1) * padding * StoreConfig.density) / columns);
        // A fixed portrait ratio: a 304 px wide item is 541 px tall after the cast truncates
        // 541.12.
        itemHeight = (int)(itemWidth * 1.78f);

        inflater = (LayoutInflater) context.getSystemService(Context.
                LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list, which is also the state after release, reports an empty grid instead of
        // failing.
        if (themes != null) {
            return themes.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not stay with an item when the list changes.
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Throws for positions outside the list, and after release because the list is then null.
        return this.themes.get(position);
    }

    /**
     * Returns the file preview for the row's package, decoding filePath at item size only when the
     * shared cache slot is empty. If loadPreviewBitmap already filled the slot for this package,
     * that bitmap is returned and the file is not read. A null package name gets a fresh uncached
     * array, so the file is decoded on every call.
     */
    private Bitmap loadCachedBitmap(int position, String cachedThemeFile) {
        String key = themes.get(position).packageName;
        Bitmap[] cache = null;
        if (key != null) {
            cache = bitmapCache.get(key);
        }
        if (cache == null) {
            cache = new Bitmap[1];
            if (key != null) {
                // The empty array goes into the cache before decoding, so the decoded bitmap lands
                // in the cached entry through the same reference.
                bitmapCache.put(key, cache);
            }
        }
        if (cache[0] == null) {
            // 读取预览的图片
            cache[0] = PermissionUtils.decodeFile(cachedThemeFile, itemWidth, itemHeight);
            // A file that exists but cannot be decoded is removed so later binds do not keep
            // retrying it; the slot stays null and the caller shows the placeholder.
            if (cache[0] == null) {  //读取失败则删除该文件
                try {
                    File file = new File(cachedThemeFile);
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return cache[0];
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {
        // Recycled rows are reused as they come, so every view property set below must be set
        // again for each row, click listeners included.
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.theme_latest_view_item, parent, false);
        }

        final ThemeItem item = themes.get(position);
        TextView titleView = (TextView) v.findViewById(R.id.theme_name);
        ImageView image = (ImageView) v
                .findViewById(R.id.image_view);

        ImageView primeIcon = (ImageView) v.findViewById(R.id.prime_icon);
        // Some layouts may lack the prime badge, so its absence is tolerated.
        if (primeIcon != null) {
            if (item.isPrime) {
                primeIcon.setVisibility(View.VISIBLE);
            } else {
                primeIcon.setVisibility(View.GONE);
            }
        }


        // Forcing the computed cell size keeps every row the same size whatever image arrives.
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;
        image.setLayoutParams(lp);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online items open the download screen with the item as an extra; all other items
                // are handed by package name to AppUtil.gotoGooglePlay.
                if (item.online) {
                    Intent intent = new Intent(context, ThemeDownloadActivity.class);
                    intent.putExtra("theme_data", item);
                    context.startActivity(intent);
                } else {
                    AppUtil.gotoGooglePlay(context, item.packageName);
                }


            }
        });
        //点赞按钮
        final ImageView likeIcon = (ImageView)v.findViewById(R.id.theme_like_icon);
        final TextView likeNumText = (TextView)v.findViewById(R.id.theme_like_num);
        final LinearLayout like = (LinearLayout)v.findViewById(R.id.theme_like);

        //加载图片或者添加异步加载
        try {
            // A recycled view may still have a Picasso request from its previous row; cancelling
            // it keeps that request from later overwriting this row's image.
            Picasso.get().cancelRequest(image);
            // For items not online, the package's own preview is tried first; a later branch may
            // still replace it.
            if (!item.online) {
                Bitmap bitmap = null;
                bitmap = loadPreviewBitmap(item.packageName);
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                }
            }
            // Source order: a local file for items not online, then the remote URL, then bundled
            // drawables by package name. An online item with a file on disk still takes the URL
            // path.
            if (FileUtils.fileExists(item.filePath) && !item.online) {
                // 读取本地缓存的预览图片
                setThumbnail(image, item, position);
            } else if (item.previewUrl != null) {
                // 从服务器端的加载
                RequestCreator requestCreator = Picasso.get()
                        .load(item.previewUrl);
                requestCreator.placeholder(placeholderDrawable);
                // lowPriority is read at bind time, so setLowPriority affects only rows bound
                // afterwards.
                requestCreator.priority(lowPriority ? Picasso.Priority.LOW
                        : Picasso.Priority.HIGH);
                requestCreator.into(image, null);
            } else {
                // 应用内置的主题预览
                String packageName = item.packageName;
                RequestCreator requestCreator = null;
                // Switching on a null package name throws, which the catch below turns into the
                // placeholder; unknown names leave whatever image the view already holds.
                switch (packageName) {
                    case "com.oro.launcher.Native":
                        // getIdentifier returns 0 when the drawable name is not among this app's
                        // resources.
                        int resId1 = context.getResources().getIdentifier("theme_preview_native", "drawable",
                                context.getPackageName());
                        requestCreator = Picasso.get().load(resId1);
                        requestCreator.placeholder(placeholderDrawable);
                        requestCreator.into(image, null);
                        break;
                    case "com.oro.launcher.o":
                        int resId2 = context.getResources().getIdentifier("theme_preview_android_o", "drawable",
                                context.getPackageName());
                        requestCreator = Picasso.get().load(resId2);
                        requestCreator.placeholder(placeholderDrawable);
                        requestCreator.into(image, null);
                        break;
                    case "com.oro.launcher.o.round":
                        int resId3 = context.getResources().getIdentifier("theme_preview_android_o_round", "drawable",
                                context.getPackageName());
                        requestCreator = Picasso.get().load(resId3);
                        requestCreator.placeholder(placeholderDrawable);
                        requestCreator.into(image, null);
                        break;
                    case "com.oro.launcher.o.teardrop":
                        int resId4 = context.getResources().getIdentifier("theme_preview_android_o_teardrop", "drawable",
                                context.getPackageName());
                        requestCreator = Picasso.get().load(resId4);
                        requestCreator.placeholder(placeholderDrawable);
                        requestCreator.into(image, null);
                        break;
                    case "com.oro.launcher.o.square":
                        int resId5 = context.getResources().getIdentifier("theme_preview_android_square", "drawable",
                                context.getPackageName());
                        requestCreator = Picasso.get().load(resId5);
                        requestCreator.placeholder(placeholderDrawable);
                        requestCreator.into(image, null);
                        break;
                    case "com.oro.launcher.o.ios":
                        int resId6 = context.getResources().getIdentifier("theme_preview_android_ios", "drawable",
                                context.getPackageName());
                        requestCreator = Picasso.get().load(resId6);
                        requestCreator.placeholder(placeholderDrawable);
                        requestCreator.into(image, null);
                        break;
                    case "com.oro.launcher.o.s8":
                        int resId7 = context.getResources().getIdentifier("theme_preview_android_s8", "drawable",
                                context.getPackageName());
                        requestCreator = Picasso.get().load(resId7);
                        requestCreator.placeholder(placeholderDrawable);
                        requestCreator.into(image, null);
                        break;
                    case "com.oro.launcher.o.s8_no_unity":
                        int resId8 = context.getResources().getIdentifier("theme_preview_android_s8_no_unity", "drawable",
                                context.getPackageName());
                        requestCreator = Picasso.get().load(resId8);
                        requestCreator.placeholder(placeholderDrawable);
                        requestCreator.into(image, null);
                        break;

                    default:
                        break;
                }
            }

        } catch (OutOfMemoryError outOfMemoryError) {
            // Running out of memory while decoding falls back to the placeholder so one oversized
            // preview does not end the bind; the collection request is only a hint to the runtime.
            System.gc();
            image.setImageDrawable(placeholderDrawable);
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            image.setImageDrawable(placeholderDrawable);
            e.printStackTrace();
        }
        titleView.setText(item.name);

        //点赞个数缓存到本地
        likeCount = ThemeIconLoader.getThemeLikeNum(context, item.name, item.likeNum);
        isLiked = ThemeIconLoader.getThemeIsLike(context, item.name);

        //如果本地存储like个数与条目中的不一致则以条目为准
        if(likeCount - item.likeNum > 1 || likeCount - item.likeNum < 0){
            likeCount = item.likeNum;
            ThemeIconLoader.setThemeLikeNum(context,item.name,likeCount);
        }

        likeNumText.setText(AlphaBlend.newBuilder("").append(likeCount).toString());
        // The assignment inside the condition also copies the stored flag into item.liked.
        likeIcon.setImageResource((item.liked = isLiked) ? R.drawable.ic_love_selected : R.drawable.ic_love);
        //点赞按钮事件
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新获取本地存储的likeNum和isLike状态
                likeCount = ThemeIconLoader.getThemeLikeNum(context, item.name, item.likeNum);
                isLiked = ThemeIconLoader.getThemeIsLike(context, item.name);
                // Each click toggles: an unliked theme gains one like and becomes liked, a liked
                // one loses one and becomes unliked. Example: stored 10 and not liked shows 11,
                // stores 11 and sets the flag; the next click shows and stores 10 again.
                if(!isLiked){
                    //没点过赞
                    ThemeIconLoader.setLikeNumAdd(context, item);
                    likeNumText.setText(AlphaBlend.newBuilder("").append(likeCount + 1).toString());
                    ThemeIconLoader.setThemeLikeNum(context, item.name, likeCount + 1);//本地存储数量添加一
                    item.likeNum = likeCount + 1;
                    likeIcon.setImageResource(R.drawable.ic_love_selected);
                    ThemeIconLoader.setThemeIsLike(context, item.name, true);//设置已点赞
                    item.liked = true;
                }else{
                    //已经点过赞
                    ThemeIconLoader.setLikeNumMin(context, item);
                    likeNumText.setText(AlphaBlend.newBuilder("").append(likeCount - 1).toString());
                    ThemeIconLoader.setThemeLikeNum(context,item.name,likeCount - 1);//本地数量减一
                    item.likeNum = likeCount - 1;
                    likeIcon.setImageResource(R.drawable.ic_love);
                    ThemeIconLoader.setThemeIsLike(context, item.name, false);
                    item.liked = false;
                }

                // The icon animates on both like and unlike.
                likeIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.like_icon_anim));
            }
        });

        // The item is kept on the row view so other handlers can recover it from the view.
        v.setTag(item);
        return v;
    }

    /**
     * Shows the decoded file preview, or the placeholder when decoding returns null.
     */
    private void setThumbnail(ImageView imageView, ThemeItem groupItem, int position) {
        try {
            Bitmap bitmap;
            bitmap = loadCachedBitmap(position, groupItem.filePath);
            if (bitmap == null) {
                imageView.setImageDrawable(placeholderDrawable);
                // 文件存在但是读取失败，删除该文件
                FileUtils.deleteFile(groupItem.filePath);
            } else {
                imageView.setImageDrawable(new BitmapDrawable(bitmap));
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            // Same out-of-memory fallback as in getView, limited to this one image.
            System.gc();
            imageView.setImageDrawable(placeholderDrawable);
            outOfMemoryError.printStackTrace();
        }
    }

    // 读取预览图片时依次尝试的资源名
    public static final String[] previewResourceNames = { "theme_preview1", "theme_preview", "preview",
            "preview1", "themepreview" };

    // 从各个主题的apk中取得预览图片
    private Bitmap loadPreviewBitmap(String packageName) {
        // Returns the cached preview for packageName; otherwise it resolves a drawable id and
        // decodes it at item size into the cache slot. A cache entry whose slot is still empty is
        // replaced by a new array, so a decode that returned null is tried again on the next bind.
        Context wallpaperContext = null;
        Bitmap[] cache = null;

        // 读取缓存中的图片
        if (packageName != null) {
            cache = bitmapCache.get(packageName);
        }
        if (cache == null || cache[0] == null) {
            // Once release has nulled the list, nothing is loaded.
            if (themes == null) {
                return null;
            }
            try {
                // 连接到主题包
                wallpaperContext = context.createPackageContext(packageName,
                        Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e1) {
                // 如果有异常，则默认使用本地context
                wallpaperContext = context;
                e1.printStackTrace();
            }
            if (wallpaperContext == null) {
                return null;
            } else {
                cache = new Bitmap[1];
            }
            if (packageName != null) {
                // 把新建的缓存数组放入缓存中
                bitmapCache.put(packageName, cache);
            }
        }
        if (cache[0] == null) {
            // For the eight built-in names, the drawable names are resolved under this app's own
            // package name.
            Resources resources = wallpaperContext.getResources();
            int resId = 0;
            if (packageName.equals("com.oro.launcher.Native")) {
                resId = resources.getIdentifier("theme_preview_native", "drawable", context.getPackageName());
            }else if(packageName.equals("com.oro.launcher.o")){
                resId = resources.getIdentifier("theme_preview_android_o", "drawable", context.getPackageName());
            }else if(packageName.equals("com.oro.launcher.o.round")){
                resId = resources.getIdentifier("theme_preview_android_o_round", "drawable", context.getPackageName());
            }else if(packageName.equals("com.oro.launcher.o.teardrop")){
                resId = resources.getIdentifier("theme_preview_android_o_teardrop", "drawable", context.getPackageName());
            }else if(packageName.equals("com.oro.launcher.o.square")){
                resId = resources.getIdentifier("theme_preview_android_square", "drawable", context.getPackageName());
            }else if(packageName.equals("com.oro.launcher.o.ios")){
                resId = resources.getIdentifier("theme_preview_android_ios", "drawable", context.getPackageName());
            }else if(packageName.equals("com.oro.launcher.o.s8")){
                resId = resources.getIdentifier("theme_preview_android_s8", "drawable", context.getPackageName());
            }else if(packageName.equals("com.oro.launcher.o.s8_no_unity")){
                resId = resources.getIdentifier("theme_preview_android_s8_no_unity", "drawable", context.getPackageName());
            }else {
                // Third-party packages may name their preview in a string resource called
                // theme_preview1, whose value is then looked up as a drawable.
                Resources r = wallpaperContext.getResources();
                // 如果在此找到资源，则取得theme_preview1这个字段名字符串
                resId = r.getIdentifier("theme_preview1", "string",
                        wallpaperContext.getPackageName());
                if (resId > 0) {
                    resId = r.getIdentifier(r.getString(resId), "drawable",
                            wallpaperContext.getPackageName());
                }
                // Without that string or its drawable, the fixed names are tried in array order
                // and the first one found wins; resId stays 0 if none exists.
                if (resId == 0) {
                    // 取得 "theme_preview1", "theme_preview", "preview",
                    // "preview1", "themepreview"这个字符串
                    for (int i = 0; i < previewResourceNames.length; i++) {
                        resId = r.getIdentifier(previewResourceNames[i], "drawable",
                                wallpaperContext.getPackageName());
                        if (resId > 0) {
                            break;
                        }

                    }

                }
            }

            // The result is stored in the cached array, so later calls for the same package skip
            // the lookup and decode.
            cache[0] = PermissionUtils.decodeResource(resources,
                    resId, itemWidth, itemHeight);

        }
        return cache[0];
    }


    /**
     * Called when the grid is torn down: drops the context and inflater, recycles each item,
     * empties and nulls the list and evicts every cached bitmap. getCount then reports 0.
     */
    public void release() {
        context = null;
        inflater = null;
        for(ThemeItem item :themes) {
            item.recycle();
        }
        themes.clear();
        themes = null;
        if (bitmapCache != null) {
            bitmapCache.evictAll();
        }
    }

    /**
     * Only Picasso requests made in later getView calls use the new priority; requests already
     * started are not changed here.
     */
    public void setLowPriority(boolean lowPriority) {
        this.lowPriority = lowPriority;
    }
}
