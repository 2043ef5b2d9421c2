/*
 * Lazily builds the text zero-data attaches:, followed by each attachment's string form joined
 * with a comma and space. With limit -1 the list is never cut short, so the text grows with the
 * attachment count.
 */
package app.draft.maintenance;

import java.util.List;

import org.talnefen.messenger.database.database.Attachment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ZeroDataSummary extends Lambda<Object> implements Function0<Object> {
  public final List<Attachment> all;

  public ZeroDataSummary(List<Attachment> list) {
    super(0);
    this.all = list;
  }

  @Override
  public final Object invoke() {
    return Intrinsics.stringPlus("zero-data attaches: ", kotlin.collections.CollectionsKt.joinToString((Iterable) this.all, ", ", "", "", -1, "...", null));
  }
}
