/*
 * A view contract for the attachment picker that adds nothing to ViewHost.
 */
package app.attachments2;

import app.ui.contract.ViewHost;

public interface AttachmentPickerHost extends ViewHost {
}
