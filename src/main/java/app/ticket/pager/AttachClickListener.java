/*
 * Handles clicks on a file row by passing the holder and attachment captured at construction to
 * FileListAdapter.openAttachment.
 */
package app.ticket.pager;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.database.database.Attachment;

public final class AttachClickListener implements View.OnClickListener {
    public final FileListAdapter presenter;
    public final FileListAdapter.AttachViewHolder holder;
    /**
     * Fixed when the listener is created. If the holder is later rebound without a new listener
     * being set, a click still opens this attachment.
     */
    public final Attachment attachment;

    @Override
    public final void onClick(View view) {
        FileListAdapter attachListAdapter = presenter;
        FileListAdapter.AttachViewHolder attachViewHolder = holder;
        Attachment attachment = this.attachment;
        Intrinsics.checkNotNullParameter(attachListAdapter, "this$0");
        Intrinsics.checkNotNullParameter(attachViewHolder, "this$1");
        Intrinsics.checkNotNullParameter(attachment, "$attachModel");
        attachListAdapter.openAttachment(attachViewHolder, attachment);
    }

    public AttachClickListener(FileListAdapter attachListAdapter, FileListAdapter.AttachViewHolder attachViewHolder, Attachment attachment) {
        this.presenter = attachListAdapter;
        this.holder = attachViewHolder;
        this.attachment = attachment;
    }
}
