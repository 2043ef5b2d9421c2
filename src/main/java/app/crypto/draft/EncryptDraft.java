/*
 * Value pair of draft text and per-user keys held in final fields, with value equality. Either
 * field may be null, as the no-argument constructor shows.
 */
package app.crypto.draft;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Contains encrypted message draft
 *
 * @param text - message text, encrypted when keys are present
 * @param keys - message password encrypted for each member, by member id
 */
public final class EncryptDraft {
    public final String text;
    public final Map<Long,String> keys;

    public EncryptDraft(String text, Map<Long,String> keys) {
        this.text = text;
        this.keys = keys;
    }

    /**
     * Empty draft with both fields null.
     */
    public EncryptDraft() {
        this(null,null);
    }

    @Override
    public String toString() {
        return "EncryptDraft(text=" + this.text + ", keys=" + this.keys + ")";
    }

    @Override
    public int hashCode() {
        // Null fields hash as 0 and the text hash is weighted by 31, so equal drafts always give
        // equal hashes.
        return (((this.text == null ? 0 : this.text.hashCode())) * 31) +
                ((this.keys == null ? 0 : this.keys.hashCode()));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EncryptDraft)) {
            return false;
        }
        EncryptDraft encryptDraft = (EncryptDraft) obj;
        // Intrinsics.areEqual treats two nulls as equal, so two empty drafts compare equal.
        if (!Intrinsics.areEqual(this.text, encryptDraft.text)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.keys, encryptDraft.keys)) {
            return false;
        }
        return true;
    }
}
