/*
 * Rebinds a captured ticket holder with a prepared meta, but only while that holder still shows
 * the meta this action was created for; the holder passed to invoke is only checked for null.
 */
package app.chat.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.chat.model.PreparedMeta;
import app.search.holder.BaseTicketHolder;
import org.talnefen.messenger.database.database.Meta;

public final class RemoveMetaAction extends Lambda implements Function1 {
    public final BaseTicketHolder<PreparedMeta> holder;
    public final Meta meta;
    public final PreparedMeta preparedMeta;

    @Override
    public Object invoke(Object o) {
        // The untyped Function1 entry casts its argument and delegates to the typed invoke below.
        invoke((BaseTicketHolder<?>) o);
        return Unit.INSTANCE;
    }

    public RemoveMetaAction(BaseTicketHolder<PreparedMeta> holder, Meta meta, PreparedMeta preparedMeta) {
        super(1);
        this.holder = holder;
        this.meta = meta;
        this.preparedMeta = preparedMeta;
    }

    public final void invoke(BaseTicketHolder<?> baseTicketHolder) {
        Intrinsics.checkNotNullParameter(baseTicketHolder, "it");
        BaseTicketHolder<PreparedMeta> baseTicketHolder2 = holder;
        Meta meta2 = baseTicketHolder2.getMeta();
        Long l = null;
        if (meta2 != null) {
            l = Long.valueOf(meta2.getId());
        }
        // Example: if the holder now shows meta id 12 and this.meta has id 12, it is rebound. A
        // holder with no meta leaves l null, and nothing is bound.
        long id = this.meta.getId();
        // Перепривязываем holder, только если он всё ещё показывает ту же мету
        if (l != null && l.longValue() == id) {
            baseTicketHolder2.bind(preparedMeta);
        }
    }
}
