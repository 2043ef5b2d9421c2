package app.event.model;

import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;
import w.p.c.j;

/**
 * Plain pair with no equals override, so instances compare by identity.
 */
public final class MessageWithMeta {

    public final Meta meta;
    public final Message message;

    public MessageWithMeta(Meta meta, Message message) {
        j.e(meta, "meta");
        j.e(message, "message");
        this.meta = meta;
        this.message = message;
    }

}
