/*
 * Shows remotely configured live wallpapers in a two-column grid and notices when one of the app's
 * live wallpaper services becomes active. onCreate builds the grid and records which services are
 * already running. onStart loads the list once through LoadWallpaperConfigTask and binds an
 * adapter when it returns. onResume treats any service that changed from not running to running as
 * a wallpaper just chosen and calls applySelectedWallpaper. It then resyncs every flag, so a
 * service that has stopped is watched again.
 */
package com.welrovan.theme.store.livewallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.system.DrawableUtils;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.welrovan.theme.store.TabView;
import com.welrovan.theme.store.livewallpaper.bezierclock.BezierWallpaperService;
import com.welrovan.theme.store.livewallpaper.gradient.GradientWallpaperService;
import com.welrovan.theme.store.livewallpaper.hypnoclock.Clock2WallpaperService;
import com.welrovan.theme.store.livewallpaper.particle.ParticleWallpaperServices;
import com.welrovan.theme.store.livewallpaper.space.SpaceWallpaperServices;
import com.welrovan.theme.store.livewallpaper.videowallpaper.VideoWallpaperService;
import com.welrovan.theme.store.livewallpaper.wave.WaveLiveWallpaperService;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ01WallpaperServices;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ02WallpaperServices;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ03WallpaperServices;
import com.welrovan.theme.store.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class LiveWallpaperTabView extends TabView {
    private RecyclerView recyclerView;

    /**
     * Last observed running state of each service; a false flag arms onResume to react when that
     * service becomes active.
     */
    private boolean waveEnabled      = false;
    private boolean videoEnabled     = false;
    private boolean bezierEnabled    = false;
    private boolean clock2Enabled    = false;
    private boolean spaceEnabled     = false;
    private boolean particleEnabled  = false;
    private boolean xperiaZ01Enabled = false;
    private boolean xperiaZ02Enabled = false;
    private boolean xperiaZ03Enabled = false;
    private boolean gradientEnabled  = false;
    /**
     * Keeps onStart from reloading the config until onDestroy resets it.
     */
    private boolean started          = false;

    private WallpaperListAdapter adapter;
    private Context context;

    public LiveWallpaperTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveWallpaperTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * On API 24 (N) and later, the separate lock-screen wallpaper is cleared first. The selected
     * item's thumbnail file is then deleted and downloaded again, because DownloadFileTask skips
     * targets that already exist. The success toast shows even when there is no adapter or no
     * selection.
     */
    private void applySelectedWallpaper() {
        WallpaperManager wallpaperManager = (WallpaperManager) context.getSystemService(Context.WALLPAPER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            try {
                wallpaperManager.clear(WallpaperManager.FLAG_LOCK);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (adapter != null) {
            WallpaperItem item = adapter.getSelectedItem();
            if (item != null) {
                String destPath = item.getThumbPath();
                File file = new File(destPath);
                if (file.exists()) {
                    file.delete();
                }
                String dirPath = KKStoreTabHostActivity.sdCardPath + File.separator + ".ThemePlay/wallpaper/thumb";
                // For example, type "type_video_wallpaper" and name "Ocean" give
                // "type_video_wallpaperOcean.png".
                String fileName = item.getType() + item.getName() + ".png";
                try {
                    new DownloadFileTask(item.thumbnailUrl, dirPath, fileName).execute();
                } catch (Exception ignored){}
            }
        }
        FileUtils.makeToastText(context, context.getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
    }

    /**
     * Creates a new adapter over whatever list items currently holds and swaps it in, instead of
     * notifying an existing adapter.
     */
    static void bindAdapter(LiveWallpaperTabView lwpv) {
        lwpv.adapter = new WallpaperListAdapter(lwpv.getContext(), lwpv.items);
        lwpv.recyclerView.setAdapter(lwpv.adapter);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The 2 columns here must match spanCount in the decoration below, or the edge spacing
        // lands on the wrong side.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        items = new ArrayList<WallpaperItem>();
        final int spacing = DrawableUtils.dpToPx(12, getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Worked example with spacing 36 px and half 18: position 0 gives (0+1)%2=1, so
                // left 36 and right 18; position 1 gives 0, so left 18 and right 36. Only
                // positions 0 and 1 get the full top spacing, and the bottom is always half. A
                // view with no adapter position (-1) is laid out like a right-column item in the
                // first row.
                final int halfSpacing = spacing / 2;
                int position = parent.getChildAdapterPosition(view);
                final int spanCount = 2;
                // outer edges get the full spacing, inner edges half of it
                final int position_1 = (position + 1) % spanCount;
                final int leftSpacing = position_1 == 1 ? spacing : halfSpacing;
                final int rightSpacing = position_1 == 0 ? spacing : halfSpacing;
                int topSpacing = position < spanCount ? spacing : halfSpacing;
                int bottomSpacing = spacing / 2;

                outRect.set(leftSpacing, topSpacing, rightSpacing, bottomSpacing);
            }
        });

        // This baseline stops a wallpaper that was already active before the tab opened from
        // triggering applySelectedWallpaper on the first onResume.
        videoEnabled = WallpaperHelper.isLiveWallpaperRunning(context, VideoWallpaperService.class.getName());
        waveEnabled = WallpaperHelper.isLiveWallpaperRunning(context, WaveLiveWallpaperService.class.getName());
        bezierEnabled = WallpaperHelper.isLiveWallpaperRunning(context, BezierWallpaperService.class.getName());
        clock2Enabled = WallpaperHelper.isLiveWallpaperRunning(context, Clock2WallpaperService.class.getName());
        spaceEnabled = WallpaperHelper.isLiveWallpaperRunning(context, SpaceWallpaperServices.class.getName());
        particleEnabled = WallpaperHelper.isLiveWallpaperRunning(context, ParticleWallpaperServices.class.getName());
        xperiaZ01Enabled = WallpaperHelper.isLiveWallpaperRunning(context, XperiaZ01WallpaperServices.class.getName());
        xperiaZ02Enabled = WallpaperHelper.isLiveWallpaperRunning(context, XperiaZ02WallpaperServices.class.getName());
        xperiaZ03Enabled = WallpaperHelper.isLiveWallpaperRunning(context, XperiaZ03WallpaperServices.class.getName());
        gradientEnabled = WallpaperHelper.isLiveWallpaperRunning(context, GradientWallpaperService.class.getName());
    }

    @Override
    protected void onStart() {
        if (!started) {
            // The callback always receives a non-null list, because LoadWallpaperConfigTask
            // returns its merged list even when every source fails.
            LoadWallpaperConfigTask task = new LoadWallpaperConfigTask();
            task.setCallback(new LoadWallpaperConfigTask.ResultCallback() {
                @Override
                public void onComplete(ArrayList<WallpaperItem> result) {
                    items = result;
                    bindAdapter(LiveWallpaperTabView.this);
                }
            });
            task.execute();
            // Set right after execute rather than when loading finishes, so a second onStart
            // during loading does not start another task.
            started = true;
        }
    }

    @Override
    protected void onResume() {
        // a wallpaper service that was not active before and is now has just been set
        if (!waveEnabled) {
            // Each service that became active calls applySelectedWallpaper, so several activations
            // seen in one resume repeat the thumbnail refresh and the toast.
            waveEnabled = WallpaperHelper.isLiveWallpaperRunning(context, WaveLiveWallpaperService.class.getName());
            if (waveEnabled) {
                applySelectedWallpaper();
            }
        }

        if (!videoEnabled) {
            videoEnabled = WallpaperHelper.isLiveWallpaperRunning(context, VideoWallpaperService.class.getName());
            if (videoEnabled) {
                applySelectedWallpaper();
            }
        }

        if (!bezierEnabled) {
            bezierEnabled = WallpaperHelper.isLiveWallpaperRunning(context, BezierWallpaperService.class.getName());
            if (bezierEnabled) {
                applySelectedWallpaper();
            }
        }

        if (!clock2Enabled) {
            clock2Enabled = WallpaperHelper.isLiveWallpaperRunning(context, Clock2WallpaperService.class.getName());
            if (clock2Enabled) {
                applySelectedWallpaper();
            }
        }

        if (!spaceEnabled) {
            spaceEnabled = WallpaperHelper.isLiveWallpaperRunning(context, SpaceWallpaperServices.class.getName());
            if (spaceEnabled) {
                applySelectedWallpaper();
            }
        }

        if (!particleEnabled) {
            particleEnabled = WallpaperHelper.isLiveWallpaperRunning(context, ParticleWallpaperServices.class.getName());
            if (particleEnabled) {
                applySelectedWallpaper();
            }
        }

        if (!xperiaZ01Enabled) {
            xperiaZ01Enabled = WallpaperHelper.isLiveWallpaperRunning(context, XperiaZ01WallpaperServices.class.getName());
            if (xperiaZ01Enabled) {
                applySelectedWallpaper();
            }
        }

        if (!xperiaZ02Enabled) {
            xperiaZ02Enabled = WallpaperHelper.isLiveWallpaperRunning(context, XperiaZ02WallpaperServices.class.getName());
            if (xperiaZ02Enabled) {
                applySelectedWallpaper();
            }
        }

        if (!xperiaZ03Enabled) {
            xperiaZ03Enabled = WallpaperHelper.isLiveWallpaperRunning(context, XperiaZ03WallpaperServices.class.getName());
            if (xperiaZ03Enabled) {
                applySelectedWallpaper();
            }
        }

        if (!gradientEnabled) {
            gradientEnabled = WallpaperHelper.isLiveWallpaperRunning(context, GradientWallpaperService.class.getName());
            if (gradientEnabled) {
                applySelectedWallpaper();
            }
        }

        // Overwrites every flag with the current state; a service that stopped goes back to false
        // and can trigger again later.
        videoEnabled = WallpaperHelper.isLiveWallpaperRunning(context, VideoWallpaperService.class.getName());
        waveEnabled = WallpaperHelper.isLiveWallpaperRunning(context, WaveLiveWallpaperService.class.getName());
        bezierEnabled = WallpaperHelper.isLiveWallpaperRunning(context, BezierWallpaperService.class.getName());
        clock2Enabled = WallpaperHelper.isLiveWallpaperRunning(context, Clock2WallpaperService.class.getName());
        spaceEnabled = WallpaperHelper.isLiveWallpaperRunning(context, SpaceWallpaperServices.class.getName());
        particleEnabled = WallpaperHelper.isLiveWallpaperRunning(context, ParticleWallpaperServices.class.getName());
        xperiaZ01Enabled = WallpaperHelper.isLiveWallpaperRunning(context, XperiaZ01WallpaperServices.class.getName());
        xperiaZ02Enabled = WallpaperHelper.isLiveWallpaperRunning(context, XperiaZ02WallpaperServices.class.getName());
        xperiaZ03Enabled = WallpaperHelper.isLiveWallpaperRunning(context, XperiaZ03WallpaperServices.class.getName());
        gradientEnabled = WallpaperHelper.isLiveWallpaperRunning(context, GradientWallpaperService.class.getName());
    }

    /**
     * Starts as an empty list in onCreate and is replaced wholesale by the loaded result in
     * onStart's callback.
     */
    ArrayList<WallpaperItem> items;

    @Override
    protected void onDestroy() {
        // Resetting started makes the next onStart fetch the config again.
        started = false;
        items.clear();
    }
}
