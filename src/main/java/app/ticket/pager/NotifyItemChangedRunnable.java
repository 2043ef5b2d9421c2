/*
 * Calls notifyItemChanged for one adapter position when it runs, not when it is created. The
 * position is fixed at construction, so if items move first, whatever row is at that index then is
 * refreshed.
 */
package app.ticket.pager;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class NotifyItemChangedRunnable implements Runnable {
    public final AttachmentAdapter owner;
    public final int position;

    @Override
    public final void run() {
        RecyclerView.Adapter adapter = owner;
        int i = position;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        adapter.notifyItemChanged(i);
    }

    public NotifyItemChangedRunnable(AttachmentAdapter attachmentAdapter, int i) {
        this.owner = attachmentAdapter;
        this.position = i;
    }
}
