/*
 * Immutable value holding a single count. Two instances are equal exactly when the counts match,
 * and the count itself serves as the hash.
 */
package app.events.upload;

public final class OnAttachmentsSetChanged {
    /**
     * Stored as given with no range check, so a negative count is accepted.
     */
    public final int uploadingAttachmentsCount;

    public OnAttachmentsSetChanged(int uploadingAttachmentsCount) {
        this.uploadingAttachmentsCount = uploadingAttachmentsCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnAttachmentsSetChanged)) {
            return false;
        }
        return this.uploadingAttachmentsCount == ((OnAttachmentsSetChanged) obj).uploadingAttachmentsCount;
    }

    @Override
    public int hashCode() {
        return this.uploadingAttachmentsCount;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OnAttachmentsSetChanged(uploadingAttachmentsCount=");
        sb.append(this.uploadingAttachmentsCount);
        sb.append(')');
        return sb.toString();
    }
}
