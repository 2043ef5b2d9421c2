/*
 * Parcelable base for an attachment wrapping a required, fixed File plus a mutable cachedFile
 * slot; subclasses supply the JSON form, which may throw JSONException.
 */
package app.chain.file;

import android.os.Parcelable;

import java.io.File;

import org.json.JSONException;

import kotlin.jvm.internal.Intrinsics;

public abstract class FileAttachment implements Parcelable {
    public final File file;
    public File cachedFile;

    public FileAttachment(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        this.file = file;
    }

    public abstract String toJson() throws JSONException;
}
