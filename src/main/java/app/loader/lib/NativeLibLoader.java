package app.loader.lib;

import android.content.Context;

import java.io.File;

/**
 * Loads a native library by name, falling back to the app's own native library folder.
 */
public class NativeLibLoader {
    public static void loadLibrary(Context context, String libName) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            File lib = new File(context.getApplicationInfo().nativeLibraryDir, System.mapLibraryName(libName));
            System.load(lib.getAbsolutePath());
        }
    }
}
