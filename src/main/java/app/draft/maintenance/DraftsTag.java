package app.draft.maintenance;

import w.p.b.Function0;
import w.p.c.Lambda;

/**
 * Constant first value of the drafts log message, shared as one instance.
 */
public final class DraftsTag extends Lambda implements Function0<Object> {
  public static final DraftsTag INSTANCE = new DraftsTag();

  public DraftsTag() {
    super(0);
  }

  @Override
  public final Object invoke() {
    return "drafts";
  }
}
