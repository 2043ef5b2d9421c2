package app.draft.maintenance;

import java.util.List;

import org.talnefen.messenger.database.database.Attachment;

import w.p.b.Function0;
import w.p.c.Intrinsics;
import w.p.c.Lambda;

/**
 * Describes every zero-data attachment, not only orphans, under the "zero-data attaches: " prefix;
 * the text is built on invoke().
 */
public final class ZeroDataSummary extends Lambda implements Function0<Object> {
  public final List<Attachment> all;

  public ZeroDataSummary(List<Attachment> list) {
    super(0);
    this.all = list;
  }

  @Override
  public final Object invoke() {
    return Intrinsics.l("zero-data attaches: ", w.k.f.p((Iterable) this.all, null, null, null, 0, null, null, 63));
  }
}
