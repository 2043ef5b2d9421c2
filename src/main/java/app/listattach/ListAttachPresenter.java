/*
 * Presenter for the list attach screen. Construction wraps the view in a ChatOpenedSubscriber for
 * the given chat id and registers it at once, so release must be called to unregister it.
 * Resources come from a ListAttachRepositoryImpl. A close request finishes the view's screen.
 */
package app.listattach;

import app.chat.event.ChatOpenedSubscriber;
import app.ui.BaseView;
import app.ui.contract.ResourceProvider;
import kotlin.jvm.internal.Intrinsics;

public final class ListAttachPresenter extends BaseView implements ListAttachPresenterContract {
    public final ListAttachViewContract view;
    public final ChatOpenedSubscriber model;
    public final ListAttachRepository repository;

    public ListAttachPresenter(ListAttachViewContract listAttachViewContract, long chatId) {
        super();
        Intrinsics.checkNotNullParameter(listAttachViewContract, "mvpView");
        this.view = listAttachViewContract;
        this.model = new ChatOpenedSubscriber(listAttachViewContract, chatId);
        this.model.register();
        this.repository = new ListAttachRepositoryImpl();
    }

    @Override
    public ResourceProvider getModel() {
        return this.repository;
    }

    @Override
    public void onCloseRequested() {
        this.view.finishScreen();
    }

    @Override
    public void release() {
        this.model.unregister();
    }
}
