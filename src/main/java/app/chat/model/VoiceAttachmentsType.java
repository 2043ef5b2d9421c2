package app.chat.model;

public final class VoiceAttachmentsType extends AttachmentsType {
    public static final VoiceAttachmentsType INSTANCE = new VoiceAttachmentsType();

    public VoiceAttachmentsType() {
        super(null);
    }
}
