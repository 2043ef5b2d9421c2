/*
 * Marks the attachment screen's view as an activity bridge that adds no methods of its own.
 */
package ticket.attachments;

import app.ui.contract.ActivityBridge;

public interface AttachmentsView extends ActivityBridge {}
