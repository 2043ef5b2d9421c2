/*
 * Runnable that DocumentPresenter.refresh posts to the UI thread to fill the documents list. If
 * the presenter has rows, it hides the empty state, creates the FileListAdapter on the first run
 * or replaces its data on later runs, and sets the adapter on the view. Otherwise it shows the
 * empty state when a fresh fetch is also empty.
 */
package app.attachments.documents;

import app.core.model.FileMeta;
import app.ticket.pager.FileListAdapter;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class DocumentListUpdater implements Runnable {
    public final DocumentPresenter presenter;

    @Override
    public final void run() {
        DocumentPresenter presenter = this.presenter;
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        // Checks the list captured when the presenter was built, while the adapter-update path
        // fetches again from the model.
        if (!presenter.attachments.isEmpty()) {
            presenter.view.hideEmptyState();
            FileListAdapter adapter = presenter.adapter;
            if (adapter == null) {
                // First run: the adapter gets the presenter's rows, the presenter as callback, and
                // the ticket meta.
                presenter.adapter = new FileListAdapter(presenter.attachments, presenter, presenter.model.getMeta());
            } else {

                // Later runs replace the adapter's data with the model's current items, with null
                // treated as empty.
                List list = presenter.fetchItems();
                if (list == null) {
                    list = EmptyList.INSTANCE;
                }
                Intrinsics.checkNotNullParameter(list, "arrayList");
                adapter.attachments = list;
            }
            DocumentView documentView = presenter.view;
            FileListAdapter adapter2 = presenter.adapter;
            Intrinsics.checkNotNull(adapter2);
            // setAdapter is called on every run, including when the adapter already existed.
            documentView.setAdapter(adapter2);
            return;
        }
        List<FileMeta> items = presenter.fetchItems();
        // The empty state is shown only when the model's current items are null or empty too.
        if (items == null || items.isEmpty()) {
            presenter.view.showEmptyState();
        }
    }

    public DocumentListUpdater(DocumentPresenter presenterService) {
        presenter = presenterService;
    }
}
