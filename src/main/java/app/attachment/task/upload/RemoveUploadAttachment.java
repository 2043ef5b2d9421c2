package app.attachment.task.upload;

import app.cache.result.Outcome;
import org.koin.java.KoinJavaComponent;
import app.attachment.task.AttachmentTask;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import app.di.KoinHolder;

import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Removes attachment from local database.
 */
public final class RemoveUploadAttachment extends AttachmentTask<Unit> {
    //  Dependencies.

    /**
     * Dependencies holder.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Just get attachment locally.
     */
    public static final Function1<Long, UploadingAttachment> defaultEntityProvider = DefaultEntityProvider.INSTANCE;

    //  Task state.

    public final long uploadId;
    public final Function1<Long, UploadingAttachment> entityProvider;

    //  Construction.

    /**
     * Construction with defaults: bit 2 of {@code defaults} selects the default entity provider.
     */
    public RemoveUploadAttachment(long uploadId, Function1 entityProvider, int defaults) {
        super();
        // When bit 2 is set, the passed provider is replaced and may be null. Otherwise it is used
        // as given.
        if ((defaults & 2) != 0) {
            entityProvider = RemoveUploadAttachment.defaultEntityProvider;
        }
        this.uploadId = uploadId;
        this.entityProvider = entityProvider;

        // Operation key; computed but not kept.
        String key = "REMOVE_" + uploadId;
    }

    /**
     * Construction.
     *
     * @param uploadId           Unique ID of attached file.
     * @param entityProvider     Lambda providing the uploading attachment entity by its ID.
     */
    public RemoveUploadAttachment(long uploadId, Function1<? super Long, ? extends UploadingAttachment> entityProvider) {
        super();
        this.uploadId = uploadId;
        // Unchecked cast. The provider is only called with a Long, and its result is only read as
        // an UploadingAttachment.
        this.entityProvider = (Function1<Long, UploadingAttachment>) entityProvider;

        // Operation key; computed but not kept.
        String key = "REMOVE_" + uploadId;
    }

    //  Operation.

    /**
     * Task flow.
     */
    @Override
    public Outcome<Unit> invoke() {
        //  Remove uploading attachment.

        // Find attachment.
        UploadingAttachment entity = entityProvider.invoke(uploadId);

        // Clear attachment meta.
        savedAttachments.removeAttachMeta(uploadId);

        // Remove entity.
        KoinHolder.getUploadingAttachmentRepository(this).removeUploadingAttachment(uploadId);
        // This also removes the attachment stored under the negated upload id, e.g. upload 42
        // removes attachment id -42.
        database.removeAttachmentByAttachmentId(-1 * uploadId);

        //  Remove remote attach.

        // Nothing remote to remove.
        if (entity == null || entity.getAttachmentId() <= 0L) {
            // The entity was fetched before the local removal, so its attachment id is still
            // known. No entity, or an id of zero or below, means there is no remote attachment to
            // remove.
            return new Outcome<>(true, Unit.INSTANCE);
        }

        // Remove.
        database.removeAttachmentByAttachmentId(entity.getAttachmentId());

        // Done.
        return new Outcome<>(true, Unit.INSTANCE);
    }

    /**
     * Koin access for the default entity provider.
     */
    public static final class Companion implements KoinComponent {
        /**
         * The marker is unused. The companion only gives DefaultEntityProvider access to the
         * global Koin.
         */
        public Companion(DefaultConstructorMarker marker) {
        }

        @Override
        public Koin getKoin() {
            return KoinJavaComponent.getKoin();
        }
    }
}
