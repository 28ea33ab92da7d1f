package cleaner.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * An APK file found on the storage: its app's label and icon, and whether that app is installed.
 */
public class ApkInfo {
    private final String path;
    private final long size;
    private String label;
    private Drawable icon;
    private boolean installed;

    public ApkInfo(Context context, File file) {
        path = file.getAbsolutePath();
        size = file.length();
        label = file.getName();
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, 0);
        if (archive != null && archive.applicationInfo != null) {
            ApplicationInfo app = archive.applicationInfo;
            app.sourceDir = path;
            app.publicSourceDir = path;
            label = app.loadLabel(pm).toString();
            icon = app.loadIcon(pm);
            try {
                pm.getPackageInfo(archive.packageName, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
        }
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isInstalled() {
        return installed;
    }

    public String getSizeText() {
        return SizeFormatter.getInstance().formatSize(size);
    }
}
