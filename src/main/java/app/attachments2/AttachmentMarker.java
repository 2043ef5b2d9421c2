/*
 * Marks a folder entry as holding a given file. When invoked on a BucketMediaFile, it raises the
 * entry's count by one, sets the entry's thumbnail to the source file's uri and selects the entry.
 * Any other MediaFile is left unchanged, and Unit is always returned.
 */
package app.attachments2;

import app.media.model.BucketMediaFile;
import app.media.model.MediaFile;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AttachmentMarker extends Lambda implements Function1 {

    public final MediaFile source;

    public AttachmentMarker(MediaFile mediaFile) {
        super(1);
        this.source = mediaFile;
    }

    @Override
    public Object invoke(Object obj) {
        MediaFile mediaFile = (MediaFile) obj;
        Intrinsics.checkNotNullParameter(mediaFile, "it");
        if (mediaFile instanceof BucketMediaFile) {
            BucketMediaFile bucketMediaFile = (BucketMediaFile) mediaFile;
            bucketMediaFile.count++;
            bucketMediaFile.thumbnailUri = this.source.uri;
            bucketMediaFile.selected = true;
        }
        return Unit.INSTANCE;
    }
}
