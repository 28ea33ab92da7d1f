package cleaner.cache;

import android.graphics.drawable.Drawable;

/**
 * An installed app and the size of its cache.
 */
public class AppInfo2 {
    public String packageName;
    public String label;
    public Drawable icon;
    public long cacheSize;
    /** The app's cache folder. */
    public String cachePath;

    public String getSizeText() {
        return SizeFormatter.getInstance().formatSize(cacheSize);
    }
}
