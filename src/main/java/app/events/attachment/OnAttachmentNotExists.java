/*
 * Immutable value object holding a single filename. Two instances are equal exactly when their
 * filenames are equal, and the hash is taken from the filename alone. This makes instances with
 * the same name interchangeable as keys in sets and maps.
 */
package app.events.attachment;

import java.util.Objects;

public final class OnAttachmentNotExists {
    public final String filename;

    public OnAttachmentNotExists(String filename) {
        this.filename = filename;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OnAttachmentNotExists)) {
            return false;
        }
        OnAttachmentNotExists other = (OnAttachmentNotExists) o;
        // Objects.equals also treats two null filenames as equal.
        return Objects.equals(filename, other.filename);
    }

    @Override
    public int hashCode() {
        return filename.hashCode();
    }

    @Override
    public String toString() {
        return "OnAttachmentNotExists(filename=" + filename + ')';
    }
}
