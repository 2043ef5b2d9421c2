/*
 * A stateless action applied to a ticket holder: it checks that the holder is non-null and
 * reapplies its background, returning Unit. INSTANCE is the single shared copy.
 */
package app.chat.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.search.holder.BaseTicketHolder;

public final class RecycleHolderAction extends Lambda implements Function1 {
    public static final RecycleHolderAction INSTANCE = new RecycleHolderAction();

    public RecycleHolderAction() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        BaseTicketHolder baseTicketHolder = (BaseTicketHolder) o;
        Intrinsics.checkNotNullParameter(baseTicketHolder, "it");
        baseTicketHolder.applyBackground();
        return Unit.INSTANCE;
    }
}
