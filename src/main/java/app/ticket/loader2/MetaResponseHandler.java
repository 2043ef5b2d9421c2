/*
 * Turns a server response holding a messages array into one TicketMetaHolder for each Meta that
 * received items, then passes the list to the syncer's listener. The syncer's
 * groupMessagesByTicket does the grouping, using each meta's secret flag.
 */
package app.ticket.loader2;

import app.chat.model2.ChatItem;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import app.core.model.JsonFunction;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.talnefen.messenger.database.database.Meta;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class MetaResponseHandler implements JsonFunction {
    public final List<Meta> metas;
    public final MessageSyncer controller;

    public MetaResponseHandler(List<? extends Meta> metas, MessageSyncer controller) {
        this.metas = (List<Meta>) metas;
        this.controller = controller;
    }

    @Override
    public void onSuccess(JSONObject jData) throws JSONException {
        Intrinsics.checkNotNullParameter(jData, "jData");
        JSONArray optJSONArray = jData.optJSONArray("messages");
        // Without a messages array, the listener is not called at all.
        if (optJSONArray == null) return;

        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(metas, 10));
        // Capacity never goes below 16; duplicate meta ids keep the last flag.
        Map<Long, Boolean> isSecretByMetaId = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (Meta item : metas) {
            isSecretByMetaId.put(item.getId(), item.getIsSecret());
        }

        Map<Long, List<ChatItem>> metaItemsById = controller.groupMessagesByTicket(optJSONArray, isSecretByMetaId);
        ArrayList<TicketMetaHolder> holders = new ArrayList<>();
        for (Meta meta : metas) {
            List<ChatItem> items = metaItemsById.get(meta.getId());
            // Metas without grouped items are left out, and holders follow the order of metas.
            if (items != null) {
                holders.add(new TicketMetaHolder(meta, CollectionsKt.toMutableList(items)));
            }
        }

        // A null listener drops the result.
        LoaderView listener = controller.listener;
        if (listener != null) {
            listener.showGroups(holders);
        }
    }
}
