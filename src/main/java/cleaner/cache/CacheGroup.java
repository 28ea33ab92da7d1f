package cleaner.cache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of the junk list: an app's cache, a kind of temporary files, an APK, a big file or a
 * known cache folder, with its size and whether it is selected for cleaning.
 */
public class CacheGroup {
    private AppInfo2 appInfo;
    private ApkInfo apkInfo;
    private CacheEntry cacheEntry;
    private String name;
    private long size;
    private List<File> files = new ArrayList<>();
    private boolean checked;

    public CacheGroup() {
    }

    public CacheGroup(CacheEntry entry) {
        cacheEntry = entry;
        name = entry.getName();
        size = entry.getSize();
    }

    public AppInfo2 getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo2 appInfo) {
        this.appInfo = appInfo;
    }

    public ApkInfo getApkInfo() {
        return apkInfo;
    }

    public void setApkInfo(ApkInfo apkInfo) {
        this.apkInfo = apkInfo;
    }

    public CacheEntry getCacheEntry() {
        return cacheEntry;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    public int getFileCount() {
        return files.size();
    }

    public String getSizeText() {
        return SizeFormatter.getInstance().formatSize(size);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
