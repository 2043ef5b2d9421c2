/*
 * Called with a reloaded message list, it asks the interactor to refresh its metadata. The
 * contents of the list do not affect what it does.
 */
package app.chat;

import java.util.List;

import app.core.model.ValueCallback;
import kotlin.jvm.internal.Intrinsics;

public final class ReloadListener implements ValueCallback {
    public final ChatInteractor chatFragment;

    public ReloadListener(ChatInteractor chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public final void accept(Object it) {
        ChatInteractor interactor = this.chatFragment;
        List messages = (List)it;
        Intrinsics.checkNotNullParameter(interactor, "this$0");
        interactor.refreshMeta();
    }
}
