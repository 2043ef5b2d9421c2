/*
 * Handles a successful group-map reply. It parses the groups and stores their map items, starts
 * group syncing, then parses and stores each group's tickets and message maps and starts one
 * TicketLoader per group. Group parsing runs first and blocks, and it is handed this callback, so
 * groupIds and groupMapItems are read only after it returns. Deleted tickets are purged from
 * files, the database and the message stores; live ones are queued when the controller's
 * shouldLoad agrees. parsedGroups is shared with the parse step and decides when the
 * refresh-completed and map-loaded events fire.
 */
package app.ticket.loader2;

import com.fasterxml.jackson.core.JsonParseException;
import kotlin.collections.CollectionsKt;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.model.JsonFunction;
import app.ticket.TicketRecord;
import loadingevents.LoadingEvent;
import app.event.model.OnGroupMapParsed;
import app.event.model.TicketTimestamp;
import app.events.refresh.OnRefreshLoadingCompleted;
import app.events.refresh.OnRefreshMapLoaded;
import app.filecache.store.FileStore;
import org.greenrobot.eventbus.EventBus;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.GroupMapItem;
import org.talnefen.messenger.database.database.MessageMap;
import org.talnefen.messenger.database.database.TicketMap;
import org.json.JSONArray;
import org.json.JSONObject;

public final class GroupMapCallback implements JsonFunction {
    public final BaseSyncController controller;
    public final long loaderId;
    /**
     * Counter shared with the blocking group parse; compared with the number of map entries to
     * find the end.
     */
    public final AtomicInteger parsedGroups;
    /**
     * Ids of live tickets from every group, kept across the loop; its size is the count in the
     * completed event.
     */
    public final ArrayList<Long> ticketIds;
    /**
     * Only read here, after the blocking parse that receives this callback has run.
     */
    public final List<Long> groupIds;
    public final List<GroupMapItem> groupMapItems;

    public GroupMapCallback(BaseSyncController controller, long loaderId) {
        this.controller = controller;
        this.loaderId = loaderId;
        parsedGroups = new AtomicInteger();
        ticketIds = new ArrayList<>();
        groupIds = new ArrayList<>();
        groupMapItems = new ArrayList<>();
    }

