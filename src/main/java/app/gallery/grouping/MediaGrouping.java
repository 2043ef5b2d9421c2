package app.gallery.grouping;

import java.util.ArrayList;

import app.media.model.BucketMediaFile;
import app.media.model.MediaFile;

/**
 * How the picker arranges the files it found: the root list it shows (files and folder entries),
 * and whether a folder added later gets an entry of its own.
 */
public interface MediaGrouping {
    /** The root list for these files; a new list, the files themselves are not changed. */
    ArrayList<MediaFile> group(ArrayList<MediaFile> files);

    /** The entry to put at the front of the root list for a folder added later, or null for none. */
    BucketMediaFile addBucket(BucketMediaFile bucket);
}
