/*
 * Turns a message search reply into one TicketMetaHolder per meta and shows them through the
 * owning MetaMessagesLoader's listener, then posts a sticky completion. A reply without a messages
 * array posts a failure instead.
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
import kotlin.jvm.internal.Intrinsics;
import org.talnefen.messenger.database.database.Meta;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchMessagesCallback implements JsonFunction {
    public final long groupId;
    public final MetaMessagesLoader owner;
    /**
     * The order of this list is the order of the holders shown.
     */
    public final List<Meta> metas;

    public SearchMessagesCallback(long groupId, List<? extends Meta> metas, MetaMessagesLoader owner) {
        this.groupId = groupId;
        this.metas = (List<Meta>) metas;
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject jSONObject) throws JSONException {
        Trace trace = com.google.firebase.perf.FirebasePerformance.startTrace("loaderMessageCommandSearch");
        Intrinsics.checkNotNullParameter(jSONObject, "jData");
        JSONArray optJSONArray = jSONObject.optJSONArray("messages");
        if (optJSONArray == null) {
            EventBus.getDefault().postSticky(new OnRefreshLoadingFailed(this.groupId, 3));
            trace.stop();
            return;
        }
        // Sized from the meta count and never below 16; with 5 metas the computed capacity is
        // under 16, so 16 is used.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(this.metas, 10));
        Map<Long, Boolean> linkedHashMap = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (Meta meta : this.metas) {
            // Maps each meta id to its secret flag for the grouping; a repeated id keeps the last
            // flag.
            linkedHashMap.put(meta.getId(), meta.getIsSecret());
        }
        Map<Long, List<ChatItem>> messagesByTicket = this.owner.groupMessagesByTicket(optJSONArray, linkedHashMap);
        List<TicketMetaHolder> arrayList = new ArrayList<>();
        for (Meta meta : this.metas) {
            // Every meta id must have an entry in the grouped result; a missing entry makes
            // checkNotNull throw.
            List list = (List) ((LinkedHashMap) messagesByTicket).get(meta.getId());
            Intrinsics.checkNotNull(list);
            List items = CollectionsKt.toMutableList(list);
            arrayList.add(new TicketMetaHolder(meta, items));
        }
        LoaderView loaderView = this.owner.listener;
        if (loaderView != null) {
            loaderView.showGroups(arrayList);
        }
        // The count is the number of tickets in the grouped result, not the number of messages.
        EventBus.getDefault().postSticky(new OnRefreshLoadingCompleted(this.groupId, 3, messagesByTicket.size()));
        trace.stop();
    }
}
