package app.filecache;

/**
 * Plain holder of a path and its last-modified time. There are no null checks.
 */
public final class FileRecord {
    public final String path;
    public final long lastModified;

    public FileRecord(String path, long lastModified) {
        this.path = path;
        this.lastModified = lastModified;
    }
}
