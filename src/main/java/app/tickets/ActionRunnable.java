/*
 * Wraps a Kotlin Function0 as a Runnable for APIs that take one. run just invokes it and discards
 * its result.
 */
package app.tickets;

import org.talnefen.messenger.fragment.tickets.TicketsView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ActionRunnable implements Runnable {
    public final Function0 action;

    public ActionRunnable(Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        Function0 function = action;
        int i = TicketsView.INITIAL_OFFSET;
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke();
    }
}
