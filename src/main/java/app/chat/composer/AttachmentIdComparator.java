/*
 * Orders UploadingAttachment values by id through Kotlin's compareValues, which ranks a null id
 * before any non-null one; other element types fail the cast.
 */
package app.chat.composer;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

import org.talnefen.messenger.database.database.UploadingAttachment;

public final class AttachmentIdComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues(((UploadingAttachment) first).getId(), ((UploadingAttachment) second).getId());
    }
}
