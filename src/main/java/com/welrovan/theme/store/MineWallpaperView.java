/*
 * Shows the user's local wallpapers in a square-celled grid with a picker cell first, and applies
 * or deletes the wallpaper behind a tapped cell. onCreate reads the file list from
 * FileUtils2.getThemePaths, turns each path into a LocalWallpaper whose type comes from a keyword
 * in the path, and binds both lists to WallpaperGridAdapter. A tap sends a static image to the
 * cropper or set activity, or saves settings and starts the matching live wallpaper service. A
 * long press offers deletion, and the grid is rebuilt after it. Static helpers can list installed
 * theme packages and copy each package's declared wallpaper resource into a cache file.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.StoreConfig;
import com.welrovan.theme.store.livewallpaper.WallpaperHelper;
import com.welrovan.theme.store.livewallpaper.bezierclock.BezierWallpaperService;
import com.welrovan.theme.store.livewallpaper.gradient.GradientWallpaperService;
import com.welrovan.theme.store.livewallpaper.hypnoclock.Clock2WallpaperService;
import com.welrovan.theme.store.livewallpaper.particle.ParticleWallpaperServices;
import com.welrovan.theme.store.livewallpaper.space.SpaceWallpaperServices;
import com.welrovan.theme.store.livewallpaper.videowallpaper.VideoPreviewActivity;
import com.welrovan.theme.store.livewallpaper.videowallpaper.VideoWallpaperHelper;
import com.welrovan.theme.store.livewallpaper.videowallpaper.VideoWallpaperService;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ01WallpaperServices;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ02WallpaperServices;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ03WallpaperServices;
import com.welrovan.theme.store.model.ThemeItem;
import com.welrovan.theme.store.util.FileUtils;
import com.welrovan.theme.store.util.FileUtils2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MineWallpaperView extends TabView {

    /**
     * One grid entry: the path it was built from, its type keyword ("normal" for plain images),
     * and the file name with the type keyword removed, which names the live wallpaper's assets.
     */
    public class LocalWallpaper {
        public String path;
        public String type;
        public String config;
    }

    /**
     * Kept index-aligned with wallpaperPaths, since both are rebuilt together from the same path
     * list; grid position p maps to index p - 1 in each.
     */
    private ArrayList<LocalWallpaper> wallpaperItems;
    /**
     * Source of the grid's cell count and thumbnails, read by the adapter.
     */
    private List<String> wallpaperPaths;
    private GridView gridView;
    private WallpaperGridAdapter adapter;
    /**
     * The constructing Context cast to Activity; used to start activities for results, register
     * receivers and show dialogs.
     */
    private Activity activity;
    private ColorDrawable placeholderDrawable;
    /**
     * Filled by loadThemePackages, one entry per package name; copyThemeWallpapers requires it to
     * be non-null.
     */
    private List<ThemeItem> packageInfos;
    private VideoWallpaperService videoService;
    /**
     * Set as a side effect of checkVideoExists and then saved for the video wallpaper service, so
     * that check must run before the save.
     */
    private String videoPath;

    /**
     * The first matching keyword wins, and the match runs against the full path, folders included.
     * Example: "/w/thumb/gradient_blue.png" gives file name "gradient_blue", type "gradient" and
     * config "_blue". A path containing both "space" and "particle" becomes "space" because that
     * test comes first. Paths matching no keyword become "normal" with config left null. The
     * returned list has one entry per input path, in the same order.
     */
    private ArrayList<LocalWallpaper> buildWallpaperItems(List<String> filePaths) {
        ArrayList<LocalWallpaper> tmpWallpaperItems = new ArrayList<>();
        for (String path: filePaths) {
            LocalWallpaper item = new LocalWallpaper();
            item.path = path;
            String fileName = new File(path).getName();
            fileName = fileName.replace(".png", "");
            if (path.contains("type_water_ripple_wallpaper")) {
                item.type = "type_water_ripple_wallpaper";
                item.config = fileName.replace(item.type, "");
            } else if (path.contains("type_video_wallpaper")) {
                item.type = "type_video_wallpaper";
                item.config = fileName.replace(item.type, "");
            } else if (path.contains("gradient")) {
                item.type = "gradient";
                item.config = fileName.replace(item.type, "");
            } else if (path.contains("bezier_clock")) {
                item.type = "bezier_clock";
                item.config = fileName.replace(item.type, "");
            } else if (path.contains("hypnotic_clock")) {
                item.type = "hypnotic_clock";
                item.config = fileName.replace(item.type, "");
            } else if (path.contains("space")) {
                item.type = "space";
                item.config = fileName.replace(item.type, "");
            } else if (path.contains("particle")) {
                item.type = "particle";
                item.config = fileName.replace(item.type, "");
            }else if (path.contains("xperiaz01")) {
                item.type = "xperiaz01";
                item.config = fileName.replace(item.type, "");
            }else if (path.contains("xperiaz02")) {
                item.type = "xperiaz02";
                item.config = fileName.replace(item.type, "");
            }else if (path.contains("xperiaz03")) {
                item.type = "xperiaz03";
                item.config = fileName.replace(item.type, "");
            } else {
                item.type = "normal";
            }
            tmpWallpaperItems.add(item);
        }
        return tmpWallpaperItems;
    }

    /**
     * Rebuilds the grid once when "action_theme_install_update" is broadcast, then unregisters
     * itself and clears the field so onDestroy does not unregister it a second time.
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            wallpaperPaths = FileUtils2.getThemePaths();
            wallpaperItems = buildWallpaperItems(wallpaperPaths);
            adapter.notifyDataSetChanged();

            activity.unregisterReceiver(installReceiver);
            installReceiver = null;
        }
    };

    /**
     * Cell 0 is the picker; any other cell's position is decremented to index wallpaperItems. The
     * checks on id rely on getItemId returning the position.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (id == 0) {
                // the first cell picks a picture from another app
                openImagePicker(MineWallpaperView.this);
            } else {
                // Turns the grid position into an index into wallpaperItems, because cell 0 holds
                // no wallpaper; the decremented value is also what gets passed to
                // VideoPreviewActivity.
                position--;
                LocalWallpaper item = wallpaperItems.get(position);
                if (item.type.equals("normal")) {
                    Intent intent = new Intent();
                    if (WallpaperTabActivity.isWinnerLauncher) {
                        intent.setClass(getContext(), WallpaperCropperActivity.class);
                    } else {
                        intent.setClass(getContext(), WallpaperSetActivity.class);
                    }
                    // Works out the full-size image from the thumbnail path. Example:
                    // "/w/thumb/abc.png" becomes "/w/abc.jpg"; if that file is absent it tries
                    // "/w/abc.jpeg", and if that is absent too it ends at "/w/abc.png", which is
                    // used without checking that it exists.
                    String filePath = item.path.replace("thumb/", "").replace(".png", ".jpg");
                    File file = new File(filePath);
                    if (!file.exists()) {
                        filePath = filePath.replace(".jpg", ".jpeg");
                        file = new File(filePath);
                        if (!file.exists()) {
                            filePath = filePath.replace(".jpeg", ".png");
                        }
                    }
                    Uri uri = Uri.fromFile(new File(filePath));
                    intent.setData(uri);
                    // Request code 1 matches the code that onActivityResult handles.
                    activity.startActivityForResult(intent, 1);
                } else if (item.type.equals("type_water_ripple_wallpaper")) {
                    com.welrovan.theme.store.livewallpaper.WallpaperItem wallpaperItem = new com.welrovan.theme.store.livewallpaper.WallpaperItem(item.type, item.config);
                    String path = wallpaperItem.getBackgroundPath();
                    String thumbPath = wallpaperItem.getMaskPath();
                    // The background and mask paths are resolved under
                    // KKStoreTabHostActivity.sdCardPath only for the existence check; the helper
                    // gets the relative paths, and nothing is set unless both files exist.
                    File file = new File(KKStoreTabHostActivity.sdCardPath + File.separator + path);
                    File thumbFile = new File(KKStoreTabHostActivity.sdCardPath + File.separator + thumbPath);
                    if (file.exists() && thumbFile.exists()) {
                        WallpaperHelper.setWaterRippleWallpaper(activity, path, thumbPath);
                    }
                } else if (item.type.equals("type_video_wallpaper")) {
                    String videoName = item.config;
                    // checkVideoExists must come first, because it fills videoPath, which is saved
                    // just below.
                    if (checkVideoExists(MineWallpaperView.this, videoName)) {
                        boolean isServiceRunning = WallpaperHelper.isLiveWallpaperRunning(activity, VideoWallpaperService.class.getName());
                        // When the video service is not the running live wallpaper, the path and
                        // name are stored and the system chooser is opened; otherwise a preview is
                        // opened for this video.
                        if (!isServiceRunning) {
                            VideoWallpaperHelper.saveVideoPath(activity, videoPath);
                            VideoWallpaperHelper.saveVideoName(activity, videoName);
                            videoService.openLiveWallpaperChooser(activity);
                        } else {
                            VideoPreviewActivity.start(activity, position, null, null, videoName, 0);
                        }
                    }
                } else if (item.type.equals("gradient")) {
                    // The gradient type needs no asset file, so the service starts without any
                    // existence check.
                    WallpaperHelper.setLiveWallpaper(activity, GradientWallpaperService.class);
                } else if (item.type.equals("bezier_clock")) {
                    com.welrovan.theme.store.livewallpaper.WallpaperItem wallpaperItem = new com.welrovan.theme.store.livewallpaper.WallpaperItem(item.type, item.config);
                    String path = wallpaperItem.getBackgroundPath();
                    // The background path is checked as given, without the sdCardPath prefix that
                    // the particle and xperiaz types use.
                    File file = new File(path);
                    if (file.exists()) {
                        WallpaperHelper.saveBezierBackground(activity, path);
                        WallpaperHelper.setLiveWallpaper(activity, BezierWallpaperService.class);
                    }
                } else if (item.type.equals("hypnotic_clock")) {
                    com.welrovan.theme.store.livewallpaper.WallpaperItem wallpaperItem = new com.welrovan.theme.store.livewallpaper.WallpaperItem(item.type, item.config);
                    String path = wallpaperItem.getBackgroundPath();
                    File file = new File(path);
                    if (file.exists()) {
                        WallpaperHelper.saveHypnoticBackground(activity, path);
                        WallpaperHelper.setLiveWallpaper(activity, Clock2WallpaperService.class);
                    }
                } else if (item.type.equals("particle")) {
                    com.welrovan.theme.store.livewallpaper.WallpaperItem wallpaperItem = new com.welrovan.theme.store.livewallpaper.WallpaperItem(item.type, item.config);
                    String path = wallpaperItem.getBackgroundPath();
                    // The existence check uses the prefixed path, but the unprefixed relative path
                    // is what gets saved for the service.
                    File file = new File(KKStoreTabHostActivity.sdCardPath + File.separator + path);
                    if (file.exists()) {
                        WallpaperHelper.saveParticleBackground(activity, path);
                        WallpaperHelper.setLiveWallpaper(activity, ParticleWallpaperServices.class);
                    }
                }else if (item.type.equals("xperiaz01")) {
                    com.welrovan.theme.store.livewallpaper.WallpaperItem wallpaperItem = new com.welrovan.theme.store.livewallpaper.WallpaperItem(item.type, item.config);
                    String path = wallpaperItem.getBackgroundPath();
                    File file = new File(KKStoreTabHostActivity.sdCardPath + File.separator + path);
                    if (file.exists()) {
                        WallpaperHelper.saveXperiaZ01Background(activity, path);
                        WallpaperHelper.setLiveWallpaper(activity, XperiaZ01WallpaperServices.class);
                    }
                }else if (item.type.equals("xperiaz02")) {
                    com.welrovan.theme.store.livewallpaper.WallpaperItem wallpaperItem = new com.welrovan.theme.store.livewallpaper.WallpaperItem(item.type, item.config);
                    String path = wallpaperItem.getBackgroundPath();
                    File file = new File(KKStoreTabHostActivity.sdCardPath + File.separator + path);
                    if (file.exists()) {
                        WallpaperHelper.saveXperiaZ02Background(activity, path);
                        WallpaperHelper.setLiveWallpaper(activity, XperiaZ02WallpaperServices.class);
                    }
                }else if (item.type.equals("xperiaz03")) {
                    com.welrovan.theme.store.livewallpaper.WallpaperItem wallpaperItem = new com.welrovan.theme.store.livewallpaper.WallpaperItem(item.type, item.config);
                    String path = wallpaperItem.getBackgroundPath();
                    File file = new File(KKStoreTabHostActivity.sdCardPath + File.separator + path);
                    if (file.exists()) {
                        WallpaperHelper.saveXperiaZ03Background(activity, path);
                        WallpaperHelper.setLiveWallpaper(activity, XperiaZ03WallpaperServices.class);
                    }
                } else if (item.type.equals("space")) {
                    com.welrovan.theme.store.livewallpaper.WallpaperItem wallpaperItem = new com.welrovan.theme.store.livewallpaper.WallpaperItem(item.type, item.config);
                    // For space, the zip's existence decides whether to go ahead, but the service
                    // is given the folder path.
                    String path = wallpaperItem.getZipPath();
                    File file = new File(path);
                    if (file.exists()) {
                        String filter = wallpaperItem.getFolderPath();
                        WallpaperHelper.saveSpaceResDir(activity, filter);
                        WallpaperHelper.setLiveWallpaper(activity, SpaceWallpaperServices.class);
                    }
                }
            }
        }
    };

    /**
     * A long press on the picker cell is consumed and shows nothing. On any other cell a confirm
     * dialog opens, and its delete action uses the cell's tag, which bindItemImage sets to the
     * thumbnail name without ".png".
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (id == 0) {
                return true;
            }
            position--;
            LocalWallpaper item = wallpaperItems.get(position);
            new AlertDialog.Builder(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert).setMessage(R.string.theme_lib_message_delete_wallpaper).
                    setPositiveButton(R.string.theme_lib_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A plain image may be cached as jpg, png or jpeg, so all three cache
                            // names are deleted along with the theme thumbnail.
                            if (item.type.equals("normal")) {
                                String tag = view.getTag().toString();
                                FileUtils2.deleteCacheFile(tag + ".jpg");
                                FileUtils2.deleteCacheFile(tag + ".png");
                                FileUtils2.deleteCacheFile(tag + ".jpeg");
                                FileUtils2.deleteThemeFile(tag + ".png");
                            } else {
                                FileUtils2.deleteThemeFile(view.getTag().toString() + ".png");
                                Context context = getContext();
                                String type = item.type;
                                String name = item.config;
                                // If external storage is unavailable, only the thumbnail is
                                // removed, but the grid is still rebuilt below.
                                File externalFilesDir = context.getExternalFilesDir(null);
                                if (externalFilesDir != null) {
                                    String fileName;
                                    File mediaFile;
                                    File zipFile;
                                    if (type.equals("type_video_wallpaper")) {
                                        // Video assets sit as <config>.jpg and <config>.mp4 in
                                        // VideoWallpaper under the app's external files directory.
                                        String path = externalFilesDir.getPath() + File.separator + "VideoWallpaper";
                                        fileName = path + File.separator + name + ".jpg";
                                        String mp4Name = path + File.separator + name + ".mp4";
                                        mediaFile = new File(fileName);
                                        zipFile = new File(mp4Name);
                                        if (mediaFile.exists()) {
                                            mediaFile.delete();
                                        }
                                        if (zipFile.exists()) {
                                            zipFile.delete();
                                        }
                                    } else {
                                        // Other live wallpapers keep a folder named by config
                                        // under this directory, plus a zip with the same name.
                                        String filePath = externalFilesDir.getPath() + File.separator + ".ThemePlay/wallpaper/LiveWallpaper";
                                        fileName = filePath + File.separator + name;

                                        File file = new File(fileName);
                                        if (file.exists()) {
                                            // Deletes only the folder's direct children before the
                                            // folder itself.
                                            File[] files = file.listFiles();
                                            for (File mediaFile1 : files) {
                                                mediaFile1.delete();
                                            }

                                            file.delete();
                                        }

                                        String zipName = fileName + ".zip";
                                        zipFile = new File(zipName);
                                        if (zipFile.exists()) {
                                            zipFile.delete();
                                        }
                                    }
                                }
                            }
                            // Rescans after deleting so that the paths, the items and the grid
                            // cell count stay in step.
                            wallpaperPaths = FileUtils2.getThemePaths();
                            wallpaperItems = buildWallpaperItems(wallpaperPaths);
                            adapter.notifyDataSetChanged();
                        }
                    }).setNegativeButton(R.string.theme_lib_cancel, null).show();
            return true;
        }
    };

    /**
     * Supplies one picker cell plus one square thumbnail cell per path, with each cell's size
     * computed once in the constructor.
     */
    private class WallpaperGridAdapter extends BaseAdapter {
        int itemHeight;
        int itemWidth;
        int columnCount;

        WallpaperGridAdapter() {
            columnCount = getContext().getResources().getInteger(R.integer.theme_gire_wallpaper_column);
            // Leaves 6 px for spacing across the row and shares the rest among the columns.
            // Example: a screen 1080 px wide with 3 columns gives (1080 - 6) / 3 = 358 px per
            // cell.
            itemWidth = (StoreConfig.screenWidth - 6) / columnCount;
            // Equal to the width, so cells are square.
            itemHeight = (int) (itemWidth * 1.0f);
        }

        @Override
        public int getCount() {
            // The extra cell is the picker at position 0.
            return wallpaperPaths.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            // The click listeners treat id 0 as the picker cell, so this must stay equal to the
            // position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater;
            // Position 0 uses its own layout, so a recycled view is reused only if its root id
            // matches the layout needed; otherwise a new one is inflated. Every newly inflated
            // view gets its height set to itemHeight.
            if (convertView == null) {
                inflater = LayoutInflater.from(activity);
                if (position != 0) {
                    convertView = inflater.inflate(R.layout.mine_wallpaper_view_item, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.mine_wallpaper_view_item_position0, parent, false);
                }
                convertView.getLayoutParams().height = itemHeight;
            } else {
                if (position != 0) {
                    if (convertView.getId() != R.id.local_wallpaper_item) {
                        inflater = LayoutInflater.from(activity);
                        convertView = inflater.inflate(R.layout.mine_wallpaper_view_item, parent, false);
                        convertView.getLayoutParams().height = itemHeight;
                    }
                } else {
                    if (convertView.getId() != R.id.local_wallpaper_choose_item) {
                        inflater = LayoutInflater.from(activity);
                        convertView = inflater.inflate(R.layout.mine_wallpaper_view_item_position0, parent, false);
                        convertView.getLayoutParams().height = itemHeight;
                    }
                }
            }

            // If a reused view has no wallpaperitem ImageView, a fresh item layout is inflated and
            // bound again.
            if (!bindItemImage(convertView, position)) {
                if (position != 0) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.mine_wallpaper_view_item, parent, false);
                    convertView.getLayoutParams().height = itemHeight;
                    bindItemImage(convertView, position);
                }
            }

            return convertView;
        }

        /**
         * Returns false for the picker cell or when the ImageView is missing, which lets getView
         * fall back to a fresh view. On success it loads the file with Picasso, resized to the
         * cell and centre-cropped with the grey placeholder, and sets the tag that the delete
         * dialog reads.
         */
        private boolean bindItemImage(View convertView, int position) {
            if (position != 0) {
                ImageView imageView = (ImageView) convertView.findViewById(R.id.wallpaperitem);
                if (imageView != null) {
                    RequestCreator creator = Picasso.get().load(Uri.fromFile(new File(wallpaperPaths.get(position - 1))));
                    creator.resize(itemWidth, itemHeight);
                    creator.centerCrop();
                    creator.placeholder(placeholderDrawable);
                    creator.into(imageView, null);
                    File file = new File(wallpaperPaths.get(position - 1));
                    String imageName = file.getName().replace(".png", "");
                    convertView.setTag(imageName);

                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Every constructor needs an Activity as its Context, since it is cast; any other Context
     * throws ClassCastException.
     */
    public MineWallpaperView(Context context) {
        super(context);
        activity = (Activity) context;
        initView();
    }

    public MineWallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initView();
    }

    public MineWallpaperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
        initView();
    }

    /**
     * Clears or creates packageInfos, then collects packages that answer any of five theme intents
     * or launcher theme categories, each package once. Any exception or OutOfMemoryError is
     * silently dropped, which can leave the list partly filled.
     */
    static void loadThemePackages(MineWallpaperView mineWallpaperView) {
        if (mineWallpaperView.packageInfos != null) {
            mineWallpaperView.packageInfos.clear();
        } else {
            mineWallpaperView.packageInfos = new ArrayList<>();
        }
        try {
            PackageManager manager = mineWallpaperView.activity.getPackageManager();

            Intent themeIntent = new Intent("com.gau.go.launcherex.theme");
            mineWallpaperView.collectThemePackages(manager, manager.queryIntentActivities(themeIntent, 0));

            themeIntent = new Intent("org.adw.launcher.THEMES");
            mineWallpaperView.collectThemePackages(manager, manager.queryIntentActivities(themeIntent, 0));

            themeIntent = new Intent("com.oplus.launcher.themes");
            mineWallpaperView.collectThemePackages(manager, manager.queryIntentActivities(themeIntent, 0));

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory("com.fede.launcher.THEME_ICONPACK");
            mineWallpaperView.collectThemePackages(manager, manager.queryIntentActivities(intent, 0));

            Intent intent2 = new Intent(Intent.ACTION_MAIN);
            intent2.addCategory("com.anddoes.launcher.THEME");
            mineWallpaperView.collectThemePackages(manager, manager.queryIntentActivities(intent2, 0));
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * Skips a package already in packageInfos, so a package that answers several queries appears
     * once. A new entry gets its label as name and a cache path built from FileUtils.rootDir, for
     * example rootDir + "Cache/MyTheme.jpg".
     */
    private void collectThemePackages(PackageManager manager, List<ResolveInfo> themeInfoList) {
        for (int co = 0; co < themeInfoList.size(); co++) {
            ResolveInfo info = themeInfoList.get(co);
            String packageName = info.activityInfo.packageName;
            boolean exist = false;
            for (ThemeItem item : packageInfos) {
                if (TextUtils.equals(item.packageName, packageName)) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                ThemeItem item = new ThemeItem();
                item.name = info.activityInfo.loadLabel(manager).toString();
                item.packageName = info.activityInfo.packageName;
                item.filePath = FileUtils.rootDir + "Cache/" + item.name + ".jpg";
                packageInfos.add(item);
            }
        }
    }

    /**
     * For each collected package, reads the string resource "theme_wallpaper" as the name of a
     * drawable, then copies that drawable's raw bytes to the item's cache file. getIdentifier
     * returns 0 when not found, hence the > 0 checks. Each package is handled on its own: a
     * failure is printed and the loop goes on.
     */
    static void copyThemeWallpapers(MineWallpaperView mineWallpaperView) {
        for (ThemeItem item : mineWallpaperView.packageInfos) {
            InputStream fis = null;
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;

            try {
                Context context = mineWallpaperView.activity.createPackageContext(item.packageName, Context.CONTEXT_IGNORE_SECURITY);
                Resources res = context.getResources();
                int strWidResId = res.getIdentifier("theme_wallpaper", "string", item.packageName);
                if (strWidResId > 0) {
                    String pathName = res.getString(strWidResId);
                    int resId = res.getIdentifier(pathName, "drawable", item.packageName);
                    if (resId > 0) {
                        fis = res.openRawResource(resId);
                        fos = new FileOutputStream(new File(item.filePath));
                        bos = new BufferedOutputStream(fos);

                        // Copies one byte per call while at least 1024 bytes are reported
                        // available, then continues until read returns -1, so every byte is
                        // written either way.
                        while (fis.available() >= 1024) {
                            bos.write(fis.read());
                        }

                        while (true) {
                            int c = fis.read();
                            if (c == -1) {
                                break;
                            }

                            bos.write(c);
                        }
                    }
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ioe) {
                    }
                }
                // Closing the buffered stream first flushes its remaining bytes into the file
                // stream.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException ioe) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ioe) {
                    }
                }
            }
        }

    }

    /**
     * Creates the video service object that the click listener uses to open the live wallpaper
     * chooser, then inflates the layout into this view, which onCreate's findViewById depends on.
     */
    private void initView() {
        videoService = new VideoWallpaperService();
        LayoutInflater.from(activity).inflate(R.layout.mine_wallpaper_view, this, true);
    }

    static void openImagePicker(MineWallpaperView mineWallpaperView) {
        Intent intent;
        // Devices whose Build.BRAND matches the checked string get ACTION_GET_CONTENT; all others
        // get ACTION_OPEN_DOCUMENT limited to openable items. Both ask for images and allow
        // picking several.
        if (!TextUtils.equals("Xiaomi", Build.BRAND)) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            try {
                // Targets the default handler directly when one resolves; otherwise a chooser is
                // shown. Any failure to start ends in a "No app found" toast.
                ComponentName cn = intent.resolveActivity(mineWallpaperView.activity.getPackageManager());
                if (cn != null) {
                    intent.setComponent(cn);
                } else {
                    intent = Intent.createChooser(intent, "");
                }
                mineWallpaperView.activity.startActivityForResult(intent, 1);
            } catch (Exception ee) {
                FileUtils.makeToastText(mineWallpaperView.getContext(), "No app found", Toast.LENGTH_SHORT).show();
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            try {
                ComponentName cn = intent.resolveActivity(mineWallpaperView.activity.getPackageManager());
                if (cn != null) {
                    intent.setComponent(cn);
                    mineWallpaperView.activity.startActivityForResult(intent, 1);
                } else {
                    intent = Intent.createChooser(intent, "");
                    mineWallpaperView.activity.startActivityForResult(intent, 1);
                }
            } catch (Exception ee) {
                FileUtils.makeToastText(mineWallpaperView.getContext(), "No app found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled, and a null data Intent is ignored.
        if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            // A single pick arrives in getData; a multiple pick arrives as ClipData, and only its
            // first item is used. Either way the image goes to the cropper or set activity, again
            // with request code 1.
            if (data.getData() != null) {
                Intent intent = new Intent();
                if (WallpaperTabActivity.isWinnerLauncher) {
                    intent.setClass(activity, WallpaperCropperActivity.class);
                } else {
                    intent.setClass(activity, WallpaperSetActivity.class);
                }
                intent.setData(data.getData());
                activity.startActivityForResult(intent, 1);
            } else if (data.getData() == null && data.getClipData() != null) {
                // take the uri of the first picked item in the ClipData
                String urlDataString = data.getClipData().getItemAt(0).getUri().toString();
                {
                    Intent intent = new Intent();
                    if (WallpaperTabActivity.isWinnerLauncher) {
                        intent.setClass(activity, WallpaperCropperActivity.class);
                    } else {
                        intent.setClass(activity, WallpaperSetActivity.class);
                    }
                    intent.setData(Uri.parse(urlDataString));
                    activity.startActivityForResult(intent, 1);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers the receiver before the scan thread starts, then reads the path list straight
        // away so the adapter has data at once.
        IntentFilter intentFilter = new IntentFilter("action_theme_install_update");
        activity.registerReceiver(installReceiver, intentFilter);
        new Thread(new WallpaperScanTask(MineWallpaperView.this)).start();
        wallpaperPaths = FileUtils2.getThemePaths();
        wallpaperItems = buildWallpaperItems(wallpaperPaths);

        // A semi-transparent grey shown while Picasso loads a thumbnail.
        placeholderDrawable = new ColorDrawable(Color.parseColor("#55666666"));
        gridView = (GridView) findViewById(R.id.photo_grid);
        // Must be built after wallpaperPaths is assigned, because getCount reads it as soon as the
        // adapter is attached.
        adapter = new WallpaperGridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(itemLongClickListener);
    }

    /**
     * Builds <external files dir>/VideoWallpaper/<name>.mp4, stores it in videoPath as a side
     * effect, and reports whether that file exists.
     */
    static Boolean checkVideoExists(MineWallpaperView mineWallpaperView, String videoName) {
        Boolean isExists;
        File externalFilesDir = mineWallpaperView.activity.getExternalFilesDir(null);
        mineWallpaperView.videoPath = externalFilesDir + "/" + ("VideoWallpaper/" + videoName + ".mp4");
        File file = new File(mineWallpaperView.videoPath);
        if (!file.exists()) {
            isExists = false;
        } else {
            isExists = true;
        }
        return isExists;
    }

    @Override
    protected void onDestroy() {
        // The receiver is null if it has already fired and unregistered itself; in that case
        // nothing is left to unregister.
        if (installReceiver != null) {
            activity.unregisterReceiver(installReceiver);
            installReceiver = null;
        }
    }
}
