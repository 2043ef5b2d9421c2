/*
 * Handles the reply for a single ticket's messages. It groups the reply under that ticket, builds
 * a Meta from the Message items through the supplied factory, and shows one TicketMetaHolder
 * through the owning TicketLoadCommand's listener. A missing messages array posts a failure, and a
 * reply with no entry for the ticket posts completion with 0 and shows nothing.
 */
package app.ticket.loader2;

import com.google.firebase.perf.metrics.Trace;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.model.JsonFunction;
import app.chat.model2.ChatItem;
import app.events.refresh.OnRefreshLoadingCompleted;
import app.events.refresh.OnRefreshLoadingFailed;
import org.greenrobot.eventbus.EventBus;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TicketMessagesCallback implements JsonFunction {
    /**
     * Called once per reply with the ticket's Message items; the factory from TicketLoadCommand
     * also stores the Meta and can return null.
     */
    public final Function1<List<? extends Message>, Meta> metaFactory;
    public final TicketLoadCommand owner;
    public final long ticketId;
    public final boolean isSecret;
    public final long groupId;

    public TicketMessagesCallback(long groupId, TicketLoadCommand owner, long ticketId, boolean isSecret, Function1<? super List<? extends Message>, ? extends Meta> metaFactory) {
        this.groupId = groupId;
        this.owner = owner;
        this.ticketId = ticketId;
        this.isSecret = isSecret;
        this.metaFactory = (Function1<List<? extends Message>, Meta>) (Function1) metaFactory;
    }

    @Override
    public void onSuccess(JSONObject jSONObject) throws JSONException {
        Trace trace = com.google.firebase.perf.FirebasePerformance.startTrace("loaderMessageCommand");
        Intrinsics.checkNotNullParameter(jSONObject, "jData");
        JSONArray optJSONArray = jSONObject.optJSONArray("messages");
        if (optJSONArray == null) {
            EventBus.getDefault().postSticky(new OnRefreshLoadingFailed(this.groupId, 3));
            trace.stop();
            return;
        }
        MessageLoader loader = this.owner;
        // Grouping is asked for this ticket alone, with its secret flag.
        Map<Long, List<ChatItem>> messagesByTicket = loader.groupMessagesByTicket(optJSONArray,
                MapsKt.mapOf(new kotlin.Pair<>(Long.valueOf(this.ticketId), Boolean.valueOf(this.isSecret))));
        LinkedHashMap<Long, List<ChatItem>> ticketItems = (LinkedHashMap) messagesByTicket;
        List<ChatItem> items = ticketItems.get(this.ticketId);
        List messages;
        // If the response has no entry for the ticket, completion is posted with no messages.
        if (items == null) {
            messages = null;
        } else {
            // Only Message items feed the Meta; other ChatItems are left out here but kept in the
            // holder below.
            ArrayList filtered = new ArrayList<>();
            for (Object item : items) {
                if (item instanceof Message) {
                    filtered.add(item);
                }
            }
            messages = filtered;
        }
        if (messages == null) {
            EventBus.getDefault().postSticky(new OnRefreshLoadingCompleted(this.groupId, 3, 0));
            trace.stop();
            return;
        }
        Meta meta = this.metaFactory.invoke(messages);
        // This is the same list as items, which had to be non-null to get here. The holder gets a
        // copy of all items, not just messages: two messages and one other item build the Meta
        // from 2, show 3 items and report 2.
        List<ChatItem> allItems = ticketItems.get(this.ticketId);
        Intrinsics.checkNotNull(allItems);
        List itemsCopy = CollectionsKt.toMutableList(allItems);
        List holders = CollectionsKt.listOf(new TicketMetaHolder(meta, itemsCopy));
        LoaderView loaderView = this.owner.listener;
        if (loaderView != null) {
            loaderView.showGroups(holders);
        }
        EventBus.getDefault().postSticky(new OnRefreshLoadingCompleted(this.groupId, 3, messages.size()));
        trace.stop();
    }
}
