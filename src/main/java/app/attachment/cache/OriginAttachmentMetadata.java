/*
 * Immutable value holding a plain file hash, an encrypted file hash and a device file URI, and any
 * of the three may be null. equals, hashCode and toString all use the three fields in that order.
 * Two instances whose three strings match pairwise, with null matching null, are therefore equal
 * and hash alike.
 */
package app.attachment.cache;

import kotlin.jvm.internal.Intrinsics;

public final class OriginAttachmentMetadata {

    public final String plainFileHash;
    public final String encryptedFileHash;
    public final String deviceFileUri;

    public OriginAttachmentMetadata(String plainHash, String encHash, String deviceUri) {
        this.plainFileHash = plainHash;
        this.encryptedFileHash = encHash;
        this.deviceFileUri = deviceUri;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OriginAttachmentMetadata)) {
            return false;
        }
        OriginAttachmentMetadata o = (OriginAttachmentMetadata) obj;
        if (!Intrinsics.areEqual(this.plainFileHash, o.plainFileHash)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.encryptedFileHash, o.encryptedFileHash)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.deviceFileUri, o.deviceFileUri)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.plainFileHash;
        int i = 0;
        // Null counts as 0, and the result is (p*31 + e)*31 + d, where p, e and d are the string
        // hashes. With all three fields null it returns 0.
        int h = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.encryptedFileHash;
        int h2 = (h + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.deviceFileUri;
        if (str3 != null) {
            i = str3.hashCode();
        }
        return h2 + i;
    }

    @Override
    public String toString() {
        // The labels read plainHash and encHash, not the field names.
        StringBuilder sb = new StringBuilder("OriginAttachmentMetadata(plainHash=");
        sb.append((Object) this.plainFileHash);
        sb.append(", encHash=");
        sb.append((Object) this.encryptedFileHash);
        sb.append(", deviceFileUri=");
        sb.append((Object) this.deviceFileUri);
        sb.append(')');
        return sb.toString();
    }
}
