/*
 * Base for gallery pages that each show one attachment. It keeps the local id that
 * AttachmentStateObserver reads and writes, and routes attachment-change notices into
 * bindAttachment. Subclasses supply the load and unload lifecycle and the reactions to file,
 * failure and state changes.
 */
package app.gallery.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.talnefen.messenger.database.database.Attachment;

import app.chat.listener.AttachmentStateObserver;
import app.core.model.Attachment2;
import app.ui.click.DownloadedFileMetadata;

import kotlin.jvm.internal.Intrinsics;

public abstract class AttachmentViewHolder extends RecyclerView.ViewHolder implements AttachmentStateObserver {
    /**
     * Local id of the observed attachment; 0 until setLocalId is called.
     */
    public long attachmentId;

    public AttachmentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public long getLocalId() {
        return this.attachmentId;
    }

    @Override
    public void setLocalId(long localId) {
        this.attachmentId = localId;
    }

    public abstract void onPageSelected(int selectedPos);

    @Override
    public void onAttachmentChanged(Attachment attachment) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        // The database Attachment is passed on as an Attachment2, so a change notice rebinds
        // through the subclass's bindAttachment.
        bindAttachment(attachment);
    }

    public abstract void bindAttachment(Attachment2 attachment2);

    public abstract void loadAttachment();

    public abstract void onFileChanged(DownloadedFileMetadata downloadedFileMetadata);

    public abstract void onLoadFailed();

    public abstract void onStateChanged();

    public abstract void unloadAttachment();
}
