/*
 * Runnable that sets an attachment row's play icon from the theme attribute
 * fileAttachmentRetryIcon. The icon is looked up as a resource id through the adapter's Koin
 * instance when it runs.
 */
package app.ticket.pager;

import org.talnefen.messenger.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.theme.api.ThemeResolver;
import app.ui.headers.BaseHeaderHolder;

public final class SetPlayIconRunnable implements Runnable {
    public final BaseHeaderHolder viewHolder;
    public final AttachmentAdapter owner;

    @Override
    public final void run() {
        BaseHeaderHolder baseHeaderHolder = viewHolder;
        AttachmentAdapter attachmentAdapter = owner;
        Intrinsics.checkNotNullParameter(baseHeaderHolder, "$viewHolder");
        Intrinsics.checkNotNullParameter(attachmentAdapter, "this$0");
        AttachmentAdapter.AttachmentViewHolder attachmentViewHolder = null;
        // Only AttachmentAdapter.AttachmentViewHolder rows are changed; any other BaseHeaderHolder
        // is ignored without error.
        if (baseHeaderHolder instanceof AttachmentAdapter.AttachmentViewHolder) {
            attachmentViewHolder = (AttachmentAdapter.AttachmentViewHolder) baseHeaderHolder;
        }
        if (attachmentViewHolder != null) {
            attachmentViewHolder.playIcon.setImageResource(((ThemeResolver) attachmentAdapter.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getDrawableResId(R.attr.fileAttachmentRetryIcon));
        }
    }

    public SetPlayIconRunnable(BaseHeaderHolder baseHeaderHolder, AttachmentAdapter attachmentAdapter) {
        this.viewHolder = baseHeaderHolder;
        this.owner = attachmentAdapter;
    }
}
