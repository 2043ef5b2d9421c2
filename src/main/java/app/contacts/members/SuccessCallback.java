package app.contacts.members;

import w.i;
import w.p.b.a;
import w.p.b.l;
import w.p.c.k;

/**
 * Adapts a no-argument completion to the integer callback, reporting 0 for success.
 */
public final class SuccessCallback extends k implements a {
  public final l<Integer, i> callback;

  public SuccessCallback(l<? super Integer, i> callback) {
    super(0);
    this.callback = (l<Integer, i>) callback;
  }

  @Override
  public Object invoke() {
    Integer integer = 0;
    callback.invoke(integer);
    return i.a;
  }
}
