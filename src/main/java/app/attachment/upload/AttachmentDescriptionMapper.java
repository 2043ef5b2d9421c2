/*
 * Adapts a DraftSender into a one-argument function: each call casts its argument to Attachment
 * and returns the sender's isAttachmentLinked answer for it, boxed as an Object.
 */
package app.attachment.upload;

import org.talnefen.messenger.database.database.Attachment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AttachmentDescriptionMapper extends Lambda implements Function1 {
    public final DraftSender describer;

    @Override public Object invoke(Object obj) {
        Attachment it = (Attachment) obj;
        return describer.isAttachmentLinked(it);
    }

    public AttachmentDescriptionMapper(DraftSender describer) {
        super(1);
        this.describer = describer;
    }
}
