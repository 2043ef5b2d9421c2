/*
 * Lifecycle contract for the attachment screen's presenter, adding no methods.
 */
package ticket.attachments;

import app.ui.contract.ScreenLifecycle;

public interface AttachmentsPresenter extends ScreenLifecycle {}
