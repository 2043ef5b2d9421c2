package app.attachments2;

import app.ui.contract.ScreenHost;

/**
 * Picker presenter contract; it adds nothing to ScreenHost.
 */
public interface AttachmentPickerView extends ScreenHost {
}
