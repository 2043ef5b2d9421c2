/*
 * Maps an item position to its date text through the chat view's presenter. While the view has no
 * presenter, it returns an empty string rather than null.
 */
package app.chat;

import org.talnefen.messenger.activity.chat.ChatView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LabelProvider extends Lambda<String> implements Function1<Integer, String> {
    public final ChatView chatView;

    public LabelProvider(ChatView chatView) {
        super(1);
        this.chatView = chatView;
    }

    @Override
    public String invoke(Integer value) {
        int it = ((Number)value).intValue();
        ChatPresenter presenter = chatView.getChatPresenter();
        return presenter == null ? "" : presenter.getItemDateText(it);
    }
}
