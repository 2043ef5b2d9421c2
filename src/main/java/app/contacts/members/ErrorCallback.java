package app.contacts.members;

import w.i;
import w.p.b.l;
import w.p.c.k;

/**
 * Adapts a one-argument error to the integer callback. The argument must be a Number.
 */
public final class ErrorCallback extends k implements l {
  public final l<Integer, i> callback;

  public ErrorCallback(l<? super Integer, i> callback) {
    super(1);
    this.callback = (l<Integer, i>) callback;
  }

  @Override
  public Object invoke(Object p1) {
    int p1int = ((Number) p1).intValue();
    callback.invoke(p1int);
    return i.a;
  }
}
