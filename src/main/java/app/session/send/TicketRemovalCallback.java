/*
 * On an accepted response the order is: mark the TicketMap row -1, resolve the group id, post
 * TicketTimestamp, delete the ticket's files and database data, prepare a message sync, set the
 * tracker to 2 and finally run onDone.
 */
package app.session.send;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

import app.di.KoinHolder;
import org.greenrobot.eventbus.EventBus;
import org.koin.core.KoinComponent;

import app.core.model.JsonFunction;
import app.event.model.TicketTimestamp;
import app.filecache.store.FileStore;
import app.ticket.loader2.TicketMessageSync;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Ticket;
import org.talnefen.messenger.database.database.TicketMap;
import org.json.JSONObject;

/**
 * Success path of the deleteTicket call made by TicketCleanupTask. A success response clears the
 * ticket's local data and sets the tracker to 2; any other response sets it to 3.
 */
public final class TicketRemovalCallback implements JsonFunction {
    public final Function0<Unit> onDone;
    public final long ticketId;

    public TicketRemovalCallback(long ticketId, Function0<Unit> onDone) {
        this.ticketId = ticketId;
        this.onDone = onDone;
    }

    @Override // app.core.model.JsonFunction
    public void onSuccess(JSONObject data) {
        Intrinsics.checkNotNullParameter(data, "data");
        KoinComponent koinComponent = KoinAccessor.instance;
        // isSuccess is checked on the body, so a delivered but rejected response takes the else
        // branch and onDone never runs.
        if (KoinHolder.getJsonParser(koinComponent).isSuccess(data)) {
            DatabaseService databaseService = (DatabaseService) koinComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
            TicketMap ticketMap = databaseService.findTicketMapById(this.ticketId);
            if (ticketMap != null) {
                // Only the TicketMap row's status changes here; the Ticket row is read later but
                // not modified.
                ticketMap.setStatus(-1);
                ((DatabaseService) koinComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceTicketMaps(ticketMap);
            }
            // The group id comes from TicketMap first, then from Ticket if the map row or its
            // group id is missing; both lookups happen before removeForTicket is called.
            Long groupId = ticketMap == null ? null : ticketMap.getGroupId();
            if (groupId == null) {
                DatabaseService databaseService2 = (DatabaseService) koinComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
                Ticket ticket = databaseService2.findTicketById(this.ticketId);
                groupId = ticket == null ? null : ticket.getGroupId();
            }
            // When neither row gives a group id, no TicketTimestamp is posted, but the cleanup
            // below still runs.
            if (groupId != null) {
                EventBus.getDefault().post(new TicketTimestamp(groupId, this.ticketId));
            }
            ((FileStore) koinComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).deleteTicketFiles(this.ticketId);
            ((DatabaseService) koinComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).removeForTicket(this.ticketId);
            new TicketMessageSync(false, 1).prepareGroup(System.currentTimeMillis());
            // The tracker is set before onDone, so onDone can already read 2 for this ticket.
            MessageStatusTracker.INSTANCE.markFailed(this.ticketId);
            Function0<Unit> onDone = this.onDone;
            if (onDone != null) {
                onDone.invoke();
            }
        } else {
            // Replaces the 1 set by TicketCleanupTask with 3; local data is left untouched.
            MessageStatusTracker.INSTANCE.markPending(this.ticketId);
        }
    }
}
