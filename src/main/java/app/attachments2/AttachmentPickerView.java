package app.attachments2;

import app.ui.contract.ScreenHost;

/**
 * Picker presenter contract: ScreenHost plus release().
 */
public interface AttachmentPickerView extends ScreenHost {
    /** Stops what the presenter listens to (its chat-opened subscription); the picker calls it when it closes. */
    void release();
}
