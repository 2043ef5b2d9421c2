/*
 * Adapts an Integer-taking callback into a one-argument Kotlin function: the boxed argument is
 * unboxed through Number.intValue, forwarded, and Unit is returned.
 */
package app.contacts.members;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ErrorCallback extends Lambda implements Function1 {
  public final Function1<Integer, Unit> callback;

  public ErrorCallback(Function1<? super Integer, Unit> callback) {
    super(1);
    this.callback = (Function1<Integer, Unit>) callback;
  }

  @Override
  public Object invoke(Object p1) {
    int p1int = ((Number) p1).intValue();
    callback.invoke(p1int);
    return Unit.INSTANCE;
  }
}
