/*
 * Gives list adapters a ready base for reacting to file transfer events from the default EventBus.
 * Every EventCallbacks hook is an empty no-op and matchesAttachment answers false, so a subclass
 * overrides only the hooks it needs. Each subscriber method hands its event to the matching static
 * helper in EventListenerAdapter.EventDispatch. That helper finds the affected rows and calls the
 * hooks back on this adapter. Events arrive only between register() and unregister(), and
 * getRecyclerView() returns the list recorded on attach.
 */
package app.ui.click;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseEventAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> implements EventListenerAdapter<T> {

    // RecyclerView this adapter is attached to.
    public RecyclerView recyclerView;

    // Subscribes this adapter to the event bus unless it is already registered.
    public void register() {
        // EventBus throws if the same object registers twice, so this check lets register() be
        // called repeatedly without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        // Pairs with register(); after this the bus drops the adapter and none of its subscriber
        // methods fire.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void resetAttachmentProgress(long fileId, int position, T holder) {
    }

    /**
     * Returns whatever onAttachedToRecyclerView last stored; it is null before the first attach
     * unless the public field is assigned directly.
     */
    @Override
    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }


    @Override
    public void showLoading(long attachmentId, int position, T holder) {
    }

    @Override
    public void updateProgress(long fileIdFromFilesCache, long ticketId, int position, T holder) {
    }

    @Override
    public void showError(long fileId, long ticketId, Throwable reason, int position, T holder) {
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Throws at once on a null list, before the superclass or the field sees it.
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(FileDecryptionStartEvent event) {
        EventListenerAdapter.EventDispatch.onNewMessage(this, event);
    }


    @Override
    public void onDownloadComplete(long fileId, long ticketId, DownloadedFileMetadata result, int position, T holder) {
        // Rejects a null result with an exception that names it file, and otherwise does nothing.
        Intrinsics.checkNotNullParameter(result, "file");
    }


    @Override
    public void updateTransferProgress(long fileId, long ticketId, int stageOffset, long transferred, long total, int ticketContext, T holder) {
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(FileProgressEvent event) {
        EventListenerAdapter.EventDispatch.onNewMessage(this, event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(FileStartEncryptionEvent event) {
        EventListenerAdapter.EventDispatch.onNewMessage(this, event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(FileDownloadErrorEvent event) {
        EventListenerAdapter.EventDispatch.onNewMessage(this, event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(FileDownloadHashCalculationEventStart event) {
        EventListenerAdapter.EventDispatch.onNewMessage(this, event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(FileDownloadProgressEvent event) {
        EventListenerAdapter.EventDispatch.onNewMessage(this, event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(FileDownloadStartEvent event) {
        EventListenerAdapter.EventDispatch.onNewMessage(this, event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(FileDownloadSuccessEvent event) {
        EventListenerAdapter.EventDispatch.onNewMessage(this, event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(FileUploadProcessEvent event) {
        EventListenerAdapter.EventDispatch.onNewMessage(this, event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(FileUploadSuccessEvent event) {
        EventListenerAdapter.EventDispatch.onNewMessage(this, event);
    }

    @Override
    public boolean matchesAttachment(int itemId, long attachmentId) {
        // Default answer: no item holds the given attachment.
        return false;
    }
}
