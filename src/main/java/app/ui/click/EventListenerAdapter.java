/*
 * Turns file upload, download, encryption and decryption events from EventBus into per-row calls
 * on an adapter's EventCallbacks hooks. The interface lists one handler per event type, and the
 * nested EventDispatch holds the shared bodies that implementers forward to. Some handlers look up
 * the rows tied to an id with KoinHolder.getAttachedPositions, fetch each row's holder with
 * KoinHolder.findViewHolder and call one hook on it. Progress-like events instead pass an id,
 * ticket, stage, current and total to KoinHolder.dispatchTransferProgress. Upload and encryption
 * events key rows by the negated session id, while downloads and decryption use the attachment id.
 */
package app.ui.click;

import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import app.attachments.events.FileDecryptionStartEvent;
import app.attachments.events.FileProgressEvent;
import app.attachments.events.FileStartEncryptionEvent;
import app.transfer.event.FileDownloadErrorEvent;
import app.transfer.event.FileDownloadHashCalculationEventStart;
import app.transfer.event.FileDownloadProgressEvent;
import app.transfer.event.FileDownloadStartEvent;
import app.transfer.event.FileDownloadSuccessEvent;
import app.transfer.event.FileUploadProcessEvent;
import app.transfer.event.FileUploadSuccessEvent;
import progress.FileProgress;

import app.di.KoinHolder;
import org.greenrobot.eventbus.Subscribe;

import java.util.Iterator;

import org.greenrobot.eventbus.ThreadMode;

import kotlin.jvm.internal.Intrinsics;

