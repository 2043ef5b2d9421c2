/*
 * Lazily builds the log line written when applyTicketChange moves to a new group and tab. Kind 0
 * is used when filtering is on ("set as in search") and kind 1 otherwise ("set NO search"). The
 * presenter's ticketId and ticketType are read when invoke runs, so if it runs before they are
 * updated the text reads old -> new, e.g. "set NO search: 5,1 -> 7,2".
 */
package app.tickets;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SearchStateLog extends Lambda<String> implements Function0<String> {
    public final int $id;
    public final int $type;
    public final long $id$inlined;
    public final Object $presenter$inlined;

    public SearchStateLog(int kind, int tab, long groupId, Object presenter) {
        super(0);
        this.$id = kind;
        this.$type = tab;
        this.$id$inlined = groupId;
        this.$presenter$inlined = presenter;
    }

    @Override
    public final String invoke() {
        int i = this.$id;
        if (i != 0) {
            if (i == 1) {
                return "set NO search: " + ((TicketsPresenter) this.$presenter$inlined).ticketId + "," + ((TicketsPresenter) this.$presenter$inlined).ticketType + " -> " + this.$id$inlined + "," + this.$type;
            }
            throw null;
        }
        return "set as in search: " + ((TicketsPresenter) this.$presenter$inlined).ticketId + "," + ((TicketsPresenter) this.$presenter$inlined).ticketType + " -> " + this.$id$inlined + "," + this.$type;
    }
}
