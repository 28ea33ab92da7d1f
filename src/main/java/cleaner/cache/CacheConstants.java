package cleaner.cache;

import android.os.Environment;

/**
 * Where the junk scan starts when there is no secondary storage.
 */
public class CacheConstants {
    public static String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();
}
