/*
 * A one-argument Kotlin function that maps an upload ID to the uploading attachment stored under
 * it, used as the default provider of RemoveUploadAttachment.
 */
package app.attachment.task.upload;

import app.di.KoinHolder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Default entity provider: looks up the uploading attachment by its ID.
 */
public final class DefaultEntityProvider extends Lambda implements Function1 {
    public static final DefaultEntityProvider INSTANCE = new DefaultEntityProvider();

    @Override
    public Object invoke(Object id) {
        // The argument arrives boxed and must be a Number.
        long uploadId = ((Number) id).longValue();
        return KoinHolder.getUploadingAttachmentRepository(RemoveUploadAttachment.Companion).getUploadingAttachment(uploadId);
    }

    public DefaultEntityProvider() {
        super(1);
    }
}
