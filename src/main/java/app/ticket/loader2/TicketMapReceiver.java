/*
 * Takes sync callbacks and acts only on message maps: the map for id 0 is sorted and becomes
 * TicketCoordinator's list, starting a batch, while the map for any other id is posted as
 * OnGroupMapLoaded. Every other callback does nothing, apart from the null check in
 * onGroupsChanged.
 */
package app.ticket.loader2;

import app.feed.sort.PrimaryTabComparator;
import kotlin.collections.CollectionsKt;
import app.ticket.TicketRecord;
import loadingevents.OnGroupMapLoaded;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.talnefen.messenger.database.database.GroupMapItem;
import org.jetbrains.annotations.NotNull;

/**
 * Sync listener that hands the main ticket map to [TicketCoordinator]
 * and posts the maps of other groups on the event bus.
 */
public final class TicketMapReceiver implements SyncListener {

    @Override
    public void onTicketRemoved(long ticketId) {

    }

    @Override
    public void onMessagesChanged(long ticketId, @NotNull List<? extends TicketRecord> list) {
        Intrinsics.checkNotNullParameter(list, "ticketMapItems");
        // Id 0 selects the main map; any other value is treated as a group id.
        if (ticketId == 0) {
            // sortedWith and toMutableList build a new list, so the coordinator's later removals
            // leave the caller's list unchanged.
            List<TicketRecord> sorted = CollectionsKt.toMutableList(CollectionsKt.sortedWith((List<TicketRecord>) list, new PrimaryTabComparator()));
            // The whole list is replaced, and each record keeps the loadState it arrived with.
            TicketCoordinator.ticketMapItems = sorted;
            TicketCoordinator.INSTANCE.requestTickets(0L);
        } else {
            // Other maps are posted unsorted, in the order they were received.
            org.greenrobot.eventbus.EventBus.getDefault().post(new OnGroupMapLoaded(ticketId, (List<TicketRecord>) list));
        }
    }

    @Override
    public void onGroupsChanged(long groupId, @NotNull List<? extends GroupMapItem> groups) {
        Intrinsics.checkNotNullParameter(groups, "newGroups");
    }

    @Override
    public void onSyncStarted() {

    }

    @Override
    public void onSyncFinished() {

    }

}
