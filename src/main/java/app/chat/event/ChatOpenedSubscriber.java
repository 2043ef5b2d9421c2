package app.chat.event;

import app.event.model.TicketTimestamp;
import app.events.EventLog;
import app.ui.chat.Finishable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import kotlin.jvm.internal.Intrinsics;

/**
 * Подписчик на новые сообщения: при сообщении в тикет {@code ticketId} закрывает экран чата.
 */
public final class ChatOpenedSubscriber {

    public final long ticketId;
    public final Finishable chat;

    public ChatOpenedSubscriber(Finishable chat,
                                long ticketId) {
        this.ticketId = ticketId;
        this.chat = chat;
    }

    /**
     * Registering is skipped when already registered, so repeated calls are allowed.
     */
    public final void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public final void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public final void onNewMessage(TicketTimestamp event) {
        Intrinsics.checkNotNullParameter(event, "event");

        // событие уже было обработано для этого экрана
        if ((this.chat != null) && (EventLog.INSTANCE.contains(chat, event))) {
            return;
        }

        // реагируем только на сообщения своего тикета
        if (event.timestamp != this.ticketId) return;

        if (chat != null) chat.finishScreen();

        // Recording after finishing makes the check above ignore a repeat of the same event for
        // this chat. With a null chat nothing is finished or recorded.
        if (chat != null) EventLog.INSTANCE.record(chat, event);
    }

}
