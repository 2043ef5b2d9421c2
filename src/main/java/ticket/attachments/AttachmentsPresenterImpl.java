/*
 * Drives the attachment screen. On construction it loads the ticket's attachments, then either
 * builds a grid adapter and hands it to the fragment or shows the empty view. onResume registers
 * the adapter's events and onStop unregisters them, while an adapter exists. The model also serves
 * as the translator.
 */
package ticket.attachments;

import android.app.Activity;

import app.ui.click.BaseEventAdapter;
import app.ticket.pager.AttachmentAdapter;
import app.ui.contract.ResourceProvider;
import app.core.model.FileMeta;
import app.ui.BaseController;

import java.util.List;

public final class AttachmentsPresenterImpl extends BaseController implements AttachmentsPresenter {
    public final AttachmentsView mvpView;
    public final long ticketId;
    public final AttachmentsDataSource model;
    public final List<FileMeta> items;
    public AttachmentAdapter adapter;

    public AttachmentsPresenterImpl(AttachmentsView mvpView, long ticketId) {
        super();
        this.mvpView = mvpView;
        this.ticketId = ticketId;
        model = new AttachmentsLoader(ticketId);
        items = ((AttachmentsLoader) model).items;
        if (!items.isEmpty()) {
            // The view is cast to the fragment class, so any other AttachmentsView implementation
            // throws a ClassCastException here or in the else branch.
            AttachmentsFragment fragment = (AttachmentsFragment) mvpView;
            fragment.hideEmptyView();
            Activity activity = mvpView.getActivity();
            adapter = new AttachmentAdapter(activity, items, ticketId);
            // Stable ids let the grid keep item views across data changes.
            adapter.setHasStableIds(true);
            fragment.setupRecycler(adapter);
        } else {
            ((AttachmentsFragment) mvpView).showEmptyView();
        }
    }

    @Override
    public void onStop() {
        // adapter stays null when there were no items, so there is nothing to unregister.
        BaseEventAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.unregister();
        }
    }

    @Override
    public ResourceProvider getTranslator() {
        return model;
    }

    @Override
    public void onResume() {
        BaseEventAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.register();
        }
    }
}
