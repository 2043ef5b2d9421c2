/*
 * Handles a successful message response for a set of tickets by grouping the returned messages by
 * ticket, building one Meta per ticket, storing the metas and handing the results to the loader's
 * view. Parsing is delegated to the loader's groupMessagesByTicket, using each ticket's secret
 * flag, and metadata comes from TicketMetaBuilder. Progress is reported with sticky refresh events
 * for ticketId, and the call is timed with a Firebase Performance trace.
 */
package app.ticket.loader2;

import app.chat.model2.ChatItem;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import app.core.model.JsonFunction;
import app.events.refresh.OnRefreshLoadingCompleted;
import app.events.refresh.OnRefreshLoadingFailed;
import app.data.repository.MetaRepository;
import org.greenrobot.eventbus.EventBus;
import com.google.firebase.perf.metrics.Trace;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.firebase.perf.FirebasePerformance;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class TicketMessagesHandler implements JsonFunction {

    public final long ticketId;
    public final List<Ticket> tickets;
    public final MessageMapLoader callback;

    public TicketMessagesHandler(long j, List<? extends Ticket> list, MessageMapLoader loader) {
        this.ticketId = j;
        this.tickets = (List<Ticket>) list;
        this.callback = loader;
    }

    @Override
    public void onSuccess(JSONObject data) throws JSONException {
        Trace trace = FirebasePerformance.startTrace("loaderMessageCommandOptimized");
        Intrinsics.checkNotNullParameter(data, "jData");
        JSONArray jMessagesArr = data.optJSONArray("messages");
        // Without a messages array, the refresh is reported as failed and the trace is stopped
        // before returning.
        if (jMessagesArr == null) {
            EventBus.getDefault().postSticky(new OnRefreshLoadingFailed(this.ticketId, 3));
            trace.stop();
            return;
        }
        // The capacity follows the ticket count but never goes below 16.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(this.tickets, 10));
        if (capacity < 16) {
            capacity = 16;
        }
        Map<Long, Boolean> isTicketSecret = new LinkedHashMap<>(capacity);
        for (Ticket secretTicket : this.tickets) {
            isTicketSecret.put(secretTicket.getId(), secretTicket.isSecret());
        }
        Map<Long, List<ChatItem>> messagesMap = this.callback.groupMessagesByTicket(jMessagesArr, isTicketSecret);
        List<Meta> metas = new ArrayList<>();
        List<TicketMetaHolder> holders = new ArrayList<>();
        // Tickets with no entry in the grouped map are skipped; for the rest, only Message items
        // feed the meta builder, while the holder keeps all chat items, including attachments.
        for (Ticket ticket : this.tickets) {
            List<ChatItem> chatItems1 = (List)messagesMap.get(ticket.getId());
            List<Message> messages = chatItems1 != null ? new ArrayList<Message>() : null;
            if(chatItems1 != null) {
                for(Object item: chatItems1) {
                    if(item instanceof Message) {
                        messages.add((Message) item);
                    }
                }
            }
            if(messages == null) {
                continue;
            }
            TicketMetaBuilder ticketMetaBuilder = TicketMetaBuilder.instance;
            Meta meta = ticketMetaBuilder.buildMeta(ticket, messages);
            // A null meta is not stored, but its holder is still added with that null meta.
            if(meta != null) {
                metas.add(meta);
            }
            List<ChatItem> chatItems = (List)messagesMap.get(ticket.getId());
            Intrinsics.checkNotNull(chatItems);
            holders.add(new TicketMetaHolder(meta, CollectionsKt.toMutableList(chatItems)));
        }
        ((MetaRepository)this.callback.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).updateMetas(metas);

        LoaderView loaderView = this.callback.view;
        if(loaderView != null) {
            loaderView.showGroups(holders);
        }

        // The count is the number of ticket keys in the grouped map, which may include tickets
        // from the response that were not in this handler's list.
        EventBus.getDefault().postSticky(new OnRefreshLoadingCompleted(this.ticketId, 3, messagesMap.size()));

        trace.stop();
    }
}
