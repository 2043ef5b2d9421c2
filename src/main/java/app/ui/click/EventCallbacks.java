/*
 * Declares the per-row hooks the event dispatch calls as an attachment's transfer changes: reset,
 * loading, progress refresh, error, finished download and staged byte progress, each with the row
 * position and its view holder.
 */
package app.ui.click;

import androidx.recyclerview.widget.RecyclerView;

public interface EventCallbacks<T extends RecyclerView.ViewHolder>  {
    void resetAttachmentProgress(long attachmentId, int itemId, T holder);
    void showLoading(long attachmentId, int itemId, T holder);
    void updateProgress(long attachmentId, long ticketId, int itemId, T holder);
    void showError(long attachmentId, long ticketId, Throwable cause, int itemId, T holder);
    void onDownloadComplete(long attachmentId, long ticketId, DownloadedFileMetadata result, int itemId, T holder);
    void updateTransferProgress(long attachmentId, long ticketId, int itemId, long current, long total, int progressType, T holder);
}
