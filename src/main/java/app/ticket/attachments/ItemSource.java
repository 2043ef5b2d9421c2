/*
 * Contract for anything that supplies a list of Attachment2 items on request.
 */
package app.ticket.attachments;

import app.core.model.Attachment2;

import java.util.List;

public interface ItemSource {
    List<Attachment2> getItems();
}
