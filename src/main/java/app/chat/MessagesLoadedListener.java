/*
 * Reacts to a loaded message list by asking the interactor to refresh its metadata, whatever the
 * list contains.
 */
package app.chat;

import java.util.List;

import app.core.model.ValueCallback;
import kotlin.jvm.internal.Intrinsics;

public final class MessagesLoadedListener implements ValueCallback {
    public final ChatInteractor chatFragment;

    public MessagesLoadedListener(ChatInteractor chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public final void accept(Object result) {
        ChatInteractor interactor = this.chatFragment;
        List messages = (List)result;
        Intrinsics.checkNotNullParameter(interactor, "this$0");
        interactor.refreshMeta();
    }
}
