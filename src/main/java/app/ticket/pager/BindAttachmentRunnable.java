/*
 * Rebinds an audio row to a given attachment when run. AudioViewHolder.onAttachmentChanged queues
 * it with runOnUiThread, so the view updates happen on the UI thread.
 */
package app.ticket.pager;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.database.database.Attachment;

public final class BindAttachmentRunnable implements Runnable {
    public final AudioListAdapter.AudioViewHolder holder;
    public final Attachment attachment;

    @Override
    public final void run() {
        AudioListAdapter.AudioViewHolder audioViewHolder = holder;
        Attachment attachment = this.attachment;
        Intrinsics.checkNotNullParameter(audioViewHolder, "this$0");
        Intrinsics.checkNotNullParameter(attachment, "$attachment");
        audioViewHolder.bind(attachment);
    }

    public BindAttachmentRunnable(AudioListAdapter.AudioViewHolder audioViewHolder, Attachment attachment) {
        this.holder = audioViewHolder;
        this.attachment = attachment;
    }
}
