package app.chat.model;

public final class StickerAttachmentsType extends AttachmentsType {
    public static final StickerAttachmentsType INSTANCE = new StickerAttachmentsType();

    public StickerAttachmentsType() {
        super(null);
    }
}