    @Override
    public void onSuccess(JSONObject data) {
        Intrinsics.checkNotNullParameter(data, "data");
        BaseSyncController.logBench(controller, "startSuccess");
        JSONArray array = data.optJSONArray("map");
        // A reply without a map array is reported through notifyGroupLoaded and nothing is stored.
        if (array == null) {
            controller.notifyGroupLoaded(loaderId);
            return;
        }
        // A missing last_update reads as 0.
        long lastUpdate = data.optLong("last_update");
        // An empty map finishes at once with a count of 0, and the controller's onGroupLoaded runs
        // instead of loadGroup.
        if (array.length() == 0) {
            EventBus.getDefault().postSticky(new OnRefreshLoadingCompleted(loaderId, 1, 0));
            controller.onGroupLoaded(lastUpdate);
            return;
        }
        BaseSyncController.logBench(controller, "parse Groups invoke");
        try {
            // Blocks the calling thread until the group entries are parsed; an interruption is
            // rethrown unchecked, so the steps below never run after a partial parse.
            kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, new GroupParseLauncher(array, controller, this, lastUpdate, loaderId, null));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        BaseSyncController.logBench(controller, "ALL GROUP PARSED blocking");
        ((DatabaseService) controller.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .insertOrReplaceGroupMapItems(groupMapItems);
        BaseSyncController.logBench(controller, "parse Groups parsed and ready to load");
        // Group items are written before syncing starts; syncGroups gets the ids collected by the
        // parse.
        new GroupLoader(controller.useLocal, new GroupEventListener(controller)).syncGroups(loaderId, CollectionsKt.toLongArray(groupIds), null);
        BaseSyncController.logBench(controller, "parse tickets invoke");
        // One mapper serves every group in the loop.
        com.fasterxml.jackson.databind.ObjectMapper mapper = new com.fasterxml.jackson.databind.ObjectMapper();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject group = array.optJSONObject(i);
            // An entry that is no object gets no TicketsCommand; its GroupItemParser counted it.
            if (group == null) {
                continue;
            }
            // A group without a tickets array has no tickets to load, as one with an empty array.
            JSONArray tickets = group.optJSONArray("t");
            if (tickets == null) {
                tickets = new JSONArray();
            }
            // A missing gi reads as 0.
            long groupId = group.optLong("gi");
            ArrayList<Long> ticketsToLoad = new ArrayList<>();
            HashMap<Long, List<MessageMap>> messagesByTicket = new HashMap<>();
            try {
                BaseSyncController.logBench(controller, "parse tickets TRY-CATCH for group=" + groupId + "  [1] ");
                // The whole t array is serialized again and read as a list of TicketRecord. A
                // Jackson error skips the rest of this group's storage but not the counting and
                // ticket request below.
                List<TicketRecord> ticketMapItems = (List) mapper.readValue(tickets.toString(), new MembershipListTypeToken());
                BaseSyncController.logBench(controller,
                        "parse tickets TRY-CATCH for group=" + groupId + "  [2] has items: " + ticketMapItems.size());
                ArrayList<Long> deletedTicketIds = new ArrayList<>();
                ArrayList<TicketMap> ticketMaps = new ArrayList<>();
                ArrayList<MessageMap> messageMaps = new ArrayList<>();
                for (TicketRecord record : ticketMapItems) {
                    TicketMap ticketMap = new TicketMap(record.ticketId, groupId, record.lastUpdate, record.status, false, record.tab);
                    long ticketId = record.ticketId;
                    // Live tickets get their messages bound to the ticket map's id, are stored,
                    // and are queued when shouldLoad agrees.
                    if (!ticketMap.isDeleted()) {
                        for (MessageMap messageMap : record.getMessages()) {
                            messageMap.setTicketId(ticketMap.getId());
                        }
                        ticketIds.add(Long.valueOf(ticketMap.getId()));
                        messageMaps.addAll(record.getMessages());
                        messagesByTicket.put(ticketId, new ArrayList<>(record.getMessages()));
                        ticketMaps.add(ticketMap);
                        if (controller.shouldLoad(ticketId)) {
                            ticketsToLoad.add(Long.valueOf(ticketId));
                        }
                    } else {
                        // Deleted tickets are still written as ticket maps, while their files,
                        // database rows and messages are removed; a sticky TicketTimestamp reports
                        // each one.
                        deletedTicketIds.add(Long.valueOf(ticketMap.getId()));
                        ticketMaps.add(ticketMap);
                        ((FileStore) controller.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).deleteTicketFiles(ticketId);
                        ((DatabaseService) controller.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                                .removeForTicket(ticketId);
                        BaseSyncController.invalidateGroup(controller, ticketId);
                        EventBus.getDefault().postSticky(new TicketTimestamp(groupId, ticketId));
                    }
                }
                // Only records whose id is not among the deleted ids reach onTicketsLoaded; for
                // records 5, 6 and 7 with 6 deleted, 5 and 7 pass.
                ArrayList<TicketRecord> loadedTickets = new ArrayList<>();
                for (TicketRecord record : ticketMapItems) {
                    if (!deletedTicketIds.contains(record.ticketId)) {
                        loadedTickets.add(record);
                    }
                }
                ((DatabaseService) controller.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                        .insertOrReplaceTicketMaps(ticketMaps);
                ((DatabaseService) controller.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                        .insertOrReplaceMessagesMap(messageMaps);
                // Hooks and OnGroupMapParsed run only after this group's ticket and message maps
                // are written.
                controller.onGroupStart(groupId);
                controller.onTicketsLoaded(groupId, loadedTickets);
                EventBus.getDefault().post(new OnGroupMapParsed(groupId));
            } catch (JsonParseException | JsonMappingException e) {
                // Unparsable tickets of a group: go on with the tickets command.
            }
            catch (com.fasterxml.jackson.core.JsonProcessingException e) {
            }
            // Counts the groups handled here, parsed or not; a deleted group was counted by its
            // GroupItemParser. Completion fires only when the count reaches the number of map
            // entries, after the last group's tickets are stored.
            BaseSyncController.logBench(controller, "parse tickets  increment group");
            // The && short-circuits, so an entry whose s is 0 adds nothing here, while a missing s
            // reads as -111, which is not 0, and is counted. With three entries whose s values are
            // 2, 2 and 0, this loop adds two, and the total reaches 3 only if the earlier parse
            // already added one.
            if (group.optInt("s", -111) != 0 && parsedGroups.incrementAndGet() == array.length()) {
                BaseSyncController.logBench(controller, "parse tickets ----- COMPLETED");
                // loadGroup runs at the end of a non-empty map; the empty-map path calls
                // onGroupLoaded instead.
                controller.loadGroup(lastUpdate);
                controller.onGroupsUpdated(lastUpdate, groupMapItems);
                // ticketIds collects live tickets across all groups, so the count covers
                // every group.
                EventBus.getDefault().postSticky(new OnRefreshLoadingCompleted(loaderId, 1, ticketIds.size()));
                EventBus.getDefault().post(new OnRefreshMapLoaded(loaderId, lastUpdate));
            } else {
                BaseSyncController.logBench(controller, "parse tickets ----- NOT COMPLETED yet");
            }
            // After a parse failure ticketsToLoad is empty, so the command runs with no ids.
            BaseSyncController.logBench(controller, "parse START ticketsCommand");
            // The ticket request comes after the completion check, so for the last group the
            // completed events are posted before its tickets are requested.
            MessageLoaderView listener = controller.listener;
            if (listener == null) {
                listener = controller.getListener();
            }
            new TicketLoader(controller.isLocalFor(groupId), controller.forceRefresh, controller.isReady(), listener)
                    .requestTickets(loaderId, groupId, CollectionsKt.toLongArray(ticketsToLoad));
        }
        // Posted once after all groups, whether or not completion fired in this loop.
        EventBus.getDefault().post(new LoadingEvent());
    }
}
