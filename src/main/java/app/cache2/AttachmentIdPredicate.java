/*
 * Kotlin one-argument predicate over UploadingAttachment that is true when getAttachmentId equals
 * the id fixed at construction; UploadingAttachmentCache passes it to findCachedOrLoad to scan its
 * cached entries.
 */
package app.cache2;

import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AttachmentIdPredicate extends Lambda<Boolean> implements Function1<UploadingAttachment, Boolean> {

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
