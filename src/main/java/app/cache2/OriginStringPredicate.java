/*
 * Kotlin one-argument predicate over UploadingAttachment that is true when getOriginSource equals
 * the string fixed at construction, using Intrinsics.areEqual's null-tolerant equality;
 * UploadingAttachmentCache passes it to findCachedOrLoad.
 */
package app.cache2;

import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class OriginStringPredicate extends Lambda<Boolean> implements Function1<UploadingAttachment, Boolean> {

    public final String originString;

    public OriginStringPredicate(String originString) {
        super(1);
        this.originString = originString;
    }

    @Override
    public Boolean invoke(UploadingAttachment it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Intrinsics.areEqual(it.getOriginSource(), this.originString);
    }
}
