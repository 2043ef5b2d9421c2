package app.ticket.list.state;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.database.database.Meta;

/**
 * True for the ticket whose id is the given one.
 */
public final class MetaIdMatcher extends Lambda<Boolean> implements Function1<Object, Boolean> {
    public final long metaId;

    public MetaIdMatcher(long metaId) {
        super(1);
        this.metaId = metaId;
    }

    @Override
    public Boolean invoke(Object meta) {
        return ((Meta) meta).getId() == metaId;
    }
}
