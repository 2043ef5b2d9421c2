/*
 * Handles clicks on a link row by passing the link at the holder's current adapter position to the
 * adapter's onLinkClick callback.
 */
package app.ticket.pager;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener implements View.OnClickListener {
    public final LinkAdapter adapter;
    public final LinkAdapter.LinkViewHolder holder;

    @Override
    public final void onClick(View view) {
        LinkAdapter linkAdapter = adapter;
        LinkAdapter.LinkViewHolder linkViewHolder = holder;
        Intrinsics.checkNotNullParameter(linkAdapter, "this$0");
        Intrinsics.checkNotNullParameter(linkViewHolder, "this$1");
        Function1 function1 = linkAdapter.onLinkClick;
        // A negative position means the holder is no longer tied to an item, and a null callback
        // means none was set. In either case the click does nothing.
        int position = linkViewHolder.getAdapterPosition();
        if (function1 != null && position >= 0) {
            function1.invoke(linkAdapter.links.get(position));
        }
    }

    public ItemClickListener(LinkAdapter linkAdapter, LinkAdapter.LinkViewHolder linkViewHolder) {
        this.adapter = linkAdapter;
        this.holder = linkViewHolder;
    }
}
