package app.message;

import org.talnefen.messenger.database.database.Message;

import w.p.b.l;
import w.p.c.k;

/**
 * A predicate matching announcement messages. It holds no state, so the single INSTANCE is shared.
 */
public final class AnnouncementFilter extends k implements l {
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
