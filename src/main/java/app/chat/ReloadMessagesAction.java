/*
 * Holds a presenter and a list of chat items, and adds those items to the presenter when invoked.
 * The list reference is stored as given rather than copied, so later changes to that list are
 * visible when the action runs.
 */
package app.chat;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.chat.model2.ChatItem;

public final class ReloadMessagesAction extends Lambda<Unit> implements Function0<Unit> {
    public final ChatPresenter presenter;
    public final List<ChatItem> messages;

    @Override
    public Unit invoke() {
        this.presenter.addMessages(this.messages);
        return Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public ReloadMessagesAction(ChatPresenter chatPresenter, List<? extends ChatItem> list) {
        super(0);
        this.presenter = chatPresenter;
        this.messages = (List<ChatItem>) list;
    }
}
