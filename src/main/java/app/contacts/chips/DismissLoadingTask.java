/*
 * Runnable that hides the progress indicator of the presenter's screen; it looks the view up only
 * when it runs and does nothing if the presenter has none at that moment.
 */
package app.contacts.chips;

import kotlin.jvm.internal.Intrinsics;

public final class DismissLoadingTask implements Runnable {
    public final AbstractContactsPresenter presenter;

    @Override
    public final void run() {
        AbstractContactsPresenter presenter = this.presenter;
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        ContactsScreen view = presenter.getView();
        if (view != null) {
            view.hideProgress();
        }
    }

    public DismissLoadingTask(AbstractContactsPresenter presenter) {
        this.presenter = presenter;
    }
}
