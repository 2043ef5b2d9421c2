/*
 * Predicate that is true when an id appears in loadedIds; SuccessCallback passes it to removeAll
 * to drop the loaded ids from the requested list.
 */
package app.ticket.loader2;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ContactIdFilter extends Lambda<Boolean> implements Function1<Long, Boolean> {

    public final List<Long> loadedIds;

    public ContactIdFilter(List<Long> loadedIds) {
        super(1);
        this.loadedIds = loadedIds;
    }

    @Override
    public Boolean invoke(Long id) {
        return Boolean.valueOf(this.loadedIds.contains(Long.valueOf(id.longValue())));
    }
}
