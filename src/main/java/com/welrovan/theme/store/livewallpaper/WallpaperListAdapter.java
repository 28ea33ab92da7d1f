/*
 * Shows a grid of live wallpaper entries and, when a preview is tapped, applies that wallpaper or
 * first downloads its assets. Binding loads each thumbnail with Picasso and stores the row
 * position as the preview's tag; the shared click handler reads it back to find the item. For most
 * types the click checks whether the unpacked files exist. If they do, it writes settings through
 * WallpaperHelper and opens the picker at once. Otherwise it shows a loading dialog and starts a
 * download-and-unzip task whose completion runs a runnable repeating the same check and apply.
 * Dismissing the dialog cancels the running download.
 */
package com.welrovan.theme.store.livewallpaper;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.welrovan.theme.store.config.StoreConfig;
import com.welrovan.theme.store.drawable.PlaceholderDrawable;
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
import com.welrovan.theme.store.util.DeviceUtils;
import com.welrovan.theme.store.util.LoadingDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

public class WallpaperListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private ArrayList<WallpaperItem> items;
    private Context context;
    private int columns;
    private int itemWidth, itemHeight;
    /**
     * Created on first use and reused for every later download; its dismiss listener cancels
     * whatever downloadTask currently refers to.
     */
    LoadingDialog loadingDialog;
    /**
     * Only the most recently started task is kept, so starting another replaces the reference and
     * only the latest one can be cancelled.
     */
    private DownloadAndUnzipTask downloadTask;
    /**
     * The last tapped item, recorded before any download begins; null until the first tap.
     */
    private WallpaperItem selectedItem;
    private VideoWallpaperService videoWallpaperService;

    public WallpaperListAdapter(@NonNull Context context, @NonNull ArrayList<WallpaperItem> items) {
        this.context = context;
        this.items = items;
        WallpaperManager.getInstance(context);
        videoWallpaperService = new VideoWallpaperService();

        columns = context.getResources().getInteger(R.integer.theme_grid_columns_online);
        // Splits the screen width into equal columns after removing columns + 1 gaps of 3dp each,
        // then takes a further 12dp off each item. For example, a 1080 px screen at density 3 with
        // 3 columns gives (1080 - 4 * 3 * 3) / 3 = 348 px before that reduction.
        itemWidth = (int) ((StoreConfig.screenWidth - (columns + 1) * 3 * StoreConfig.density) / columns);
        itemWidth = itemWidth - DeviceUtils.dpToPx(context, 12);
        // Height is 1.777 times the width, a 16:9 portrait shape. A width of 312 px gives 554 px
        // after truncation to int.
        itemHeight = (int) (itemWidth * 1.777f);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.livewallpaper_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        WallpaperItem item = items.get(position);
        // A placeholder drawable is shown until Picasso finishes loading the remote thumbnailUrl
        // into the preview.
        RequestCreator requestCreator = Picasso.get().load(item.thumbnailUrl);
        requestCreator.placeholder(new PlaceholderDrawable(context));
        requestCreator.into(viewHolder.preview, null);
        // The tag must be reset on every bind because views are recycled; onClick uses it as the
        // index into items.
        viewHolder.preview.setTag(position);
        // Uppercases the first letter and lowercases the rest, so "SNOW storm" is shown as "Snow
        // storm". The name must have at least one character or substring throws.
        viewHolder.nameView.setText(item.getName().substring(0, 1).toUpperCase() + item.getName().substring(1).toLowerCase());
        if (viewHolder.primeIcon != null) {
            viewHolder.primeIcon.setVisibility(View.GONE);
        }
        // Only video entries show the view counter; the other listed types hide it.
        switch (item.getType()) {
            case "type_video_wallpaper":
                viewHolder.viewsLayout.setVisibility(View.VISIBLE);
                viewHolder.viewsCount.setText(item.views + "");
                break;
            case "type_water_ripple_wallpaper":
            case "gradient":
            case "bezier_clock":
            case "hypnotic_clock":
            case "particle":
            case "xperiaz01":
            case "xperiaz02":
            case "xperiaz03":
            case "space":
                viewHolder.viewsLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView preview;
        LinearLayout viewsLayout;
        TextView viewsCount;
        TextView nameView;
        ImageView primeIcon;

        /**
         * Every preview gets the size computed in the constructor. All previews share the adapter
         * as their click listener, so one onClick serves the whole grid.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            preview = (ImageView) itemView.findViewById(R.id.iv_preview);
            viewsLayout = (LinearLayout) itemView.findViewById(R.id.ll_views);
            viewsCount = (TextView) itemView.findViewById(R.id.tv_views);
            nameView = (TextView) itemView.findViewById(R.id.wallpaper_name);
            primeIcon = (ImageView) itemView.findViewById(R.id.prime_icon);
            ViewGroup.LayoutParams params = preview.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            preview.setLayoutParams(params);
            preview.setOnClickListener(WallpaperListAdapter.this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_preview) {
                // selectedItem is set before any branch, so getSelectedItem reflects the tap even
                // when a download follows.
                int position = (int) view.getTag();
                WallpaperItem item = items.get(position);
                selectedItem = item;
                String url = item.downloadUrl;
                // Both variables hold the same LiveWallpaper folder, and that folder plus fileName
                // equals the item's zipPath, which is where the space branch looks for the
                // archive.
                String donwloadPath = KKStoreTabHostActivity.sdCardPath + File.separator + ".ThemePlay/wallpaper/LiveWallpaper";
                String filePath = KKStoreTabHostActivity.sdCardPath + File.separator + ".ThemePlay/wallpaper/LiveWallpaper";
                String fileName = item.getName() + ".zip";
                // Branches that need a download assign this runnable and fall through to
                // startDownload. Branches that can act at once return before reaching it.
                Runnable applyRunnable;
                if (item.getType().equals("type_water_ripple_wallpaper")) {
                    String backgroundPath = item.getBackgroundPath();
                    String maskPath = item.getMaskPath();
                    // The item keeps these paths relative to the storage root. The root is
                    // prepended only for the existence check, while the relative form is what gets
                    // saved to preferences.
                    File backgroundFile = new File(KKStoreTabHostActivity.sdCardPath + File.separator + backgroundPath);
                    File maskFile = new File(KKStoreTabHostActivity.sdCardPath + File.separator + maskPath);
                    if (backgroundFile.exists() && maskFile.exists()) {
                        WallpaperHelper.setWaterRippleWallpaper(context, backgroundPath, maskPath);
                        return;
                    } else {
                        showLoadingDialog();
                        // After the download, the runnable reads the paths again and repeats the
                        // check. If the archive unpacks without both files, nothing is applied and
                        // no message appears.
                        applyRunnable = new Runnable() {
                            @Override
                            public void run() {
                                String bp = item.getBackgroundPath();
                                String mp = item.getMaskPath();
                                File bf = new File(KKStoreTabHostActivity.sdCardPath + File.separator + bp);
                                File mf = new File(KKStoreTabHostActivity.sdCardPath + File.separator + mp);
                                if (bf.exists() && mf.exists()) {
                                    WallpaperHelper.setWaterRippleWallpaper(context, bp, mp);
                                }
                            }
                        };
                    }
                } else if (item.getType().equals("type_video_wallpaper")) {
                    String thumbnailUrl = item.thumbnailUrl;
                    String videoUrl = item.videoUrl;
                    String wallpaperName = item.getName();
                    // If the video wallpaper is already active, the tap opens the preview screen
                    // instead of the chooser.
                    if (WallpaperHelper.isLiveWallpaperRunning(context, VideoWallpaperService.class.getName())) {
                        VideoPreviewActivity.start(context, position, thumbnailUrl, videoUrl, wallpaperName, 0);
                        return;
                    }
                    // A video cached under the app's external files directory is applied without
                    // downloading: its path and name are saved, then the chooser opens. Otherwise
                    // the preview screen takes over. Every video path returns, so this branch
                    // never reaches startDownload.
                    String cacheFile = context.getExternalFilesDir(null) + File.separator
                            + "VideoWallpaper/" + wallpaperName + ".mp4";
                    if (new File(cacheFile).exists()) {
                        VideoWallpaperHelper.saveVideoPath(context, cacheFile);
                        VideoWallpaperHelper.saveVideoName(context, wallpaperName);
                        videoWallpaperService.openLiveWallpaperChooser(context);
                    } else {
                        VideoPreviewActivity.start(context, position, thumbnailUrl, videoUrl, wallpaperName, 0);
                    }
                    return;
                } else if (item.getType().equals("gradient")) {
                    // Gradient needs no downloaded assets, so it goes straight to the picker.
                    WallpaperHelper.setLiveWallpaper(context, GradientWallpaperService.class);
                    return;
                } else if (item.getType().equals("bezier_clock")) {
                    // Clock paths are absolute and are checked as they are. For bezier, both the
                    // name and the background are stored before the picker opens.
                    String bezierName = item.getBackgroundPath();
                    if (new File(bezierName).exists()) {
                        WallpaperHelper.saveBezierName(context, item.getName());
                        WallpaperHelper.saveBezierBackground(context, bezierName);
                        WallpaperHelper.setLiveWallpaper(context, BezierWallpaperService.class);
                        return;
                    } else {
                        showLoadingDialog();
                        applyRunnable = new Runnable() {
                            @Override
                            public void run() {
                                String bp = item.getBackgroundPath();
                                if (new File(bp).exists()) {
                                    WallpaperHelper.saveBezierName(context, item.getName());
                                    WallpaperHelper.saveBezierBackground(context, bp);
                                    WallpaperHelper.setLiveWallpaper(context, BezierWallpaperService.class);
                                }
                            }
                        };
                    }
                } else if (item.getType().equals("hypnotic_clock")) {
                    String hypnoticPath = item.getBackgroundPath();
                    if (new File(hypnoticPath).exists()) {
                        WallpaperHelper.saveHypnoticBackground(context, hypnoticPath);
                        WallpaperHelper.setLiveWallpaper(context, Clock2WallpaperService.class);
                        return;
                    } else {
                        showLoadingDialog();
                        applyRunnable = new Runnable() {
                            @Override
                            public void run() {
                                String hp = item.getBackgroundPath();
                                if (new File(hp).exists()) {
                                    WallpaperHelper.saveHypnoticBackground(context, hp);
                                    WallpaperHelper.setLiveWallpaper(context, Clock2WallpaperService.class);
                                }
                            }
                        };
                    }
                } else if (item.getType().equals("particle")) {
                    String particlePath = item.getBackgroundPath();
                    // Particle and the three xperiaz types keep relative paths, so the storage
                    // root is prepended here as in the water ripple branch.
                    if (new File(KKStoreTabHostActivity.sdCardPath + File.separator + particlePath).exists()) {
                        WallpaperHelper.saveParticleName(context, item.getName());
                        WallpaperHelper.saveParticleBackground(context, particlePath);
                        WallpaperHelper.setLiveWallpaper(context, ParticleWallpaperServices.class);
                        return;
                    } else {
                        showLoadingDialog();
                        applyRunnable = new Runnable() {
                            @Override
                            public void run() {
                                String p = item.getBackgroundPath();
                                if (new File(KKStoreTabHostActivity.sdCardPath + File.separator + p).exists()) {
                                    WallpaperHelper.saveParticleName(context, item.getName());
                                    WallpaperHelper.saveParticleBackground(context, p);
                                    WallpaperHelper.setLiveWallpaper(context, ParticleWallpaperServices.class);
                                }
                            }
                        };
                    }
                } else if (item.getType().equals("xperiaz01")) {
                    String xperiaz01Path = item.getBackgroundPath();
                    if (new File(KKStoreTabHostActivity.sdCardPath + File.separator + xperiaz01Path).exists()) {
                        WallpaperHelper.saveXperiaZ01Background(context, xperiaz01Path);
                        WallpaperHelper.setLiveWallpaper(context, XperiaZ01WallpaperServices.class);
                        return;
                    } else {
                        showLoadingDialog();
                        applyRunnable = new Runnable() {
                            @Override
                            public void run() {
                                String xp = item.getBackgroundPath();
                                if (new File(KKStoreTabHostActivity.sdCardPath + File.separator + xp).exists()) {
                                    WallpaperHelper.saveXperiaZ01Background(context, xp);
                                    WallpaperHelper.setLiveWallpaper(context, XperiaZ01WallpaperServices.class);
                                }
                            }
                        };
                    }
                } else if (item.getType().equals("xperiaz02")) {
                    String xperiaz02Path = item.getBackgroundPath();
                    if (new File(KKStoreTabHostActivity.sdCardPath + File.separator + xperiaz02Path).exists()) {
                        WallpaperHelper.saveXperiaZ02Background(context, xperiaz02Path);
                        WallpaperHelper.setLiveWallpaper(context, XperiaZ02WallpaperServices.class);
                        return;
                    } else {
                        showLoadingDialog();
                        applyRunnable = new Runnable() {
                            @Override
                            public void run() {
                                String xp = item.getBackgroundPath();
                                if (new File(KKStoreTabHostActivity.sdCardPath + File.separator + xp).exists()) {
                                    WallpaperHelper.saveXperiaZ02Background(context, xp);
                                    WallpaperHelper.setLiveWallpaper(context, XperiaZ02WallpaperServices.class);
                                }
                            }
                        };
                    }
                } else if (item.getType().equals("xperiaz03")) {
                    String xperiaz03Path = item.getBackgroundPath();
                    if (new File(KKStoreTabHostActivity.sdCardPath + File.separator + xperiaz03Path).exists()) {
                        WallpaperHelper.saveXperiaZ03Background(context, xperiaz03Path);
                        WallpaperHelper.setLiveWallpaper(context, XperiaZ03WallpaperServices.class);
                        return;
                    } else {
                        showLoadingDialog();
                        applyRunnable = new Runnable() {
                            @Override
                            public void run() {
                                String xp = item.getBackgroundPath();
                                if (new File(KKStoreTabHostActivity.sdCardPath + File.separator + xp).exists()) {
                                    WallpaperHelper.saveXperiaZ03Background(context, xp);
                                    WallpaperHelper.setLiveWallpaper(context, XperiaZ03WallpaperServices.class);
                                }
                            }
                        };
                    }
                } else if (item.getType().equals("space")) {
                    // Space counts as present when the downloaded zip exists rather than the
                    // unpacked folder. The folder path is what gets stored.
                    String spaceName = item.getZipPath();
                    if (new File(spaceName).exists()) {
                        String dir = item.getFolderPath();
                        WallpaperHelper.saveSpaceResDir(context, dir);
                        WallpaperHelper.setLiveWallpaper(context, SpaceWallpaperServices.class);
                        return;
                    } else {
                        showLoadingDialog();
                        applyRunnable = new Runnable() {
                            @Override
                            public void run() {
                                String sp = item.getZipPath();
                                if (new File(sp).exists()) {
                                    String d = item.getFolderPath();
                                    WallpaperHelper.saveSpaceResDir(context, d);
                                    WallpaperHelper.setLiveWallpaper(context, SpaceWallpaperServices.class);
                                }
                            }
                        };
                    }
                } else {
                    // An unrecognised type does nothing and starts no download.
                    return;
                }
                // Reached only by the download branches, after showLoadingDialog has run and
                // applyRunnable has been assigned.
                startDownload(url, donwloadPath, filePath, fileName, applyRunnable);
        }
    }

    private void showLoadingDialog() {
        // The dialog and its dismiss listener are built once; later calls only show the same
        // instance again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, R.style.ThemeCustomDialog, R.layout.theme_download_dialog);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setGravity(Gravity.CENTER);// 将dialog显示在屏幕中央
            // Back dismisses it but touching outside does not. Any dismissal, including the
            // dismiss() calls in startDownload's listener, runs the listener below.
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Cancels only a task that is still running and not already cancelled. Passing
                    // true allows the worker thread to be interrupted.
                    if (downloadTask != null && !downloadTask.isCancelled() && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        downloadTask.cancel(true);
                    }
                }
            });
        }
        loadingDialog.show();
    }

    /**
     * The listener dismisses the dialog before applying or reporting an error, and passes progress
     * updates to the dialog. execute() runs the task on AsyncTask's default executor.
     */
    private void startDownload(String downloadUrl, String downloadPath, String filePath, String fileName, final Runnable runnable) {
        downloadTask = new DownloadAndUnzipTask(downloadUrl, downloadPath, filePath, fileName);
        downloadTask.setListener(new DownloadAndUnzipTask.DownloadListener() {
            @Override
            public void onComplete() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Runs on every successful download; the runnable itself decides whether the
                // expected files exist before applying anything.
                runnable.run();
            }

            @Override
            public void onError() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // On failure nothing is applied; only a network error toast is shown.
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgressUpdate(int progress) {
                if (loadingDialog != null) {
                    loadingDialog.setProgress(progress);
                }
            }
        });
        downloadTask.execute();
    }

    /**
     * Returns the item from the most recent tap, or null if none has been tapped yet.
     */
    public WallpaperItem getSelectedItem() {
        return selectedItem;
    }
}
