/*
 * Runnable that stores a transfer's progress on the attachment at a given adapter position and
 * switches that row's icon to the themed download icon. The position, progress and holder are
 * fixed at construction, so it updates whichever list element is at that index when it runs.
 */
package app.ticket.pager;

import org.talnefen.messenger.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.Attachment;

import app.theme.api.ThemeResolver;
import app.ui.headers.BaseHeaderHolder;

public final class UpdateProgressRunnable implements Runnable {
    public final AttachmentAdapter owner;
    public final int position;
    public final int progress;
    public final BaseHeaderHolder viewHolder;

    @Override
    public final void run() {
        AttachmentAdapter attachmentAdapter = owner;
        int i = position;
        int i2 = progress;
        BaseHeaderHolder baseHeaderHolder = viewHolder;
        Intrinsics.checkNotNullParameter(attachmentAdapter, "this$0");
        Intrinsics.checkNotNullParameter(baseHeaderHolder, "$viewHolder");
        ((Attachment) attachmentAdapter.attachments.get(i)).setProgress(i2);
        ((Attachment) attachmentAdapter.attachments.get(i)).setLoading(true);
        AttachmentAdapter.AttachmentViewHolder attachmentViewHolder = null;
        // Only attachment rows get the icon change; header holders keep their views as they are.
        if (baseHeaderHolder instanceof AttachmentAdapter.AttachmentViewHolder) {
            attachmentViewHolder = (AttachmentAdapter.AttachmentViewHolder) baseHeaderHolder;
        }
        if (attachmentViewHolder != null) {
            attachmentViewHolder.playIcon.setImageResource(((ThemeResolver) attachmentAdapter.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getDrawableResId(R.attr.fileAttachmentDownloadIcon));
        }
    }

    public UpdateProgressRunnable(AttachmentAdapter attachmentAdapter, int i, int i2, BaseHeaderHolder baseHeaderHolder) {
        this.owner = attachmentAdapter;
        this.position = i;
        this.progress = i2;
        this.viewHolder = baseHeaderHolder;
    }
}
