/*
 * Shows a ticket's media attachments in a four-column grid, or an empty view when there are none.
 * onCreateView finds the views, and onViewCreated then builds the presenter, which loads the data
 * at once and calls back into this fragment to show the grid or the empty view, so the views must
 * exist before the presenter does. Each lifecycle callback forwards to a presenter method while a
 * presenter exists.
 */
package ticket.attachments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ticket.pager.AttachmentAdapter;
import app.listattach.ListAttachCallback;
import app.ui.BaseFragment;

import org.talnefen.messenger.R;

public final class AttachmentsFragment extends BaseFragment implements AttachmentsView, ListAttachCallback {
    public LinearLayout emptyView;
    public RecyclerView listView;
    public TextView infoTitle;
    public TextView infoDescription;
    public AttachmentsPresenter presenter;

    /**
     * The null checks let these methods run safely when the views were never found.
     */
    public void hideEmptyView() {
        LinearLayout emptyView = this.emptyView;
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void showEmptyView() {
        LinearLayout emptyView = this.emptyView;
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void setupRecycler(AttachmentAdapter adapter) {
        // Four spans per row, and the span lookup widens date headers to the full row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(new AttachmentSpanSizeLookup(adapter));
        // Every access to listView is null-checked, so with no list view nothing gets attached.
        if (listView != null) {
            listView.setHasFixedSize(true);
        }
        if (listView != null) {
            listView.setLayoutManager(layoutManager);
        }
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle state) {
        View view = inf.inflate(R.layout.fragment_list_attachment, container, false);
        this.listView = (RecyclerView) view.findViewById(R.id.list);
        this.infoTitle = (TextView) view.findViewById(R.id.title);
        this.emptyView = (LinearLayout) view.findViewById(R.id.noAttachmentsView);
        this.infoDescription = (TextView) view.findViewById(R.id.description);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // The arguments must be present or this throws a NullPointerException; a missing ticketId
        // key gives 0.
        presenter = new AttachmentsPresenterImpl(this, arguments.getLong("ticketId"));
        // These texts are set after the presenter exists, because the presenter may already have
        // toggled the empty view.
        infoTitle.setText(getString("noFiles"));
        infoDescription.setText(getString("noFilesMessage"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // presenter is null before onViewCreated and after onDestroy, hence the checks here and
        // below.
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        if (presenter != null) {
            presenter.onStop();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onPause();
        }
        // Clearing the presenter stops later callbacks from reaching it.
        presenter = null;
        super.onDestroy();
    }

    /**
     * No action is taken when an attachment finishes.
     */
    @Override
    public void onAttachDone() {}
}
