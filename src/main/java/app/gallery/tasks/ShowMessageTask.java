/*
 * Runnable that shows a message, fixed at construction, as a toast through the host presenter's
 * view with duration argument 0.
 */
package app.gallery.tasks;

import kotlin.jvm.internal.Intrinsics;

public final class ShowMessageTask implements Runnable {
    public final String message;
    public final AttachmentPreviewPresenterImpl host;

    public ShowMessageTask(AttachmentPreviewPresenterImpl attachmentPreviewPresenterImpl, String str) {
        this.host = attachmentPreviewPresenterImpl;
        // The message is captured once, so every run shows the same text.
        this.message = str;
    }

    @Override
    public final void run() {
        AttachmentPreviewPresenterImpl attachmentPreviewPresenterImpl = this.host;
        String str = this.message;
        Intrinsics.checkNotNullParameter(attachmentPreviewPresenterImpl, "this$0");
        // Both the host and the message must be non-null; either being null throws before
        // showToast.
        Intrinsics.checkNotNullParameter(str, "$message");
        attachmentPreviewPresenterImpl.view.showToast(str, 0);
    }
}
