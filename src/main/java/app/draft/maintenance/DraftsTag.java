/*
 * Zero-argument Kotlin function that always returns the string drafts. DraftMaintenance passes its
 * shared INSTANCE first into JoinedValues.
 */
package app.draft.maintenance;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DraftsTag extends Lambda<Object> implements Function0<Object> {
  public static final DraftsTag INSTANCE = new DraftsTag();

  public DraftsTag() {
    super(0);
  }

  @Override
  public final Object invoke() {
    return "drafts";
  }
}
