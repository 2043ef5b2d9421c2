/*
 * Receives loader results for a ticket filter and reports them to the TicketFilter passed in. Each
 * callback passes a count to TicketFilter.countAndMaybeFinish, and showGroups does so once per
 * loaded holder. showGroups also scans each holder's Message chat items for displayed text
 * containing the filter query. When there is query text and at least one match, it hands the
 * holder's meta to replaceMeta if that meta's group id equals the filter's groupId, then
 * publishes.
 */
package app.tickets.filter;

import app.chat.display.MessageDisplayFactory;
import app.core.result.DtoError;
import app.ticket.loader2.LoaderView;
import app.ticket.loader2.TicketMetaHolder;

import java.util.ArrayList;
import java.util.List;

import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MetaLoadCallback implements LoaderView {

    public final TicketFilter tf;
    public final List<Meta> metas;

    public MetaLoadCallback(TicketFilter orchestrator, List<? extends Meta> metas) {
        this.tf = orchestrator;
        this.metas = (List<Meta>) metas;
    }

    @Override
    public void showGroups(List<TicketMetaHolder> loaded) {
        Intrinsics.checkNotNullParameter(loaded, "loaded");
        for (TicketMetaHolder meta : loaded) {
            // Called once per holder with the size of the constructor's metas list, not with the
            // number of holders loaded, so an empty loaded list counts nothing.
            TicketFilter.countAndMaybeFinish(tf, metas.size());
            List<Message> messages = new ArrayList<>();
            for (Object obj : meta.chatItems) {
                if (obj instanceof Message) {
                    messages.add((Message) obj);
                }
            }
            // Messages whose displayed text contains the current query
            List<Message> remKeys = new ArrayList<>();
            for (Object obj : messages) {
                Message it = (Message) obj;
                MessageDisplayFactory factory = MessageDisplayFactory.INSTANCE;
                String contentToDisplay = MessageDisplayFactory.create(it).getParsedText();
                Boolean bool;
                // getParsedText may return null; bool then stays null and the message is never a
                // match.
                if (contentToDisplay == null) {
                    bool = null;
                } else {
                    String lowerCase = contentToDisplay.toLowerCase();
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase()");
                    // Only the displayed text is lowercased and ignoreCase is false, so the search
                    // is case-insensitive only when tf.query itself is already lowercase.
                    bool = StringsKt.contains(lowerCase, tf.query, false);
                }
                // areEqual accepts the null Boolean, so a message without parsed text is treated
                // as no match.
                if (Intrinsics.areEqual(bool, true)) {
                    remKeys.add(it);
                }
            }

            if (tf.hasQueryText()) {
                if (!remKeys.isEmpty()) {
                    Meta meta2 = meta.meta;
                    // A null meta, or one from another group, is left out even when some messages
                    // matched.
                    boolean hasData = meta2 != null && meta2.getGroupId() == tf.groupId;
                    if (hasData) {
                        tf.replaceMeta(meta2);
                    }
                }
            }

            // publish runs for every holder, whether or not anything matched or was replaced.
            tf.publish();
        }
    }

    @Override
    public void showMetas(List<? extends Meta> forRequestedTickets) {
        Intrinsics.checkNotNullParameter(forRequestedTickets, "forRequestedTickets");
        TicketFilter.countAndMaybeFinish(tf, forRequestedTickets.size());
    }

    @Override
    public void showTickets(List<? extends Ticket> forRequestedTickets) {
        Intrinsics.checkNotNullParameter(forRequestedTickets, "forRequestedTickets");
        TicketFilter.countAndMaybeFinish(tf, forRequestedTickets.size());
    }

    @Override
    public void onResult(DtoError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // On error the count uses metas.size(), the same value showGroups uses per holder.
        TicketFilter.countAndMaybeFinish(tf, metas.size());
    }
}
