/*
 * Marks the attachment screen's model as a resource provider that adds no methods of its own.
 */
package ticket.attachments;

import app.ui.contract.ResourceProvider;

public interface AttachmentsDataSource extends ResourceProvider {}
