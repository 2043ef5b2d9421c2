package app.attachments.documents;

import android.content.Intent;

import app.attachment.storage.PickerLauncher;
import app.ticket.pager.FileListAdapter;
import app.ui.contract.ActivityBridge;

public interface DocumentView extends ActivityBridge, PickerLauncher {
    void hideEmptyState();

    void showEmptyState();

    void startIntent(Intent intent);

    void setAdapter(FileListAdapter adapter);

    /**
     * DocumentFragment drops the runnable when no activity is attached.
     */
    void runOnUiThread(Runnable runnable);

    /** Starts a screen whose result comes back to this tab (DocumentFragment: startActivityForResult). */
    void launchIntent(Intent intent, int requestCode);

}
