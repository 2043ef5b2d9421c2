/*
 * A step the presenter queues on the view after a ticket status event. When the event's ticket is
 * finished or archived, the scroll-to-bottom control is hidden and its unread count is cleared;
 * otherwise nothing happens.
 */
package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.event.model.OnTicketStatusChanged;

public final class ArchivedStateAction extends Lambda<Unit> implements Function0<Unit> {
    public final OnTicketStatusChanged $onNewChatMessage;
    public final ChatPresenter presenter;

    @Override
    public Unit invoke() {
        // Either state of the event's ticket is enough; the presenter's own status is not read.
        if (this.$onNewChatMessage.ticket.isFinished() || this.$onNewChatMessage.ticket.isArchived()) {
            ChatPresenter.getScrollController(this.presenter).hide();
            ChatPresenter.getScrollController(this.presenter).resetUnread();
        }
        return Unit.INSTANCE;
    }

    public ArchivedStateAction(OnTicketStatusChanged onTicketStatusChanged, ChatPresenter chatPresenter) {
        super(0);
        this.$onNewChatMessage = onTicketStatusChanged;
        this.presenter = chatPresenter;
    }
}
