/*
 * Immutable value pairing an image's unique id with its loaded ImageContent. Both fields must be
 * non-null, and equality, hash code and text form are all derived from the two.
 */
package app.image.load.result;

import app.image.load.ImageContent;

import kotlin.jvm.internal.Intrinsics;

public final class OnImageResourceReady {
    public final String imageUniqueId;
    public final ImageContent content;

    public OnImageResourceReady(String imageUniqueId, ImageContent content) {
        Intrinsics.checkNotNullParameter(imageUniqueId, "imageUniqueId");
        Intrinsics.checkNotNullParameter(content, "content");
        this.imageUniqueId = imageUniqueId;
        this.content = content;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof OnImageResourceReady)) return false;
        OnImageResourceReady onImageResourceReady = (OnImageResourceReady) other;
        if (!Intrinsics.areEqual(this.imageUniqueId, onImageResourceReady.imageUniqueId)) return false;
        // Content comparison is delegated to ImageContent.equals, so two results match only when
        // their uri and bytes compare equal there.
        if (!Intrinsics.areEqual(this.content, onImageResourceReady.content)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same 31-multiplier scheme as ImageContent, with the id as the leading field.
        return this.content.hashCode() + (this.imageUniqueId.hashCode() * 31);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("OnImageResourceReady(imageUniqueId=");
        builder.append(this.imageUniqueId);
        builder.append(", content=");
        builder.append(this.content);
        builder.append(')');
        return builder.toString();
    }
}
