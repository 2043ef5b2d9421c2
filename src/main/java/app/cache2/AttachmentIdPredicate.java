package app.cache2;

import org.talnefen.messenger.database.database.UploadingAttachment;

import w.p.b.Function1;
import w.p.c.Intrinsics;
import w.p.c.Lambda;

/**
 * Matches an uploading attachment whose getAttachmentId equals the given value. It is used to scan
 * a cache keyed by getId.
 */
public final class AttachmentIdPredicate extends Lambda implements Function1<UploadingAttachment, Boolean> {

    public final long attachmentId;

    public AttachmentIdPredicate(long attachmentId) {
        super(1);
        this.attachmentId = attachmentId;
    }

    @Override
    public Boolean invoke(UploadingAttachment it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.getAttachmentId() == this.attachmentId;
    }
}
