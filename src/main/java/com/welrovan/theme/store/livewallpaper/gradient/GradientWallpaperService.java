package com.welrovan.theme.store.livewallpaper.gradient;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.welrovan.theme.store.livewallpaper.BackgroundWallpaperService;

/** The gradient live wallpaper; it has no settings: a gradient from the top of the screen to its bottom. */
public class GradientWallpaperService extends BackgroundWallpaperService {
    @Override
    protected String backgroundKey() {
        return "";
    }

    @Override
    protected void drawBase(Canvas canvas) {
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 0, canvas.getHeight(), 0xFF3949AB, 0xFFE91E63, Shader.TileMode.CLAMP));
        canvas.drawPaint(paint);
    }
}
