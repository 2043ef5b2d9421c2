/*
 * Zero-argument function that builds one log line listing the given uploading attachments; the
 * string is made only when invoke runs.
 */
package app.attachment.upload;

import java.util.List;

import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UploadingFilesCheck extends Lambda implements Function0 {
    public final List<UploadingAttachment> attachments;

    @Override public Object invoke() {
        // Limit -1 means no truncation, so "..." is never appended; the null transform uses each
        // element's toString, e.g. two items a and b give "a, b".
        return Intrinsics.stringPlus("check uploading files and UAs : ", CollectionsKt.joinToString(attachments, ", ", "", "", -1, "...", null));
    }

    public UploadingFilesCheck(List<? extends UploadingAttachment> attachments) {
        super(0);
        this.attachments = (List<UploadingAttachment>) attachments;
    }
}
