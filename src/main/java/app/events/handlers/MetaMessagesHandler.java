/*
 * Turns a loaded ticket meta into a delay-state event: OnTicketDelay when meta reports delayed,
 * OnTicketRestored otherwise, each carrying the meta and this handler's groupId. The loaded
 * messages are not read, and update callbacks do nothing.
 */
package app.events.handlers;

import app.chat.model2.ChatItem;
import app.event.model.OnTicketDelay;
import app.event.model.OnTicketRestored;
import app.ticket.loader2.LoaderEventCommand;
import org.greenrobot.eventbus.EventBus;

import java.util.List;

import org.talnefen.messenger.database.database.Meta;

import kotlin.jvm.internal.Intrinsics;

public final class MetaMessagesHandler implements LoaderEventCommand.Callback {
    public final long groupId;

    public MetaMessagesHandler(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public void onLoaded(Meta meta, List<? extends ChatItem> messages) {
        Intrinsics.checkNotNullParameter(meta, "meta");
        Intrinsics.checkNotNullParameter(messages, "messages");
        if (meta.isDelayed()) {
            // The timestamp is the wall-clock time of posting, not the meta's own update time.
            EventBus.getDefault().post(new OnTicketDelay(System.currentTimeMillis(), meta, groupId));
        } else {
            EventBus.getDefault().post(new OnTicketRestored(System.currentTimeMillis(), meta, groupId));
        }
    }

    @Override
    public void onUpdated() {
    }
}
