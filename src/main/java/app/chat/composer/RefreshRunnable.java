/*
 * Runnable that saves the composer's draft with saveDraft(false); any Exception from the save is
 * caught and dropped, so none escapes run.
 */
package app.chat.composer;

import kotlin.jvm.internal.Intrinsics;

public final class RefreshRunnable implements Runnable {
    public final AttachmentComposer owner;

    public RefreshRunnable(AttachmentComposer attachmentComposer) {
        this.owner = attachmentComposer;
    }

    @Override
    public final void run() {
        AttachmentComposer attachmentComposer = this.owner;
        Intrinsics.checkNotNullParameter(attachmentComposer, "this$0");
        try {
            attachmentComposer.saveDraft(false);
        } catch (Exception ignored) {
        }
    }
}
