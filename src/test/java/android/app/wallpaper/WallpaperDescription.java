package android.app.wallpaper;

/**
 * Host stand-in: Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which the SDK 35
 * host jar lacks, so WallpaperManager could not load under the tests without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
