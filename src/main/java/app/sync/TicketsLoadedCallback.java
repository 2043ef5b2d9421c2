package app.sync;

import app.core.model.ValueCallback;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Passes the loaded list to owner.syncUnloaded for groupId. The value must be a List of
 * TicketRecord; anything else fails on a cast.
 */
public final class TicketsLoadedCallback implements ValueCallback {
    public final SyncManager owner;
    public final long groupId;

    public TicketsLoadedCallback(SyncManager syncManager, long groupId) {
        this.owner = syncManager;
        this.groupId = groupId;
    }

    @Override
    public final void accept(Object obj) {
        SyncManager syncManager = this.owner;
        long groupId = this.groupId;
        List list = (List) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(syncManager, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(list, "items");
        syncManager.syncUnloaded(groupId, list);
    }
}
