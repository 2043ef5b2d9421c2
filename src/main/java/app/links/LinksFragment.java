/*
 * Fragment that shows a ticket's links in a RecyclerView, or an empty-state layout when there are
 * none. onCreateView inflates the layout and binds the four views. onViewCreated then reads the
 * "ticketId" argument, creates a LinksPresenterImpl with this fragment as its LinksHostView, and
 * starts it. showAdapter, showEmptyView and hideEmptyView are the host callbacks that switch
 * between list and empty state, and runOnUiThread carries the presenter's work to the UI thread.
 * Every view field must be bound before these callbacks run; an unbound field throws
 * UninitializedPropertyAccessException.
 */
package app.links;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ticket.pager.LinkAdapter;
import app.ui.BaseFragment;
import org.talnefen.messenger.R;
import kotlin.jvm.internal.Intrinsics;

public final class LinksFragment extends BaseFragment implements LinksHostView {

    public TextView noFiles;

    public TextView noFilesMessage;

    public RecyclerView listAttach;

    public LinearLayout noFilesLayout;

    /**
     * Stays null until onViewCreated reads it from the arguments.
     */
    public Long ticketId;

    /**
     * Null before onViewCreated and after onDestroy. Clearing it keeps destroy from being called
     * twice.
     */
    public LinksPresenter presenter;


    @Override
    public void hideEmptyView() {
        LinearLayout linearLayout = this.noFilesLayout;
        if (linearLayout != null) {
            // 8 is View.GONE, so the hidden empty state also takes no layout space.
            linearLayout.setVisibility(8);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("noFilesLayout");
            throw null;
        }
    }

    @Override
    public void showAdapter(LinkAdapter adapter) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        RecyclerView recyclerView = this.listAttach;
        if (recyclerView != null) {
            // Attaching the adapter alone does not hide the empty state; hideEmptyView does that
            // separately.
            recyclerView.setAdapter(adapter);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("listAttach");
            throw null;
        }
    }

    @Override
    public void showEmptyView() {
        LinearLayout linearLayout = this.noFilesLayout;
        if (linearLayout != null) {
            // 0 is View.VISIBLE.
            linearLayout.setVisibility(0);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("noFilesLayout");
            throw null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // framework adds the returned view itself.
        View view = layoutInflater.inflate(R.layout.fragment_media_links_ticket, viewGroup, false);
        View noFilesView = view.findViewById(R.id.no_files);
        // Throws NullPointerException if the inflated layout has no view with this id, so each
        // bound field is non-null afterwards.
        Intrinsics.checkNotNullExpressionValue(noFilesView, "view.no_files");
        this.noFiles = (TextView) noFilesView;
        View noFilesMessageView = view.findViewById(R.id.no_files_message);
        Intrinsics.checkNotNullExpressionValue(noFilesMessageView, "view.no_files_message");
        this.noFilesMessage = (TextView) noFilesMessageView;
        View listLinksView = view.findViewById(R.id.list_links);
        Intrinsics.checkNotNullExpressionValue(listLinksView, "view.list_links");
        this.listAttach = (RecyclerView) listLinksView;
        View noFilesLayoutView = view.findViewById(R.id.no_files_layout);
        Intrinsics.checkNotNullExpressionValue(noFilesLayoutView, "view.no_files_layout");
        this.noFilesLayout = (LinearLayout) noFilesLayoutView;
        RecyclerView recyclerView = this.listAttach;
        if (recyclerView != null) {
            // false tells RecyclerView that adapter changes may alter its size, so it measures
            // again when the content changes.
            recyclerView.setHasFixedSize(false);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("listAttach");
            throw null;
        }
        recyclerView = this.listAttach;
        if (recyclerView != null) {
            // LinearLayoutManager defaults to a vertical list.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("listAttach");
            throw null;
        }
        // The empty state starts visible, and within this class only hideEmptyView hides it.
        LinearLayout linearLayout = this.noFilesLayout;
        if (linearLayout != null) {
            linearLayout.setVisibility(0);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("noFilesLayout");
            throw null;
        }
        return view;
    }

    @Override
    public void onDestroy() {
        LinksPresenter linksPresenter = this.presenter;
        if (linksPresenter != null) {
            Intrinsics.checkNotNull(linksPresenter);
            // The presenter is released before super.onDestroy runs.
            linksPresenter.destroy();
            this.presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        Bundle arguments = getArguments();
        Intrinsics.checkNotNull(arguments);
        // getLong returns 0 for a missing key, so a bundle without "ticketId" loads ticket 0
        // instead of failing. Only a missing Bundle fails, at the check above.
        this.ticketId = Long.valueOf(arguments.getLong("ticketId"));
        Long id = this.ticketId;
        Intrinsics.checkNotNull(id);
        // The presenter constructor reads the links at once, before start is called.
        LinksPresenter linksPresenter = new LinksPresenterImpl(this, id.longValue());
        this.presenter = linksPresenter;
        Intrinsics.checkNotNull(linksPresenter);
        linksPresenter.start();
        TextView textView = this.noFiles;
        if (textView != null) {
            // These are the empty-state texts for links, looked up by key through
            // getString(String).
            textView.setText(getString("noLinksMessage"));
            TextView textView2 = this.noFilesMessage;
            if (textView2 != null) {
                textView2.setText(getString("noLinksDescription"));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("noFilesMessage");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("noFiles");
            throw null;
        }
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        // Activity.runOnUiThread runs the task immediately when already on the UI thread and posts
        // it otherwise. requireActivity throws IllegalStateException when the fragment is not
        // attached.
        requireActivity().runOnUiThread(runnable);
    }
}
