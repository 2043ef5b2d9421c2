/*
 * Zoom check for an image row that allows zoom only once the image view has a controller, the
 * progress bar is GONE (8) and the owner's canLoad accepts the attachment and view. Any other case
 * returns false without asking the owner.
 */
package app.chat.holder;

import app.ui.zoom.ZoomEnabledCheck;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.database.database.Attachment;

public final class VisibilityEnabledCondition implements ZoomEnabledCheck {
    public final ImageAttachmentHolder holder;
    public final Attachment attachment;

    public VisibilityEnabledCondition(ImageAttachmentHolder holder, Attachment attachment) {
        this.holder = holder;
        this.attachment = attachment;
    }

    @Override
    public final boolean isEnabled() {
        boolean invoked;
        ImageAttachmentHolder holder = this.holder;
        Attachment mes = this.attachment;
        Intrinsics.checkNotNullParameter(holder, "this$0");
        Intrinsics.checkNotNullParameter(mes, "$mes");
        // While the progress bar is visible, canLoad is never consulted.
        if (holder.imageView.getController() != null && holder.progressBar.getVisibility() == 8) {
            invoked = holder.owner.canLoad(mes, holder.imageView);
        } else {
            invoked = false;
        }
        return invoked;
    }
}
