/*
 * Adapts an Integer-taking callback into a no-argument Kotlin function that reports success by
 * invoking the wrapped callback with 0, then returns Unit.
 */
package app.contacts.members;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SuccessCallback extends Lambda implements Function0 {
  public final Function1<Integer, Unit> callback;

  public SuccessCallback(Function1<? super Integer, Unit> callback) {
    super(0);
    this.callback = (Function1<Integer, Unit>) callback;
  }

  @Override
  public Object invoke() {
    Integer integer = 0;
    callback.invoke(integer);
    return Unit.INSTANCE;
  }
}
