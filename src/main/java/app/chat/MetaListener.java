/*
 * Applies metadata that arrives as a result to the presenter's adapter at once. After that it
 * hands a MetaAppliedAction to the view through runWhenReady, so the adapter is always updated
 * before the view action is queued.
 */
package app.chat;

import org.talnefen.messenger.database.database.Meta;

import app.core.model.ValueCallback;
import kotlin.jvm.internal.Intrinsics;

public final class MetaListener implements ValueCallback {
    public final ChatPresenter chatController;

    public MetaListener(ChatPresenter chatController) {
        super();
        this.chatController = chatController;
    }

    @Override
    public final void accept(Object result) {
        ChatPresenter presenter = this.chatController;
        Meta meta = (Meta)result;
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        Intrinsics.checkNotNullParameter(meta, "meta");
        presenter.applyMetaToAdapter(meta);
        presenter.view.runWhenReady(new MetaAppliedAction(presenter));
    }
}
