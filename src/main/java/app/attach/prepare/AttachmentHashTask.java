/*
 * Runnable that finishes a placeholder attachment off the calling thread. It resolves the display
 * name of the gallery file's uri through FileStore, writes that value into both the plain file
 * hash and md5 fields of the given attachment, and stores the attachment in the database unless
 * ChainStore reports the attachment id as hidden. Services come from the controller's Koin
 * container at run time, so the task needs only the four values captured at construction.
 */
package app.attach.prepare;

import app.chain.api.ChainStore;
import app.filecache.store.FileStore;
import app.gallery.GalleryFileData;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Calculates attachment hash and saves the attachment unless it is hidden
 */
public final class AttachmentHashTask implements Runnable {

    public final UploadController presenter;
    public final GalleryFileData fileData;
    public final Attachment fakeAttachment;
    public final long attachmentId;

    public AttachmentHashTask(
        UploadController presenter,
        GalleryFileData fileData,
        Attachment fakeAttachment,
        long attachmentId
    ) {
        this.presenter = presenter;
        this.fileData = fileData;
        this.fakeAttachment = fakeAttachment;
        this.attachmentId = attachmentId;
    }

    @Override
    public final void run() {
        UploadController uploadController = presenter;
        GalleryFileData data = fileData;
        Attachment attachment = fakeAttachment;
        long id = attachmentId;
        Intrinsics.checkNotNullParameter(uploadController, "this$0");
        Intrinsics.checkNotNullParameter(data, "$fileData");
        Intrinsics.checkNotNullParameter(attachment, "$fakeAttachment");
        // Both hash fields receive this same value, and the attachment object is changed even when
        // it is not saved below.
        String displayName = ((FileStore) uploadController.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getDisplayName(data.uri);
        attachment.setPlainFileHash(displayName);
        attachment.setMd5(displayName);
        if (!((ChainStore) uploadController.getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null)).isHidden(id)) {
            ((DatabaseService) uploadController.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceAttachments(attachment);
        }
    }
}
