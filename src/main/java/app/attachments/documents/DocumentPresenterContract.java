/*
 * Presenter calls the documents fragment makes beyond the lifecycle ones: forwarding activity
 * results and refreshing the list.
 */
package app.attachments.documents;

import android.content.Intent;

import app.ui.contract.ScreenLifecycle;

public interface DocumentPresenterContract extends ScreenLifecycle {
    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void refresh();
}
