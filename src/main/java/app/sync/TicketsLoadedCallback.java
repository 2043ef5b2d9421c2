package app.sync;

import app.core.model.ValueCallback;

import java.util.List;

import w.p.c.j;

/**
 * Passes the loaded list to owner.syncUnloaded for groupId. The value must be a List of
 * TicketRecord; anything else fails on a cast.
 */
public final class TicketsLoadedCallback implements ValueCallback {
    public final SyncManager owner;
    public final long groupId;

    public TicketsLoadedCallback(SyncManager syncManager, long j) {
        this.owner = syncManager;
        this.groupId = j;
    }

    @Override
    public final void accept(Object obj) {
        SyncManager syncManager = this.owner;
        long j = this.groupId;
        List list = (List) obj;
        w.p.c.j.e(syncManager, "this$0");
        w.p.c.j.d(list, "items");
        syncManager.syncUnloaded(j, list);
    }
}
