/*
 * Enum of attachment kinds: encrypted draft, document, image, audio and video.
 */
package app.core.types;

public enum AttachmentType {
    EncryptedDraft(5),
    Document(1),
    Image(2),
    Audio(3),
    Video(4);

    AttachmentType(int t_code) {
    }
}
