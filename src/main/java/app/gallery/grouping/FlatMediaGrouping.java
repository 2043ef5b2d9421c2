/*
 * group copies every file that is not a folder entry into a new list, in input order, and
 * addBucket returns null, so a folder added later gets no root entry.
 */
package app.gallery.grouping;

import java.util.ArrayList;

import app.media.model.BucketMediaFile;
import app.media.model.MediaFile;

/** All files in one list, no folders (the picker's plain list mode). */
public class FlatMediaGrouping implements MediaGrouping {
    @Override
    public ArrayList<MediaFile> group(ArrayList<MediaFile> files) {
        ArrayList<MediaFile> result = new ArrayList<>();
        for (MediaFile file : files) {
            if (!file.isBucket()) {
                result.add(file);
            }
        }
        return result;
    }

    @Override
    public BucketMediaFile addBucket(BucketMediaFile bucket) {
        return null;
    }
}