public interface EventListenerAdapter<T extends RecyclerView.ViewHolder>  extends EventfulAdapter<T> {
    /**
     * Every handler is delivered on the main thread. An implementing class repeats these
     * annotations on its own methods and forwards each event to the EventDispatch overload for the
     * same event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    void onNewMessage(FileDecryptionStartEvent event);
    @Subscribe(threadMode = ThreadMode.MAIN)
    void onNewMessage(FileProgressEvent event);
    @Subscribe(threadMode = ThreadMode.MAIN)
    void onNewMessage(FileStartEncryptionEvent event);
    @Subscribe(threadMode = ThreadMode.MAIN)
    void onNewMessage(FileDownloadErrorEvent event);
    @Subscribe(threadMode = ThreadMode.MAIN)
    void onNewMessage(FileDownloadHashCalculationEventStart event);
    @Subscribe(threadMode = ThreadMode.MAIN)
    void onNewMessage(FileDownloadProgressEvent event);
    @Subscribe(threadMode = ThreadMode.MAIN)
    void onNewMessage(FileDownloadStartEvent event);
    @Subscribe(threadMode = ThreadMode.MAIN)
    void onNewMessage(FileDownloadSuccessEvent event);
    @Subscribe(threadMode = ThreadMode.MAIN)
    void onNewMessage(FileUploadProcessEvent event);
    @Subscribe(threadMode = ThreadMode.MAIN)
    void onNewMessage(FileUploadSuccessEvent event);

    /**
     * Each body takes the adapter as an explicit first argument and calls back into it, so one
     * body serves every implementing adapter.
     */
    public static final class EventDispatch {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public static <T extends RecyclerView.ViewHolder> void onNewMessage(EventListenerAdapter<T> eventListenerAdapter, FileUploadSuccessEvent event) {
            Intrinsics.checkNotNullParameter(eventListenerAdapter, "this");
            Intrinsics.checkNotNullParameter(event, "event");
            // An upload's rows are keyed by the negated session id. For example, a finalSessionId
            // of 42 gives -42, the same key the upload-progress and encryption-start handlers use.
            long j = -1;
            long j2 = j * event.finalSessionId;
            long j3 = event.ticketId;
            Intrinsics.checkNotNullParameter(eventListenerAdapter, "this");
            // A finished upload does not go through onDownloadComplete; each matching row is
            // refreshed through updateProgress with the negated id and the event's ticket.
            Iterator<?> it = KoinHolder.getAttachedPositions(eventListenerAdapter, j2).iterator();
            while (it.hasNext()) {
                int intValue = ((Number) it.next()).intValue();
                RecyclerView.ViewHolder findViewHolder = KoinHolder.findViewHolder(eventListenerAdapter, intValue);
                // Positions for which findViewHolder returns null are skipped, so only rows that
                // currently have a holder receive the hook.
                if (findViewHolder == null) {
                    continue;
                } else {
                    eventListenerAdapter.updateProgress(j2, j3, intValue, (T) findViewHolder);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public static <T extends RecyclerView.ViewHolder> void onNewMessage(EventListenerAdapter<T> eventListenerAdapter, FileProgressEvent event) {
            Intrinsics.checkNotNullParameter(eventListenerAdapter, "this");
            Intrinsics.checkNotNullParameter(event, "event");
            long j = event.attachmentId;
            long j2 = event.ticketId;
            FileProgress fileProgress = event.progress;
            // Stage, current and total are passed through unchanged from the event's FileProgress.
            KoinHolder.dispatchTransferProgress(eventListenerAdapter, j, j2, fileProgress.stage, fileProgress.current, fileProgress.total);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public static <T extends RecyclerView.ViewHolder> void onNewMessage(EventListenerAdapter<T> eventListenerAdapter, FileUploadProcessEvent event) {
            Intrinsics.checkNotNullParameter(eventListenerAdapter, "this");
            Intrinsics.checkNotNullParameter(event, "event");
            // Uses the same negated-session key as upload success, so progress and completion
            // reach the same rows.
            long j2 = -1 * event.finalSessionId;
            long j3 = event.ticketId;
            FileProgress fileProgress = event.fileProgressState;
            KoinHolder.dispatchTransferProgress(eventListenerAdapter, j2, j3, fileProgress.stage, fileProgress.current, fileProgress.total);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public static <T extends RecyclerView.ViewHolder> void onNewMessage(EventListenerAdapter<T> eventListenerAdapter, FileDecryptionStartEvent event) {
            Intrinsics.checkNotNullParameter(eventListenerAdapter, "this");
            Intrinsics.checkNotNullParameter(event, "event");
            long j = event.fileSize;
            // Reports stage 2 with current set to a hundredth of fileSize, so a fileSize of 5000
            // gives 50 of 5000. Integer division makes current 0 for files under 100 bytes, and a
            // size of 0 sends 0 of 0.
            KoinHolder.dispatchTransferProgress(eventListenerAdapter, event.attachmentId, event.ticketId, 2, j / 100, j);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public static <T extends RecyclerView.ViewHolder> void onNewMessage(EventListenerAdapter<T> eventListenerAdapter, FileDownloadStartEvent event) {
            Intrinsics.checkNotNullParameter(eventListenerAdapter, "this");
            Intrinsics.checkNotNullParameter(event, "event");
            long j = event.attachmentId;
            Intrinsics.checkNotNullParameter(eventListenerAdapter, "this");
            Iterator<?> it = KoinHolder.getAttachedPositions(eventListenerAdapter, j).iterator();
            while (it.hasNext()) {
                int intValue = ((Number) it.next()).intValue();
                RecyclerView.ViewHolder findViewHolder = KoinHolder.findViewHolder(eventListenerAdapter, intValue);
                if (findViewHolder == null) {
                    continue;
                } else {
                    // Each row tied to the attachment id is passed to showLoading.
                    eventListenerAdapter.showLoading(j, intValue, (T) findViewHolder);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public static <T extends RecyclerView.ViewHolder> void onNewMessage(EventListenerAdapter<T> eventListenerAdapter, FileDownloadSuccessEvent event) {
            Intrinsics.checkNotNullParameter(eventListenerAdapter, "this");
            Intrinsics.checkNotNullParameter(event, "event");
            long j = event.attachmentId;
            long j2 = event.ticketId;
            boolean z = event.isCrypt;
            Uri uri = event.downloadedFile;
            byte[] bArr = event.content;
            boolean z2 = event.isFromDevice;
            Intrinsics.checkNotNullParameter(eventListenerAdapter, "this");
            Iterator<?> it = KoinHolder.getAttachedPositions(eventListenerAdapter, j).iterator();
            while (it.hasNext()) {
                int intValue = ((Number) it.next()).intValue();
                RecyclerView.ViewHolder findViewHolder = KoinHolder.findViewHolder(eventListenerAdapter, intValue);
                if (findViewHolder == null) {
                    continue;
                } else {
                    // A new DownloadedFileMetadata is built per row, but every one holds the same
                    // URI and the same content array from the event. A hook that changes the array
                    // therefore changes it for every row.
                    DownloadedFileMetadata downloadedFileMetadata = new DownloadedFileMetadata(z, uri, bArr, z2);
                    eventListenerAdapter.onDownloadComplete(j, j2, downloadedFileMetadata, intValue, (T) findViewHolder);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public static <T extends RecyclerView.ViewHolder> void onNewMessage(EventListenerAdapter<T> eventListenerAdapter, FileDownloadErrorEvent event) {
            Intrinsics.checkNotNullParameter(eventListenerAdapter, "this");
            Intrinsics.checkNotNullParameter(event, "event");
            long j = event.attachmentId;
            long j2 = event.ticketId;
            Throwable th = event.reason;
            Intrinsics.checkNotNullParameter(eventListenerAdapter, "this");
            Iterator<?> it = KoinHolder.getAttachedPositions(eventListenerAdapter, j).iterator();
            while (it.hasNext()) {
                int intValue = ((Number) it.next()).intValue();
                RecyclerView.ViewHolder findViewHolder = KoinHolder.findViewHolder(eventListenerAdapter, intValue);
                if (findViewHolder == null) {
                    continue;
                } else {
                    // Each row gets the attachment id, the ticket and the event's reason through
                    // showError.
                    eventListenerAdapter.showError(j, j2, th, intValue, (T) findViewHolder);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public static <T extends RecyclerView.ViewHolder> void onNewMessage(EventListenerAdapter<T> eventListenerAdapter, FileStartEncryptionEvent event) {
            Intrinsics.checkNotNullParameter(eventListenerAdapter, "this");
            Intrinsics.checkNotNullParameter(event, "event");
            // Encryption start keys rows by the negated sessionId, matching the upload events. It
            // carries no ticket, so only resetAttachmentProgress, which takes none, is called.
            long j = -1 * event.sessionId;
            Intrinsics.checkNotNullParameter(eventListenerAdapter, "this");
            Iterator<?> it = KoinHolder.getAttachedPositions(eventListenerAdapter, j).iterator();
            while (it.hasNext()) {
                int intValue = ((Number) it.next()).intValue();
                RecyclerView.ViewHolder findViewHolder = KoinHolder.findViewHolder(eventListenerAdapter, intValue);
                if (findViewHolder == null) {
                    continue;
                } else {
                    eventListenerAdapter.resetAttachmentProgress(j, intValue, (T) findViewHolder);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public static <T extends RecyclerView.ViewHolder> void onNewMessage(EventListenerAdapter<T> eventListenerAdapter, FileDownloadProgressEvent event) {
            Intrinsics.checkNotNullParameter(eventListenerAdapter, "this");
            Intrinsics.checkNotNullParameter(event, "event");
            long j = event.attachmentId;
            long j2 = event.ticketId;
            FileProgress fileProgress = event.progress;
            // Download progress takes the same pass-through path as FileProgressEvent.
            KoinHolder.dispatchTransferProgress(eventListenerAdapter, j, j2, fileProgress.stage, fileProgress.current, fileProgress.total);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public static <T extends RecyclerView.ViewHolder> void onNewMessage(EventListenerAdapter<T> eventListenerAdapter, FileDownloadHashCalculationEventStart event) {
            Intrinsics.checkNotNullParameter(eventListenerAdapter, "this");
            Intrinsics.checkNotNullParameter(event, "event");
            long j = event.fileSize;
            // Hash calculation is reported as 99 percent done, at stage 2 for encrypted files and
            // stage 1 otherwise, so a fileSize of 2000 gives 1980 of 2000. A fileSize of 0 is
            // replaced by 99 of 100, so the total sent on this path is never zero.
            long j2 = j == 0 ? 99L : (99 * j) / 100;
            long j3 = j == 0 ? 100L : j;
            KoinHolder.dispatchTransferProgress(eventListenerAdapter, event.attachmentId, event.ticketId, event.isCrypt ? 2 : 1, j2, j3);
        }

    }
}
