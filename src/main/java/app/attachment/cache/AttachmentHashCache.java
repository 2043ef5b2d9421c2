/*
 * Keeps the hashes and device URI of attachments from an earlier list, so that a freshly loaded
 * attachment with the same id can get back fields that arrived empty. cacheAttachments must run
 * first to fill the map, and restoreMissingFields then only reads it. Each null field is filled
 * from the stored entry, and fields that are already set stay as they are.
 */
package app.attachment.cache;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.talnefen.messenger.database.database.Attachment;

import kotlin.jvm.internal.Intrinsics;

public final class AttachmentHashCache {

    /**
     * Keyed by attachment id. A later put for the same id replaces the earlier entry, so within
     * one list the last attachment with a given id wins.
     */
    public final Map<Long, OriginAttachmentMetadata> attachmentsById = new LinkedHashMap<>();

    public final void cacheAttachments(List<? extends Attachment> allAttachments) {
        Intrinsics.checkNotNullParameter(allAttachments, "allAttachments");
        for (Attachment attachment : allAttachments) {
            attachmentsById.put(attachment.getId(), new OriginAttachmentMetadata(attachment.getPlainFileHash(), attachment.getEncryptedFileHash(), attachment.getDeviceFileUri()));
        }
    }

    public final boolean restoreMissingFields(Attachment attachment) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        // An id that was never cached returns false and leaves the attachment untouched. Example:
        // an attachment with plain hash null and encrypted hash "b" gets the cached plain hash and
        // keeps "b". A cached value may itself be null, so the field can stay null even when this
        // returns true.
        OriginAttachmentMetadata metadata = attachmentsById.get(attachment.getId());
        if (metadata != null) {
            String plainFileHash = attachment.getPlainFileHash();
            if (plainFileHash == null) {
                plainFileHash = metadata.plainFileHash;
            }
            attachment.setPlainFileHash(plainFileHash);

            String encryptedFileHash = attachment.getEncryptedFileHash();
            if (encryptedFileHash == null) {
                encryptedFileHash = metadata.encryptedFileHash;
            }
            attachment.setEncryptedFileHash(encryptedFileHash);

            String deviceFileUri = attachment.getDeviceFileUri();
            if (deviceFileUri == null) {
                deviceFileUri = metadata.deviceFileUri;
            }
            attachment.setDeviceFileUri(deviceFileUri);
            return true;
        }
        return false;
    }
}
