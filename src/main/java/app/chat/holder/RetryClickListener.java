/*
 * Click handler for an audio attachment row that plays a file, cancels its download or starts one.
 * A ready file hides the progress and starts playback through audioControlOwner. Otherwise an
 * ongoing download is cancelled and the row is reset, and an idle one is started with
 * showDownloading.
 */
package app.chat.holder;

import org.talnefen.messenger.R;
import android.view.View;

import app.display.FileSizeUtil;
import app.filecache.store.FileStore;
import app.di.KoinHolder;
import app.theme.api.ThemeResolver;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.Attachment;

public final class RetryClickListener implements View.OnClickListener {
    public final AudioAttachmentHolder holder;
    public final Attachment attachment;

    public RetryClickListener(AudioAttachmentHolder holder, Attachment attachment) {
        this.holder = holder;
        this.attachment = attachment;
    }

    @Override
    public final void onClick(View view) {
        AudioAttachmentHolder holder = this.holder;
        Attachment attachment = this.attachment;
        Intrinsics.checkNotNullParameter(holder, "this$0");
        Intrinsics.checkNotNullParameter(attachment, "$mes");
        // When a local id is mapped, it is used in place of the attachment id for the readiness
        // check, the download check and cancelDownload alike.
        Long localId = KoinHolder.getChatOrchestrator(holder).findAttachmentId(attachment.getId());
        FileStore fileStore = (FileStore) holder.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
        boolean ready;
        if (localId != null) {
            ready = fileStore.isAttachmentReady(localId.longValue(), holder.owner.isSecret());
        } else {
            ready = fileStore.isAttachmentReady(attachment.getId(), holder.owner.isSecret());
        }

        if (ready) {
            holder.hideProgress();
            holder.audioControlOwner.startPlayback(attachment, holder);
        } else {
            // Visibility is set before branching; the cancel branch then calls hideProgress and
            // resets the bar to 0, while the start branch does neither.
            holder.progressBar.setVisibility(0);
            FileSizeUtil fileSizeUtil = FileSizeUtil.instance;
            boolean spaceAvailable;
            if (localId != null) {
                spaceAvailable = fileSizeUtil.isDownloading(localId.longValue());
            } else {
                spaceAvailable = fileSizeUtil.isDownloading(attachment.getId());
            }

            // Example: if id 12 maps to local id 7 and isDownloading(7) is true, download 7 is
            // cancelled and id 12 is never consulted.
            if (spaceAvailable) {
                if (localId != null) {
                    fileSizeUtil.cancelDownload(localId.longValue());
                } else {
                    fileSizeUtil.cancelDownload(attachment.getId());
                }

                holder.playImage.setImageResource(((ThemeResolver) holder.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getDrawableResId(R.attr.fileAttachmentRetryIcon));
                holder.hideProgress();
                holder.progressBar.setProgress(0);
            } else {
                // showDownloading receives the attachment itself, not localId, so any id mapping
                // is left to that method.
                holder.showDownloading(attachment);
                holder.playImage.setImageResource(((ThemeResolver) holder.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getDrawableResId(R.attr.fileAttachmentRetryIcon));
            }
        }

    }
}
