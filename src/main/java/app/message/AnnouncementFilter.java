/*
 * Kotlin-style one-argument predicate that is true for announcement messages;
 * MessageCache.clearAll passes the shared stateless INSTANCE to removeMatching.
 */
package app.message;

import org.talnefen.messenger.database.database.Message;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AnnouncementFilter extends Lambda implements Function1 {
    public static final AnnouncementFilter INSTANCE = new AnnouncementFilter();

    public AnnouncementFilter() {
        super(1);
    }

    @Override
    public Object invoke(Object item) {
        Message message = (Message) item;
        return message.isAnnouncement();
    }
}
