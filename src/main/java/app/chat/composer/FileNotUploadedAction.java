/*
 * Deferred action, run as a Kotlin Function0, that takes a failed upload out of the composer. It
 * removes the attachment, refreshes the empty state, the attachment UI and the adapter, and shows
 * a toast naming the picked file's path.
 */
package app.chat.composer;

import android.net.Uri;

import app.chat.adapters.AttachmentAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FileNotUploadedAction extends Lambda<Unit> implements Function0<Unit> {
    public final long $attach;
    public final Uri $pickedImage;
    public final AttachmentComposer this$0;

    public FileNotUploadedAction(AttachmentComposer attachmentComposer, long attach, Uri uri) {
        super(0);
        this.this$0 = attachmentComposer;
        this.$attach = attach;
        this.$pickedImage = uri;
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        removeFailedAttachment();
        return Unit.INSTANCE;
    }

    public final void removeFailedAttachment() {
        AttachmentAdapter attachmentAdapter = this.this$0.adapter;
        if (attachmentAdapter != null) {
            long attach = this.$attach;
            Uri uri = this.$pickedImage;
            AttachmentComposer attachmentComposer = this.this$0;
            // The index comes from the adapter but is checked against the composer's own list, so
            // nothing happens when the attachment is already gone (-1) or the list has shifted.
            // For example, id 42 found at index 3 is removed only if attachments.get(3) still has
            // id 42.
            int indexOfAttachment = attachmentAdapter.indexOfAttachment(attach);
            if (indexOfAttachment != -1 && attachmentComposer.attachments.get(indexOfAttachment).getId() == attach) {
                attachmentComposer.removeAttachment(indexOfAttachment);
                attachmentComposer.updateEmptyState();
                attachmentComposer.updateAttachmentsUi();
                String str = attachmentComposer.view.getString("fileNotUploaded") + ": " + uri.getPath();
                attachmentComposer.view.showToast(str, 1);
                attachmentComposer.adapter.notifyDataSetChanged();
            }
        }
    }
}
