/*
 * Returns the holder's adapter position boxed as an Integer; each invoke reads the current value
 * instead of one captured at construction.
 */
package app.chat.adapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.search.holder.BaseTicketHolder;

public final class DeferPositionProvider extends Lambda implements Function0 {
    public final BaseTicketHolder holder;

    public DeferPositionProvider(BaseTicketHolder holder) {
        super(0);
        this.holder = holder;
    }

    @Override
    public Object invoke() {
        return holder.getAdapterPosition();
    }
}
