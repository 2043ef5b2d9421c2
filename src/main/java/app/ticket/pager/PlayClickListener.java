/*
 * Handles the play button of an audio row. It takes the row's current attachment from the adapter
 * list, then starts playback through the shared presenter if the file is ready. Otherwise it shows
 * the progress bar, starts or continues the download and refreshes the row's progress display.
 */
package app.ticket.pager;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.Attachment;

import app.filecache.store.FileStore;

public final class PlayClickListener implements View.OnClickListener {
    public final AudioListAdapter adapter;
    public final AudioListAdapter.AudioViewHolder holder;

    @Override
    public final void onClick(View view) {
        AudioListAdapter audioListAdapter = adapter;
        AudioListAdapter.AudioViewHolder audioViewHolder = holder;
        Intrinsics.checkNotNullParameter(audioListAdapter, "this$0");
        Intrinsics.checkNotNullParameter(audioViewHolder, "this$1");
        int position = audioViewHolder.getAdapterPosition();
        // A position of -1 means the holder is not tied to a row, so the click is ignored instead
        // of indexing the list with -1.
        if (position == -1) {
            return;
        }
        Attachment attachment = audioListAdapter.attachments.get(position);
        // Readiness is checked with the holder's stored attachmentId, while playback and download
        // use the list item at the current position.
        if (((FileStore) audioListAdapter.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).isAttachmentReady(audioViewHolder.attachmentId, audioListAdapter.isSecretChat)) {
            audioViewHolder.progressBar.setVisibility(8);
            audioListAdapter.audioControl.startPlayback(attachment, audioViewHolder);
            return;
        }
        audioViewHolder.progressBar.setVisibility(0);
        audioViewHolder.startDownload(attachment);
        audioViewHolder.bindProgress(attachment);
    }

    public PlayClickListener(AudioListAdapter audioListAdapter, AudioListAdapter.AudioViewHolder audioViewHolder) {
        this.adapter = audioListAdapter;
        this.holder = audioViewHolder;
    }
}
