package app.gallery.grouping;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.media.model.BucketMediaFile;
import app.media.model.MediaFile;

/**
 * Albums: one folder entry per media store bucket (bucketId), in the order the buckets first
 * appear, each counting its files and showing the first one as its thumbnail. Files without a
 * bucket stay in the root list after the albums.
 */
public final class AlbumGrouping implements MediaGrouping {
    @Override
    public ArrayList<MediaFile> group(ArrayList<MediaFile> files) {
        Map<String, BucketMediaFile> albums = new LinkedHashMap<>();
        ArrayList<MediaFile> loose = new ArrayList<>();
        for (MediaFile file : files) {
            if (file.isBucket()) {
                continue;
            }
            if (file.bucketId == null) {
                loose.add(file);
                continue;
            }
            BucketMediaFile album = albums.get(file.bucketId);
            if (album == null) {
                album = new BucketMediaFile(BucketMediaFile.generateStableId(file.bucketId));
                album.bucketId = file.bucketId;
                album.bucketName = file.bucketName;
                album.name = file.bucketName != null ? file.bucketName : file.bucketId;
                album.shortName = album.name;
                // the album's folder as a folder's path is written (no trailing slash), so that
                // addFolder finds the camera's folder already listed
                String parent = parentOf(file.path);
                album.path = parent == null || parent.length() <= 1 ? parent : parent.substring(0, parent.length() - 1);
                album.thumbnailUri = file.uri;
                albums.put(file.bucketId, album);
            }
            album.count++;
        }
        ArrayList<MediaFile> result = new ArrayList<MediaFile>(albums.values());
        result.addAll(loose);
        return result;
    }

    @Override
    public BucketMediaFile addBucket(BucketMediaFile bucket) {
        return bucket;
    }

    static String parentOf(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash + 1);
    }
}
