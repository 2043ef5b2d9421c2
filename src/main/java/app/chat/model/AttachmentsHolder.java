/*
 * Pairs one AttachmentsType with a list of attachments, and Kotlin's checkNotNullParameter throws
 * if either argument is null.
 */
package app.chat.model;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.database.database.Attachment;

public final class AttachmentsHolder {
    
    public final AttachmentsType attachmentsType;
    public final List<Attachment> attachments;

    public AttachmentsHolder(AttachmentsType attachmentsType, List<? extends Attachment> attachments) {
        super();
        Intrinsics.checkNotNullParameter(attachmentsType, "attachmentsType");
        Intrinsics.checkNotNullParameter(attachments, "attachments");
        
        this.attachmentsType = attachmentsType;
        // The wildcard list is cast, not copied, so later changes to the caller's list show
        // through here.
        this.attachments = (List<Attachment>) attachments;
    }
}
