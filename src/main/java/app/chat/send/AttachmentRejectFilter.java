/*
 * One-argument predicate over an Attachment that answers false for both defined variants, 0 and 1.
 * The two shared instances differ only in their variant value, so callers can pass distinct
 * filters that give the same result.
 */
package app.chat.send;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.database.database.Attachment;

public final class AttachmentRejectFilter extends Lambda
implements Function1 {
    public static final AttachmentRejectFilter REJECT_DELETE_ROW = new AttachmentRejectFilter(0);
    public static final AttachmentRejectFilter REJECT_DELETE_RECORD = new AttachmentRejectFilter(1);
    /**
     * Picks the branch in invoke; only 0 and 1 lead to a returned value.
     */
    public final int variant;

    @Override
    public final Object invoke(Object object) {
        int kind = this.variant;
        switch (kind) {
            default: {
                throw null;
            }
            case 1: {
                Attachment attachment = (Attachment)object;
                return Boolean.FALSE;
            }
            case 0: 
        }
        Attachment attachment = (Attachment)object;
        return Boolean.FALSE;
    }

    public AttachmentRejectFilter(int variant) {
        super(1);
        this.variant = variant;
    }
}
