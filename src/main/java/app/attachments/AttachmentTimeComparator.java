/*
 * Raw Comparator over Attachment objects, used to sort document attachments oldest first before
 * they are grouped by month.
 */
package app.attachments;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.database.database.Attachment;

public final class AttachmentTimeComparator implements Comparator {
    // Orders attachments by timestamp, null entries last
    @Override
    public int compare(Object obj1, Object obj2) {
        Attachment a = (Attachment)obj1;
        Attachment b = (Attachment)obj2;

        if (a == null)
            return b == null ? 0 : 1;
        else if (b == null)
            return -1;
        // Compares the long timestamps numerically and returns -1, 0 or 1, so the earlier
        // attachment sorts first.
        return Intrinsics.compare(a.getTimestamp(),b.getTimestamp());
    }
}
