/*
 * Configures the shared sync controller to load unloaded messages per ticket and to broadcast the
 * finished ticket metadata. Its listener maps each ticket to the message ids still marked unloaded
 * in the database, optionally trimmed to the last one, and posts OnMetaLoadingCompleted for each
 * result that has metadata. The group callbacks only record the group as updated in AppSettings.
 */
package app.ticket.loader2;

import app.settings2.AppSettings;
import kotlin.collections.CollectionsKt;
import loadingevents.OnMetaLoadingCompleted;
import app.core.result.DtoError;
import org.greenrobot.eventbus.EventBus;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.MessageMap;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class TicketMessageSync extends BaseSyncController  {

    public final boolean singleMessage;

    // Default-argument form: bit 0 of the mask selects singleMessage = true
    public TicketMessageSync(boolean singleMessage, int defaultsMask) {
        // For example, mask 1 gives true whatever value is passed, while mask 0 keeps the passed
        // value.
        this((defaultsMask & 1) != 0 ? true : singleMessage);
    }

    @Override
    public MessageLoaderView getListener() {
        return new MessageLoaderView() {
            @Override
            public Map<Long, long[]> mapMessageIds(long[] tickets) {
                Intrinsics.checkNotNullParameter(tickets, "tickets");
                Map messagesByTicket = new LinkedHashMap();
                for (long ticketId : tickets) {
                    List<MessageMap> items = ((DatabaseService) TicketMessageSync.this.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findUnloadedMessageMapItemsByTicketId(ticketId);
                    Intrinsics.checkNotNullExpressionValue(items, "get<DatabaseService>().findUnloadedMessageMapItemsByTicketId(ticketId)");
                    List list = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
                    for (MessageMap it : items) {
                        list.add(it.getId());
                    }
                    long[] ids;
                    if (list.isEmpty()) {
                        ids = new long[]{};
                    }
                    else if (singleMessage) {
                        ids = new long[]{((Number) CollectionsKt.last(list)).longValue()};
                    }
                    else {
                        ids = CollectionsKt.toLongArray(list);
                    }
                    messagesByTicket.put(ticketId, ids);
                }
                return messagesByTicket;
            }

            @Override
            public void showGroupItems(List<TicketMetaHolder> list) {
                Intrinsics.checkNotNullParameter(list, "readyMetas");
                // The received list is printed to standard output before dispatch.
                String message = Intrinsics.stringPlus("BENCH operation completed : ", list);
                System.out.println((Object) message);
                for (TicketMetaHolder ticketMetaHolder : list) {
                    // Holders with a null meta are skipped, so their chat items are not broadcast.
                    if (ticketMetaHolder.meta != null) {
                        EventBus.getDefault().post(new OnMetaLoadingCompleted(ticketMetaHolder.meta, ticketMetaHolder.chatItems));
                    }
                }
            }

            // Errors and view clearing are ignored by this listener.
            @Override
            public void onResult(DtoError e) {
                Intrinsics.checkNotNullParameter(e, "error");
            }

            @Override
            public void clearView() {
            }
        };
    }

    /**
     * onGroupLoaded and loadGroup do the same thing: both only mark the group as updated in
     * AppSettings.
     */
    @Override
    public void onGroupLoaded(long groupId) {
        ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).markGroupUpdated(groupId);
    }

    @Override
    public void loadGroup(long groupId) {
        ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).markGroupUpdated(groupId);
    }

    public TicketMessageSync(boolean singleMessage) {
        super(true, true, null);
        this.singleMessage = singleMessage;
    }

    /**
     * isReady always returns false, and shouldLoad accepts every ticket.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean shouldLoad(long ticketId) {
        return true;
    }
}
