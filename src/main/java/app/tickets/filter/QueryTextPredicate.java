/*
 * Predicate over one Message, used by TicketFilter's background message scan. It rejects
 * announcements and messages without parsed text, and otherwise tests whether the lowercased text
 * contains the query.
 */
package app.tickets.filter;

import org.talnefen.messenger.database.database.Message;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class QueryTextPredicate extends Lambda implements Function1 {
    public final String query;

    @Override
    public Object invoke(Object value) {
        Message message = (Message) value;
        Intrinsics.checkNotNullParameter(message, "it");
        if (message.isAnnouncement())
            return false;

        String parsedText = message.getParsedText();
        if (parsedText == null)
            return false;

        String lowerText = parsedText.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(lowerText, "(this as java.lang.String).toLowerCase()");

        // The query is not lowercased here. TicketFilter passes its already lowercased query, so
        // the text "Hello" matches the query "hel".
        return Intrinsics.areEqual(StringsKt.contains(lowerText, this.query, false), Boolean.TRUE);
    }

    public QueryTextPredicate(String query) {
        super(1);
        this.query = query;
    }
}
