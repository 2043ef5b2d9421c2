/*
 * Sync controller that forwards group and ticket loading events to an optional SyncListener and
 * limits loading to ids in LoaderEventCommand.pendingIds. Every listener call is null-guarded;
 * when no listener is set, loaded ticket lists go to the EventBus as OnGroupMapLoaded instead. The
 * active group in AppSettings is set both when a group is requested and when it finishes loading.
 */
package app.ticket.loader2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.core.result.DtoError;
import app.ticket.TicketRecord;
import loadingevents.OnGroupMapLoaded;
import app.settings2.AppSettings;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.GroupMapItem;
import org.talnefen.messenger.database.database.MessageMap;

public final class TicketSyncController extends BaseSyncController implements org.koin.core.KoinComponent {
    public final SyncListener listener2;

    public TicketSyncController(SyncListener listener) {
        super(true, true, null);
        this.listener2 = listener;
    }

    @Override
    public void onGroupStart(long groupId) {
        SyncListener listener = this.listener2;
        if (listener != null) {
            // A group start is reported to the listener through onTicketRemoved, with the group
            // id.
            listener.onTicketRemoved(groupId);
        }
    }

    @Override
    public MessageLoaderView getListener() {
        // A new view object is returned on each call; only mapMessageIds produces a result, and
        // the other methods check their argument and return.
        return new MessageLoaderView() {
            @Override
            public void showGroupItems(List<TicketMetaHolder> list) {
                Intrinsics.checkNotNullParameter(list, "readyMetas");
            }

            @Override
            public void clearView() {}

            @Override
            public Map<Long, long[]> mapMessageIds(long[] ids) {
                Intrinsics.checkNotNullParameter(ids, "tickets");
                Map map = new HashMap();
                for (long ticketId : ids) {
                    Objects.requireNonNull(TicketSyncController.this);
                    // Only pending tickets get an entry, mapped to the ids of their unloaded
                    // message map items; e.g. tickets {1, 2} with only 2 pending yield a map
                    // holding just 2.
                    if (LoaderEventCommand.pendingIds.contains(ticketId)) {
                        List<MessageMap> messageMaps = ((DatabaseService) TicketSyncController.this.getKoin()
                            .get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                            .findUnloadedMessageMapItemsByTicketId(ticketId);
                        Intrinsics.checkNotNullExpressionValue(messageMaps, "get<DatabaseService>().findUnloadedMessageMapItemsByTicketId(tickId)");
                        Collection mapped = new ArrayList(CollectionsKt.collectionSizeOrDefault(messageMaps, 10));
                        for (MessageMap mapItem : messageMaps) {
                            mapped.add(mapItem.getId());
                        }
                        map.put(ticketId, CollectionsKt.toLongArray((Collection<Long>) mapped));
                    }
                }
                return map;
            }

            @Override
            public void onResult(DtoError dtoError) {
                Intrinsics.checkNotNullParameter(dtoError, "error");
            }
        };
    }

    @Override
    public boolean isLocalFor(long groupId) {
        // A group is local only when it equals the current group id in AppSettings.
        return groupId == ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getCurrentGroupId();
    }

    @Override
    public void loadGroup(long groupId) {
        ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setActiveGroup(groupId);
    }

    @Override
    public void onGroupLoaded(long groupId) {
        ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setActiveGroup(groupId);
        // The group has just been marked active again in AppSettings; the listener then hears
        // onSyncFinished.
        SyncListener listener = this.listener2;
        if (listener != null) {
            listener.onSyncFinished();
        }
    }

    @Override
    public void notifyGroupLoaded(long groupId) {
        SyncListener listener = this.listener2;
        if (listener != null) {
            // Reported to the listener as the start of a sync.
            listener.onSyncStarted();
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onTicketsLoaded(long groupId, List<? extends TicketRecord> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        List records = list;
        boolean hasExcluded = false;
        Iterator it = records.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            TicketRecord ticketRecord = (TicketRecord) it.next();
            // One pending ticket in the list is enough to drop the whole update; e.g. records for
            // tickets 4 and 5, with 5 pending, are not delivered at all.
            if (LoaderEventCommand.pendingIds.contains(ticketRecord.ticketId)) {
                hasExcluded = true;
                break;
            }
        }
        if (!hasExcluded) {
            SyncListener listener = this.listener2;
            if (listener == null) {
                // Without a listener the list is posted on the default EventBus so its subscribers
                // receive it.
                org.greenrobot.eventbus.EventBus.getDefault().post(new OnGroupMapLoaded(groupId, list));
            } else {
                listener.onMessagesChanged(groupId, list);
            }
        }
    }

    @Override
    public void onGroupsUpdated(long groupId, List<? extends GroupMapItem> list) {
        Intrinsics.checkNotNullParameter(list, "newGroups");
        SyncListener listener = this.listener2;
        if (listener != null) {
            listener.onGroupsChanged(groupId, list);
        }
    }

    @Override
    public boolean shouldLoad(long ticketId) {
        // Loading is allowed only for ticket ids currently in pendingIds, the same set that
        // filters mapMessageIds and onTicketsLoaded.
        return LoaderEventCommand.pendingIds.contains(ticketId);
    }
}
