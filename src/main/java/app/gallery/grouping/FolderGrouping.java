package app.gallery.grouping;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.media.model.BucketMediaFile;
import app.media.model.MediaFile;

/**
 * Folders below the files' common path: the files right in it are listed as they are, and each
 * sub-folder gets one entry (its name, its file count and its first file as thumbnail), listed
 * before the files.
 */
public final class FolderGrouping implements MediaGrouping {
    public final String commonPath;
    public final ArrayList<MediaFile> allItems;

    public FolderGrouping(String commonPath, ArrayList<MediaFile> allItems) {
        this.commonPath = commonPath == null ? "" : commonPath;
        this.allItems = allItems;
    }

    @Override
    public ArrayList<MediaFile> group(ArrayList<MediaFile> files) {
        String root = AlbumGrouping.parentOf(commonPath);
        Map<String, BucketMediaFile> folders = new LinkedHashMap<>();
        ArrayList<MediaFile> direct = new ArrayList<>();
        for (MediaFile file : files) {
            if (file.isBucket()) {
                continue;
            }
            String path = file.path;
            if (path == null || !path.startsWith(root)) {
                direct.add(file);
                continue;
            }
            String rest = path.substring(root.length());
            int slash = rest.indexOf('/');
            if (slash < 0) {
                direct.add(file);
                continue;
            }
            String name = rest.substring(0, slash);
            BucketMediaFile folder = folders.get(name);
            if (folder == null) {
                folder = new BucketMediaFile(BucketMediaFile.generateStableId(root + name));
                folder.bucketId = name;
                folder.bucketName = name;
                folder.name = name;
                folder.shortName = name;
                folder.path = root + name;
                folder.thumbnailUri = file.uri;
                folders.put(name, folder);
            }
            folder.count++;
        }
        ArrayList<MediaFile> result = new ArrayList<MediaFile>(folders.values());
        result.addAll(direct);
        return result;
    }

    /** A folder added later is listed as an entry of its own. */
    @Override
    public BucketMediaFile addBucket(BucketMediaFile bucket) {
        return bucket;
    }
}
