package app.chat.holder;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.listener.MessageObserver;
import app.chat.model2.ChatItem;
import app.ui.click.DownloadedFileMetadata;

import org.talnefen.messenger.database.database.Attachment;

/**
 * Base for attachment holders. The default transfer callbacks only drive the bar that a subclass
 * returns from getProgressBar.
 */
public abstract class ChatItemHolder extends RecyclerView.ViewHolder implements ChatItemListener, MessageObserver {

    public ChatItemHolder(View itemView) {
        super(itemView);
    }

    public void reset() {
    }

    public void onDownloaded(Attachment attachment, long id, DownloadedFileMetadata file) {
        setProgress(100, View.GONE);
    }

    public void onFail(Attachment attachment, Throwable err) {
        setProgress(0, View.GONE);
    }

    public void onProgress(long id, long currentPos, long total, int percent) {
        setProgress(percent, View.VISIBLE);
    }

    public void onStart(long id) {
        setProgress(0, View.VISIBLE);
    }

    public void onUploadStart(long id) {
        setProgress(0, View.VISIBLE);
    }

    public void onUploaded(Attachment attachment, long id) {
        setProgress(100, View.GONE);
    }

    /**
     * Null means there is no bar, and setProgress then does nothing.
     */
    public ProgressBar getProgressBar() {
        return null;
    }

    public final void setProgress(int progress, int visible) {

        ProgressBar bar = getProgressBar();
        if (bar != null) {

            bar.setProgress(progress);

            // A value of 100 or more counts as done. The bar is zeroed and hidden whatever
            // visibility was asked for, so a reused bar starts empty.
            if (progress >= 100) {
                //finished: reset and hide the bar
                bar.setProgress(0);

                bar.setVisibility(View.GONE);
            } else {

                bar.setVisibility(visible);
            }
        }
    }

    public abstract View getContainerView();

    @Override
    public void onItemUpdated(ChatItem chatItem) {
    }

    @Override
    public long getMessageId() {
        // -1 means the holder is not tied to a message id.
        return -1;
    }

    /** The adapter's bind of a row in the normal (readable) mode. */
    public final void bindItem(ChatItem chatItem, int position) {
        updateItem(chatItem, position);
    }

    /** The adapter's bind of a row in the secret mode, where messages stay unread. */
    public final void bindSecret(ChatItem chatItem, int position) {
        onItemDetached(chatItem, position);
    }

    /** The attachment holders write the normal bind under this name. */
    public void bind(ChatItem chatItem, int position) {
    }

    /** The attachment holders write the secret-mode bind under this name. */
    public void onRebind(ChatItem chatItem, int position) {
    }

    @Override
    public void updateItem(ChatItem chatItem, int position) {
        bind(chatItem, position);
    }

    @Override
    public void onItemDetached(ChatItem chatItem, int position) {
        onRebind(chatItem, position);
    }

}
