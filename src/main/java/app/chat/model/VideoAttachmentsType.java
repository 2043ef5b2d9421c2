package app.chat.model;

public final class VideoAttachmentsType extends AttachmentsType {
    public static final VideoAttachmentsType INSTANCE = new VideoAttachmentsType();

    public VideoAttachmentsType() {
        super(null);
    }
}
