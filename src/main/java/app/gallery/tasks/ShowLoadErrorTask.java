/*
 * Runnable that shows the host presenter's translated "error_loading_file" text as a toast through
 * the host's view, passing duration 0.
 */
package app.gallery.tasks;

import kotlin.jvm.internal.Intrinsics;

public final class ShowLoadErrorTask implements Runnable {
    public final AttachmentPreviewPresenterImpl host;

    public ShowLoadErrorTask(AttachmentPreviewPresenterImpl attachmentPreviewPresenterImpl) {
        this.host = attachmentPreviewPresenterImpl;
    }

    @Override
    public final void run() {
        AttachmentPreviewPresenterImpl attachmentPreviewPresenterImpl = this.host;
        // A null host throws before any toast is requested.
        Intrinsics.checkNotNullParameter(attachmentPreviewPresenterImpl, "this$0");
        attachmentPreviewPresenterImpl.view.showToast(attachmentPreviewPresenterImpl.translate("error_loading_file"), 0);
    }
}
