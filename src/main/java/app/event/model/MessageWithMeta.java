/*
 * Pairs a Meta with a Message in two final fields; the constructor rejects null for either, and
 * equality stays the inherited identity check.
 */
package app.event.model;

import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;
import kotlin.jvm.internal.Intrinsics;

public final class MessageWithMeta {

    public final Meta meta;
    public final Message message;

    public MessageWithMeta(Meta meta, Message message) {
        Intrinsics.checkNotNullParameter(meta, "meta");
        Intrinsics.checkNotNullParameter(message, "message");
        this.meta = meta;
        this.message = message;
    }

}
