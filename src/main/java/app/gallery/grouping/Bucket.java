package app.gallery.grouping;

import java.util.ArrayList;

import app.media.model.MediaFile;

/** One level of the picker's navigation: a folder's name ("" for the root) and the items shown in it. */
public final class Bucket {
    public final String name;
    public final ArrayList<MediaFile> items;

    public Bucket(String name, ArrayList<MediaFile> items) {
        this.name = name;
        this.items = items;
    }
}
