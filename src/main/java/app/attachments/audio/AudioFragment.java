/*
 * Hosts the audio tab for one ticket. onCreateView binds the views. onViewCreated reads ticketId
 * from the arguments and builds an AudioPresenter, whose constructor either installs an adapter or
 * shows the empty state. Lifecycle callbacks go to presenter methods with different names: onPause
 * calls presenter.onStop (unregister the adapter), onResume calls presenter.onResume (register),
 * onStop calls presenter.onDestroy (stop playback), and onDestroy calls presenter.onPause (clear
 * observers, stop playback) before it drops the presenter.
 */
package app.attachments.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listattach.ListAttachCallback;
import app.ticket.pager.AudioListAdapter;
import app.ui.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.R;

public final class AudioFragment extends BaseFragment implements ListAttachCallback, AudioFragmentView {
    public TextView emptyMessage;
    public TextView emptyTitle;
    public RecyclerView recyclerView;
    /**
     * Null before onViewCreated and after onDestroy, so every callback checks it first.
     */
    public AudioPresenterContract presenter;
    /**
     * Holds 0 until onViewCreated copies it from the arguments.
     */
    public long ticketId;
    public LinearLayout emptyContainer;


    @Override
    public void onDestroy() {
        AudioPresenterContract presenter = this.presenter;
        if (presenter != null) {
            // Lets the presenter detach per-attachment observers and stop playback while it is
            // still referenced.
            presenter.onPause();
        }
        // Once this is cleared, any later lifecycle or attach callback does nothing.
        this.presenter = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioPresenterContract presenter = this.presenter;
        if (presenter != null) {
            // presenter.onStop unregisters the list adapter while the fragment is paused.
            presenter.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AudioPresenterContract presenter = this.presenter;
        if (presenter != null) {
            // Re-registers the adapter, balancing the unregister done in onPause.
            presenter.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AudioPresenterContract presenter = this.presenter;
        if (presenter != null) {
            // presenter.onDestroy only stops playback, so the presenter survives onStop and is
            // used again if the fragment resumes.
            presenter.onDestroy();
        }
    }

    @Override
    public void onAttachDone() {
        AudioPresenterContract presenter = this.presenter;
        if (presenter != null) {
            // refreshList stops the adapter's playback; it does not reload the attachment list.
            presenter.refreshList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment returns the view to its host instead of
        // adding it itself.
        View view = inflater.inflate(R.layout.activity_voices, container, false);
        this.emptyMessage = (TextView) view.findViewById(R.id.emptyDescriptionTV);
        this.emptyTitle = (TextView) view.findViewById(R.id.emptyTitleTV);
        this.emptyContainer = (LinearLayout) view.findViewById(R.id.emptyContainer);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.audioRV);
        RecyclerView recyclerView = this.recyclerView;
        // Throws if the inflated layout has no audioRV view.
        Intrinsics.checkNotNull(recyclerView);
        recyclerView.setHasFixedSize(true);
        RecyclerView recyclerView2 = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    /**
     * Called from AudioPresenter's constructor, so emptyContainer has to be bound by onCreateView
     * before the presenter is built.
     */
    public void hideEmptyState() {
        LinearLayout empty = this.emptyContainer;
        if (empty != null) {
            empty.setVisibility(View.GONE);
        }
    }

    public void showEmptyState() {
        LinearLayout empty = this.emptyContainer;
        if (empty != null) {
            empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing if the RecyclerView has not been bound yet.
     */
    public void setAdapter(AudioListAdapter adapter) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Throws if the fragment has no arguments; if the ticketId key is missing, getLong returns
        // 0.
        Intrinsics.checkNotNull(arguments);
        this.ticketId = arguments.getLong("ticketId");
        RecyclerView recyclerView = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView recyclerView2 = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView2);
        recyclerView2.setHasFixedSize(true);

        AudioFragmentView audioFragmentView = this;
        // The presenter is built here, after the views are bound, because its constructor at once
        // shows the empty state or sets the adapter on this fragment.
        this.presenter = new AudioPresenter(audioFragmentView, ticketId);

        TextView title = this.emptyTitle;
        Intrinsics.checkNotNull(title);
        // The empty-state texts are looked up by key at the time the view is created.
        title.setText(getLocalizedString("noVoiceMessage"));

        TextView message = this.emptyMessage;
        Intrinsics.checkNotNull(message);
        message.setText(getLocalizedString("noVoiceDescription"));
    }
}
