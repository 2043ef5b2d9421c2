package app.sync;

import app.core.model.ValueCallback;
import app.ticket.TicketRecord;

import java.util.ArrayList;
import java.util.List;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.TicketMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Reads the unloaded ticket maps of groupId and hands them to callback as TicketRecords.
 */
public final class UnloadedTicketsLoader implements Runnable {
    public final SyncManager manager;
    public final long groupId;
    public final ValueCallback callback;

    public UnloadedTicketsLoader(SyncManager syncManager, long groupId, ValueCallback valueCallback) {
        this.manager = syncManager;
        this.groupId = groupId;
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        SyncManager syncManager = this.manager;
        long groupId = this.groupId;
        ValueCallback valueCallback = this.callback;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(syncManager, "this$0");
        ArrayList arrayList = new ArrayList<>();
        List<TicketMap> findUnloadedTicketMapByGroupId = ((DatabaseService) syncManager.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findUnloadedTicketMapByGroupId(groupId);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findUnloadedTicketMapByGroupId, "get<DatabaseService>().findUnloadedTicketMapByGroupId(groupId)");
        for (TicketMap ticketMap : findUnloadedTicketMapByGroupId) {
            // The second field is always null, and the tab is cast to int.
            arrayList.add(new TicketRecord(ticketMap.getId(), null, ticketMap.getLastUpdate(), ticketMap.getStatus(), (int) ticketMap.getTab()));
        }
        // A null callback drops the result. An empty list is still delivered, and syncUnloaded
        // then does nothing.
        if (valueCallback != null) {
            valueCallback.accept(arrayList);
        }
    }
}
