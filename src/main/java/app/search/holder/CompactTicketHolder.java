/*
 * Ticket row holder that adds nothing to TicketHolder: same views, binding and theming.
 */
package app.search.holder;

import android.view.View;

import androidx.annotation.NonNull;

public final class CompactTicketHolder extends TicketHolder {

    public CompactTicketHolder(@NonNull final View itemView) {
        super(itemView);
    }
}
