/*
 * Value object with final fields holding a ticket id, a list of upload attachment records and a
 * list of gallery file data. Both lists must be non-null, but nothing checks their sizes against
 * each other or their contents. Equality compares the ticket id, then each list by List equality:
 * same elements in the same order.
 */
package app.events.upload;

import java.util.List;

import app.gallery.GalleryFileData;

import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.jvm.internal.Intrinsics;

public final class OnAttachmentUploadingStart {
    public final long ticketId;
    public final List<UploadingAttachment> uploadingAttachments;
    public final List<GalleryFileData> filesData;

    public OnAttachmentUploadingStart(long ticketId, List<? extends UploadingAttachment> uploadingAttachments, List<GalleryFileData> filesData) {
        // Throws on a null list before any field is assigned, which lets hashCode below call
        // hashCode on both lists without a null guard.
        Intrinsics.checkNotNullParameter(uploadingAttachments, "uploadingAttachments");
        Intrinsics.checkNotNullParameter(filesData, "filesData");
        this.ticketId = ticketId;
        // Stores the caller's list itself under a narrowed type, so later edits to that list
        // change this event's equality and hash.
        this.uploadingAttachments = (List<UploadingAttachment>) uploadingAttachments;
        this.filesData = filesData;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnAttachmentUploadingStart)) {
            return false;
        }
        OnAttachmentUploadingStart onAttachmentUploadingStart = (OnAttachmentUploadingStart) obj;
        if (this.ticketId != onAttachmentUploadingStart.ticketId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.uploadingAttachments, onAttachmentUploadingStart.uploadingAttachments)) {
            return false;
        }
        return Intrinsics.areEqual(this.filesData, onAttachmentUploadingStart.filesData);
    }

    @Override
	public int hashCode() {
        return this.filesData.hashCode() +
                (((Long.hashCode(this.ticketId) * 31) + this.uploadingAttachments.hashCode()) * 31);
    }

    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OnAttachmentUploadingStart(ticketId=");
        sb.append(this.ticketId);
        sb.append(", uploadingAttachments=");
        sb.append(this.uploadingAttachments);
        sb.append(", filesData=");
        sb.append(this.filesData);
        sb.append(')');
        return sb.toString();
    }
}
