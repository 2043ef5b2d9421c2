/*
 * Immutable value holding a ticket id, a gallery file and an int code whose values are not defined
 * here. The file must be non-null. Equality and hashing use all three fields, so the same file
 * reported with two different codes gives two unequal events.
 */
package app.events.upload;

import app.gallery.GalleryFileData;

import kotlin.jvm.internal.Intrinsics;

public final class OnAttachmentValidationFail {
    public final long ticketId;
    public final GalleryFileData file;
    public final int code;

    public OnAttachmentValidationFail(long ticketId, GalleryFileData file, int code) {
        Intrinsics.checkNotNullParameter(file, "file");
        this.ticketId = ticketId;
        this.file = file;
        this.code = code;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnAttachmentValidationFail)) {
            return false;
        }
        OnAttachmentValidationFail onAttachmentValidationFail = (OnAttachmentValidationFail) obj;
        if (this.ticketId != onAttachmentValidationFail.ticketId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.file, onAttachmentValidationFail.file)) {
            return false;
        }
        return this.code == onAttachmentValidationFail.code;
    }

    @Override
	public int hashCode() {
        // Combines the fields as ((31 * h(ticketId) + h(file)) * 31) + code. For ticketId 0, a
        // file hashing to 7 and code 2, that is 7 * 31 + 2 = 219.
        return (((this.file.hashCode() + (Long.hashCode(this.ticketId) * 31)) * 31) + this.code);
    }

    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OnAttachmentValidationFail(ticketId=");
        sb.append(this.ticketId);
        sb.append(", file=");
        sb.append(this.file);
        sb.append(", code=");
        sb.append(this.code);
        sb.append(')');
        return sb.toString();
    }
}
