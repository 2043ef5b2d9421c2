/*
 * Hosts the documents tab for one ticket. onCreateView binds the views. onViewCreated reads
 * ticketId, builds a DocumentPresenter and calls refresh, which fills the list or shows the empty
 * state on the UI thread. The fragment also acts as the presenter's bridge to the activity: it
 * runs runnables on the UI thread, starts intents, launches the picker, and forwards activity
 * results back to the presenter. onPause calls presenter.onStop (unregister the adapter), onResume
 * calls presenter.onResume, and onDestroy calls presenter.onPause before it drops the presenter.
 */
package app.attachments.documents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.di.KoinHolder;
import app.ticket.pager.FileListAdapter;
import app.ui.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.listattach.ListAttachView;

public final class DocumentFragment extends BaseFragment implements DocumentView {
    public DocumentPresenterContract presenter;
    public TextView messageView;
    public LinearLayout emptyContainer;
    public RecyclerView recyclerView;
    public TextView titleView;
    /**
     * Null until onViewCreated reads it from the arguments.
     */
    public Long ticketId;


    @Override
    public void onDestroy() {
        DocumentPresenterContract presenter = this.presenter;
        if (presenter != null) {
            // Gives the presenter its pause call while it is still referenced; after that,
            // callbacks see null and do nothing.
            presenter.onPause();
        }
        this.presenter = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        DocumentPresenterContract presenter = this.presenter;
        if (presenter != null) {
            // Unregisters the adapter before the superclass pause, the reverse of the order in
            // onResume.
            presenter.onStop();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        DocumentPresenterContract presenter = this.presenter;
        if (presenter != null) {
            // Re-registers the adapter, and the presenter also rebinds every row.
            presenter.onResume();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.activity_files_pager, container, false);
        this.titleView = (TextView) view.findViewById(R.id.emptyTitleTV);
        this.messageView = (TextView) view.findViewById(R.id.emptyDescriptionTV);
        this.emptyContainer = (LinearLayout) view.findViewById(R.id.emptyContainer);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.filesRV);
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(false);
        }
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 != null) {
            recyclerView2.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        return view;
    }


    @Override
    public void hideEmptyState() {
        LinearLayout empty = this.emptyContainer;
        if (empty != null) {
            empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyState() {
        LinearLayout empty = this.emptyContainer;
        if (empty != null) {
            empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        DocumentPresenterContract presenter = this.presenter;
        if (presenter != null) {
            // Routes picker results to the presenter, which saves the picked file or shows an
            // error toast.
            presenter.handleActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void setAdapter(FileListAdapter adapter) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            // Does nothing if the RecyclerView has not been bound yet.
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        Long valueOf;
        // With no arguments valueOf stays null and the checkNotNull below throws; a missing key
        // gives 0.
        if (arguments == null) {
            valueOf = null;
        } else {
            valueOf = Long.valueOf(arguments.getLong("ticketId"));
        }
        this.ticketId = valueOf;
        Intrinsics.checkNotNull(valueOf);
        long ticketId = valueOf;

        // Built after the views are bound. refresh goes through Activity.runOnUiThread, which runs
        // the update at once here because onViewCreated is already on the UI thread.
        DocumentPresenterContract presenter = new DocumentPresenter(this, ticketId);
        this.presenter = presenter;
        if (presenter != null) {
            presenter.refresh();
        }

        TextView title = this.titleView;
        if (title != null) {
            title.setText(getLocalizedString("noFiles"));
        }
        TextView message = this.messageView;
        if (message != null) {
            message.setText(getLocalizedString("noFilesMessage"));
        }

    }

    @Override
    public String getPickerTitle() {
        // The picker title is the fully qualified ListAttachView class name, not user-facing text.
        String name = ListAttachView.class.getName();
        Intrinsics.checkNotNullExpressionValue(name, "ListAttachView::class.java.name");
        return name;
    }

    @Override
    public void launchPicker(int requestCode, String title, String mimeType) {
        Intrinsics.checkNotNullParameter(this, "this");
        // KoinHolder starts the picker with this fragment and the given request code and MIME
        // type.
        KoinHolder.launchPicker(this, requestCode, title, mimeType);
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        Activity activity = getActivity();
        if (activity != null) {
            // Dropped silently when the fragment has no activity.
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public void startIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Activity activity = getActivity();
        if (activity != null) {
            // Dropped silently when the fragment has no activity.
            activity.startActivity(intent);
        }
    }

    @Override
    public void launchIntent(Intent intent, int requestCode) {
        // Uses the fragment's startActivityForResult, so the result comes back to onActivityResult
        // above and reaches the presenter.
        startActivityForResult(intent, requestCode);
    }

}
