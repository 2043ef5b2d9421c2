/*
 * Lazily joins the draft ticket ids with a comma and space, with no prefix, suffix or limit, so
 * [3, 8] gives 3, 8.
 */
package app.draft.maintenance;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TicketIdsSummary extends Lambda<Object> implements Function0<Object> {
  public final List<Long> draftTicketIds;

  public TicketIdsSummary(List<Long> list) {
    super(0);
    this.draftTicketIds = list;
  }

  @Override
  public final Object invoke() {
    return kotlin.collections.CollectionsKt.joinToString((Iterable) this.draftTicketIds, ", ", "", "", -1, "...", null);
  }
}
