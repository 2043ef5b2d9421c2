/*
 * Gives the date text for the last visible chat position, reading that position from the view each
 * time it is invoked. While the view has no presenter, it returns an empty string.
 */
package app.chat;

import org.talnefen.messenger.activity.chat.ChatView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TitleProvider extends Lambda<String> implements Function0<String> {
    public final ChatView chatView;

    public TitleProvider(ChatView chatView) {
        super(0);
        this.chatView = chatView;
    }

    @Override
    public String invoke() {
        int lastVisiblePosition = this.chatView.getLastVisiblePosition();
        ChatPresenter presenter = chatView.getChatPresenter();
        return presenter == null ? "" : presenter.getItemDateText(lastVisiblePosition);
    }
}
