/*
 * Loads the messages of one ticket and shows it. With no message ids it posts completion with 0
 * and shows the bare ticket. Otherwise it requests the messages and lets TicketMessagesCallback
 * build the ticket's Meta and show it.
 */
package app.ticket.loader2;

import java.util.List;
import kotlin.collections.CollectionsKt;

import app.data.repository.MetaRepository;
import app.events.refresh.OnRefreshLoadingCompleted;
import org.greenrobot.eventbus.EventBus;
import org.koin.core.KoinComponent;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;

public final class TicketLoadCommand extends MessageLoader implements KoinComponent {
    public final LoaderView listener;
    public final boolean useCache;
    public final boolean forceRefresh;

    public TicketLoadCommand(boolean useCache, boolean forceRefresh, LoaderView listener) {
        this.useCache = useCache;
        this.forceRefresh = forceRefresh;
        this.listener = listener;
    }

    /**
     * messageIds must not be null, because its length is read before anything else.
     */
    public final void loadTicketMessages(long groupId, long requestId, long[] messageIds, final Ticket ticket) {
        Intrinsics.checkNotNullParameter(ticket, "ticket");
        if (messageIds.length == 0) {
            EventBus.getDefault().postSticky(new OnRefreshLoadingCompleted(groupId, 3, 0));
            LoaderView loaderView = this.listener;
            if (loaderView != null) {
                loaderView.showTickets(CollectionsKt.listOf(ticket));
            }
            return;
        }
        // The factory builds a Meta from the ticket and the received messages and saves it through
        // MetaRepository only when building succeeds; a null Meta is still returned to the
        // callback.
        final TicketMessagesCallback ticketMessagesCallback = new TicketMessagesCallback(groupId, this, ticket.getId(), ticket.isSecret(), new Function1<List<? extends Message>, Meta>() {
            @Override
            public final Meta invoke(List<? extends Message> list) {
                Intrinsics.checkNotNullParameter(list, "it");
                Meta buildMeta = TicketMetaBuilder.instance.buildMeta(ticket, list);
                if (buildMeta != null) {
                    ((MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).insertMetas(buildMeta);
                }
                return buildMeta;
            }
        });
        boolean useCache = this.useCache;
        boolean forceRefresh = this.forceRefresh;
        // Unlike in MetaMessagesLoader, the refresh flag given to the constructor is passed on.
        updateMessagesStatus(groupId, requestId, useCache, forceRefresh, messageIds, ticketMessagesCallback, new ErrorRelay(this.listener, groupId));
    }
}
