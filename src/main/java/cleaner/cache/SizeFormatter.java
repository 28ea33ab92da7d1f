package cleaner.cache;

import java.io.File;
import java.util.Locale;

/**
 * Sizes of files and folders, as text and in bytes, and deletion of either.
 */
public class SizeFormatter {
    private static final SizeFormatter INSTANCE = new SizeFormatter();

    public static SizeFormatter getInstance() {
        return INSTANCE;
    }

    /** e.g. "0 B", "512 KB", "1.5 MB", "2.25 GB". */
    public String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, value < 10 ? "%.2f %s" : value < 100 ? "%.1f %s" : "%.0f %s", value, units[unit]);
    }

    public long getFolderSize(File folder) {
        long size = 0;
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                size += child.isDirectory() ? getFolderSize(child) : child.length();
            }
        }
        return size;
    }

    /** Deletes a file, or a folder with everything in it. */
    public void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
