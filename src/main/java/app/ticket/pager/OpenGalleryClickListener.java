/*
 * Handles clicks by opening the gallery screen for an attachment. It uses the adapter's activity
 * and chat id, and the chosen attachment's own secret flag.
 */
package app.ticket.pager;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.activity.imagegallery.GalleryView;
import org.talnefen.messenger.database.database.Attachment;

import app.gallery.tasks.GalleryConfig;

public final class OpenGalleryClickListener implements View.OnClickListener {
    public final Attachment attachment;
    public final Attachment fallbackAttachment;
    public final AttachmentAdapter owner;

    @Override
    public final void onClick(View view) {
        Attachment attachment = this.attachment;
        Attachment attachment2 = fallbackAttachment;
        AttachmentAdapter attachmentAdapter = owner;
        Intrinsics.checkNotNullParameter(attachmentAdapter, "this$0");
        // Prefer the primary attachment, fall back to the second one
        if (attachment != null) {
            attachment2 = attachment;
        }
        if (attachment2 != null) {
            // If both attachments are null, the click does nothing. The other GalleryConfig
            // arguments are passed as fixed values.
            attachmentAdapter.activity.startActivity(GalleryView.createIntent(attachmentAdapter.activity, new GalleryConfig(attachment2, attachmentAdapter.chatId, attachment2.isSecret(), true, false, false, null, 96)));
        }
    }

    public OpenGalleryClickListener(Attachment attachment, Attachment attachment2, AttachmentAdapter attachmentAdapter) {
        this.attachment = attachment;
        this.fallbackAttachment = attachment2;
        this.owner = attachmentAdapter;
    }
}
