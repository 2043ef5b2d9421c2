/*
 * On an updated message list, it refreshes the interactor's metadata first. It then passes the
 * interactor's cached items, not the list it received, to the view's onChatItemsLoaded.
 */
package app.chat;

import java.util.List;

import app.core.model.ValueCallback;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateListListener implements ValueCallback {
    public final ChatInteractor chatFragment;

    public UpdateListListener(ChatInteractor chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public final void accept(Object result) {
        ChatInteractor interactor = this.chatFragment;
        List messages = (List)result;
        Intrinsics.checkNotNullParameter(interactor, "this$0");
        interactor.refreshMeta();
        interactor.view.onChatItemsLoaded(interactor.getCachedItems());
    }
}
