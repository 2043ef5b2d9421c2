/*
 * One-argument predicate over an Attachment that always answers true; the cast still throws if the
 * argument is not an Attachment.
 */
package app.chat.send;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.database.database.Attachment;

public final class AttachmentAcceptFilter extends Lambda
implements Function1 {
    public static final AttachmentAcceptFilter ACCEPT_ALL = new AttachmentAcceptFilter();

    @Override
    public Object invoke(Object object) {
        Attachment attachment = (Attachment)object;
        return Boolean.TRUE;
    }

    public AttachmentAcceptFilter() {
        super(1);
    }
}
