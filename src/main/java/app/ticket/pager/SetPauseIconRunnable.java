/*
 * Runnable that sets an attachment row's play icon to the drawable of the theme attribute
 * fileAttachmentDownloadIcon. The drawable is resolved through the adapter's Koin instance when it
 * runs, not when the runnable is created.
 */
package app.ticket.pager;

import org.talnefen.messenger.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.theme.api.ThemeResolver;
import app.ui.headers.BaseHeaderHolder;

public final class SetPauseIconRunnable implements Runnable {
    public final BaseHeaderHolder viewHolder;
    public final AttachmentAdapter owner;

    @Override
    public final void run() {
        BaseHeaderHolder baseHeaderHolder = viewHolder;
        AttachmentAdapter attachmentAdapter = owner;
        Intrinsics.checkNotNullParameter(baseHeaderHolder, "$viewHolder");
        Intrinsics.checkNotNullParameter(attachmentAdapter, "this$0");
        AttachmentAdapter.AttachmentViewHolder attachmentViewHolder = null;
        // Holders of any other BaseHeaderHolder type are left untouched. The runnable can be built
        // for any row but only acts on attachment rows.
        if (baseHeaderHolder instanceof AttachmentAdapter.AttachmentViewHolder) {
            attachmentViewHolder = (AttachmentAdapter.AttachmentViewHolder) baseHeaderHolder;
        }
        if (attachmentViewHolder != null) {
            attachmentViewHolder.playIcon.setImageDrawable(((ThemeResolver) attachmentAdapter.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeDrawable(R.attr.fileAttachmentDownloadIcon));
        }
    }

    public SetPauseIconRunnable(BaseHeaderHolder baseHeaderHolder, AttachmentAdapter attachmentAdapter) {
        this.viewHolder = baseHeaderHolder;
        this.owner = attachmentAdapter;
    }
}
