package com.welrovan.theme.store.livewallpaper.hypnoclock;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The hypnotic-clock live wallpaper: its engine draws the clock (HypnoRenderer, OpenGL ES 1)
 * on the wallpaper's surface; scrolling the home screen pages moves it sideways.
 */
public class Clock2WallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }

    public class ClockEngine extends Engine {
        final HypnoRenderer renderer = new HypnoRenderer();
        private ClockSurfaceView surfaceView;

        ClockEngine() {
            renderer.setContext(Clock2WallpaperService.this);
            renderer.setMetrics(getResources().getDisplayMetrics());
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            surfaceView = new ClockSurfaceView(Clock2WallpaperService.this);
            surfaceView.setRenderer(renderer);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (surfaceView != null) {
                if (visible) {
                    surfaceView.onResume();
                } else {
                    surfaceView.onPause();
                }
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            renderer.updateRotation(xOffset, 0.5f);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (surfaceView != null) {
                surfaceView.release();
            }
        }

        /** A GLSurfaceView that draws on the wallpaper's surface. */
        class ClockSurfaceView extends GLSurfaceView {
            ClockSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            void release() {
                super.onDetachedFromWindow();
            }
        }
    }
}
