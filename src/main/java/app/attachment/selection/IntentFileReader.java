/*
 * Reads a list of parcelables from an intent extra and keeps only its MediaFile items. The result
 * is always a new mutable ArrayList, and it is empty rather than null when the extra is missing or
 * reading it throws.
 */
package app.attachment.selection;

import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class IntentFileReader {
    public static final ArrayList<app.media.model.MediaFile> readFiles(Intent intent, String key) {
        List<app.media.model.MediaFile> files;
        try {
            ArrayList<Parcelable> extras = intent.getParcelableArrayListExtra(key);
            if (extras == null) {
                files = null;
            } else {
                // оставляем только элементы нужного типа
                files = new ArrayList<>();
                for (Object item : extras) {
                    if (item instanceof app.media.model.MediaFile) {
                        files.add((app.media.model.MediaFile) item);
                    }
                }
            }
        } catch (Exception e) {
            // A failure while reading the extra is handled like a missing extra.
            files = null;
        }

        if (files == null) {
            files = new ArrayList<>();
        }

        return new ArrayList<>(files);
    }
}
