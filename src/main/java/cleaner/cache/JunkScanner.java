package cleaner.cache;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks the storage for junk: APKs and big files (scanDirectory), and the temporary files (the
 * scan of primary or secondary storage): logs, empty files and folders, unfinished downloads and
 * temp files. clean(code) deletes one kind: 0 logs, 1 empty, 2 unfinished downloads, 3 temp,
 * 4 big files; 5 forgets the APKs that were deleted.
 */
public class JunkScanner {
    /** Files from this size on count as big. */
    static final long BIG_FILE_SIZE = 20L << 20;
    private final Context context;
    public boolean running = true;
    public final List<File> bigFiles = new ArrayList<>();
    public final List<File> logFiles = new ArrayList<>();
    public final List<File> emptyFiles = new ArrayList<>();
    public final List<File> preFiles = new ArrayList<>();
    public final List<File> tmpFiles = new ArrayList<>();
    public long logSize, emptySize, preSize, tmpSize;
    private final List<ApkInfo> apkFiles = new ArrayList<>();

    public JunkScanner(Context context) {
        this.context = context;
    }

    public List<ApkInfo> getApkFiles() {
        return apkFiles;
    }

    /** Collects the APKs and the big files under dir. */
    public void scanDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!running) {
                return;
            }
            if (child.isDirectory()) {
                scanDirectory(child);
            } else if (child.getName().toLowerCase().endsWith(".apk")) {
                apkFiles.add(new ApkInfo(context, child));
            } else if (child.length() >= BIG_FILE_SIZE) {
                bigFiles.add(child);
            }
        }
    }

    public void scanPrimary(File root) {
        scanTemp(root);
    }

    public void scanSecondary(File root) {
        scanTemp(root);
    }

    /** Collects the temporary files under dir; returns whether dir holds nothing else. */
    private boolean scanTemp(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return false;
        }
        boolean empty = true;
        for (File child : children) {
            if (!running) {
                return false;
            }
            String name = child.getName().toLowerCase();
            if (child.isDirectory()) {
                if (scanTemp(child)) {
                    emptyFiles.add(child);
                } else {
                    empty = false;
                }
            } else if (name.endsWith(".log")) {
                logFiles.add(child);
                logSize += child.length();
            } else if (name.endsWith(".tmp") || name.endsWith(".temp")) {
                tmpFiles.add(child);
                tmpSize += child.length();
            } else if (name.endsWith(".part") || name.endsWith(".crdownload") || name.endsWith(".download")) {
                preFiles.add(child);
                preSize += child.length();
            } else if (child.length() == 0) {
                emptyFiles.add(child);
            } else {
                empty = false;
            }
        }
        return empty;
    }

    /** Deletes all the temporary files. */
    public void cleanTempFiles() {
        for (int code = 0; code < 4; code++) {
            clean(code);
        }
    }

    public void clean(int code) {
        switch (code) {
            case 0:
                delete(logFiles);
                logSize = 0;
                break;
            case 1:
                delete(emptyFiles);
                emptySize = 0;
                break;
            case 2:
                delete(preFiles);
                preSize = 0;
                break;
            case 3:
                delete(tmpFiles);
                tmpSize = 0;
                break;
            case 4:
                delete(bigFiles);
                break;
            case 5:
                apkFiles.removeIf(apk -> !new File(apk.getPath()).exists());
                break;
        }
    }

    private static void delete(List<File> files) {
        // folders that became empty go after their files
        for (int i = 0; i < files.size(); i++) {
            files.get(i).delete();
        }
        files.clear();
    }
}
