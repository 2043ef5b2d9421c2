/*
 * Republishes each loaded ticket meta as a sticky OnTicketStatusChanged timed by the meta's last
 * update and ignores the messages; update callbacks do nothing.
 */
package app.events.handlers;

import app.chat.model2.ChatItem;
import app.event.model.OnTicketStatusChanged;
import app.ticket.loader2.LoaderEventCommand;
import org.greenrobot.eventbus.EventBus;

import java.util.List;

import org.talnefen.messenger.database.database.Meta;

import kotlin.jvm.internal.Intrinsics;

public final class MetaUpdateHandler implements LoaderEventCommand.Callback {

    @Override
    public void onLoaded(Meta meta, List<? extends ChatItem> messages) {
        Intrinsics.checkNotNullParameter(meta, "meta");
        Intrinsics.checkNotNullParameter(messages, "messages");
        // Sticky, so EventBus keeps the latest one for subscribers that register later.
        EventBus.getDefault().postSticky(new OnTicketStatusChanged(meta.getLastUpdate(), meta));
    }

    @Override
    public void onUpdated() {
    }
}
