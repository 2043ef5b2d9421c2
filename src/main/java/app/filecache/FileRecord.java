package app.filecache;

/**
 * Plain holder of a content row's display name and size. There are no null checks.
 */
public final class FileRecord {
    public final String fileName;
    public final long fileSize;

    public FileRecord(String fileName, long fileSize) {
        this.fileName = fileName;
        this.fileSize = fileSize;
    }
}
