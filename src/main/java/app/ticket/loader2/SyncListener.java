/*
 * Receives sync progress for each group: a removal notice, updated group items, changed ticket
 * records, and start and finish signals.
 */
package app.ticket.loader2;

import java.util.List;

import app.ticket.TicketRecord;

import org.talnefen.messenger.database.database.GroupMapItem;

public interface SyncListener {
    void onTicketRemoved(long groupId);

    void onGroupsChanged(long groupId, List<? extends GroupMapItem> groups);

    void onMessagesChanged(long groupId, List<? extends TicketRecord> tickets);

    void onSyncStarted();

    void onSyncFinished();
}
