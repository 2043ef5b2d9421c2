/*
 * Runnable wrapper that makes a TicketMembersFragment rebuild its chips through restoreChips, so
 * that call can be handed to a thread or handler.
 */
package app.chat.draft;

import kotlin.jvm.internal.Intrinsics;

public final class RefreshTask implements Runnable {
    public final TicketMembersFragment presenter;

    @Override
    public final void run() {
        TicketMembersFragment fragment = this.presenter;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.restoreChips();
    }

    public RefreshTask(TicketMembersFragment fragment) {
        this.presenter = fragment;
    }
}
