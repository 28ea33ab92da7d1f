package cleaner.cache;

/**
 * A known cache folder of an app (from the cache database) and its size.
 */
public class CacheEntry {
    private final String name;
    private final String packageName;
    private final String path;
    private final long size;

    public CacheEntry(String name, String packageName, String path, long size) {
        this.name = name;
        this.packageName = packageName;
        this.path = path;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
