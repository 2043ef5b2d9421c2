package app.attachments2;

import app.media.model.BucketMediaFile;
import app.media.model.MediaFile;

import w.Unit;
import w.p.b.Function1;
import w.p.c.Intrinsics;
import w.p.c.Lambda;

/**
 * For a bucket entry, adds one to its count, takes the source's uri as thumbnail and marks it
 * selected. Other entries are left unchanged.
 */
public final class AttachmentMarker extends Lambda implements Function1 {

    public final MediaFile source;

    public AttachmentMarker(MediaFile mediaFile) {
        super(1);
        this.source = mediaFile;
    }

    @Override
    public Object invoke(Object obj) {
        MediaFile mediaFile = (MediaFile) obj;
        Intrinsics.e(mediaFile, "it");
        if (mediaFile instanceof BucketMediaFile) {
            BucketMediaFile bucketMediaFile = (BucketMediaFile) mediaFile;
            bucketMediaFile.count++;
            bucketMediaFile.thumbnailUri = this.source.uri;
            bucketMediaFile.selected = true;
        }
        return Unit.INSTANCE;
    }
}
