/*
 * Receives a list of Attachment2 items once a source has produced them.
 */
package app.ticket.attachments;

import app.core.model.Attachment2;

import java.util.List;

public interface ItemsCallback {
    void onItemsLoaded(List<? extends Attachment2> list);
}
