/*
 * Runnable that DocumentPresenter posts when the picker reports an error; it shows a localized
 * error message as a toast.
 */
package app.attachments.documents;

import kotlin.jvm.internal.Intrinsics;

public final class ShowErrorRunnable implements Runnable {
    public final DocumentPresenter presenter;

    @Override
    public final void run() {
        DocumentPresenter presenter = this.presenter;
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        // The text is looked up by key through the presenter's translator, which is the
        // DocumentModel.
        presenter.view.showToast(presenter.getTranslator().getLocalizedString("error_loading_file"), 0);
    }

    public ShowErrorRunnable(DocumentPresenter presenter) {
        this.presenter = presenter;
    }
}
