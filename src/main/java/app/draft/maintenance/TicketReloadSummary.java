/*
 * Lazily builds the text ticket to reload:, followed by the ids joined with a comma and space and
 * no limit. The set {5, 9} gives ticket to reload: 5, 9.
 */
package app.draft.maintenance;

import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TicketReloadSummary extends Lambda<Object> implements Function0<Object> {
  public final Set<Long> ticketIds;

  public TicketReloadSummary(Set<Long> set) {
    super(0);
    this.ticketIds = set;
  }

  @Override
  public final Object invoke() {
    return Intrinsics.stringPlus("ticket to reload: ", kotlin.collections.CollectionsKt.joinToString((Iterable) this.ticketIds, ", ", "", "", -1, "...", null));
  }
}
