/*
 * Function object that turns a long id into "@_" followed by the id, so 42 gives "@_42".
 * addAttachments passes its single INSTANCE to joinToString.
 */
package app.chat.draft;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Formats an id as a mention token: "@_" followed by the id.
public final class TicketIdFormatter extends Lambda<CharSequence> implements Function1<Long, CharSequence> {
    public static final TicketIdFormatter INSTANCE = new TicketIdFormatter();

    public TicketIdFormatter() {
        super(1);
    }

    public final CharSequence invoke(long contactId) {
        return Intrinsics.stringPlus("@_", Long.valueOf(contactId));
    }

    /**
     * The boxed overload unboxes and delegates, so a null argument throws.
     */
    @Override
    public CharSequence invoke(Long ticketId) {
        return invoke(ticketId.longValue());
    }
}
