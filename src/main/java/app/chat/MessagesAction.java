/*
 * Wraps a message list in a no-argument Kotlin function; invoking it passes the same list to the
 * presenter's addMessages. The list is stored as the reference it was given.
 */
package app.chat;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.database.database.Message;

public final class MessagesAction extends Lambda implements Function0 {
    public final List<Message> $messages;

    public MessagesAction(ChatPresenter owner, List<? extends Message> list) {
        super(0);
        this.owner = owner;
        this.$messages = (List<Message>) list;
    }

    public final ChatPresenter owner;

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        this.owner.addMessages(this.$messages);
        return Unit.INSTANCE;
    }
}
