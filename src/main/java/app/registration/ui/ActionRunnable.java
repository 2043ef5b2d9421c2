package app.registration.ui;

import w.p.c.j;

/**
 * Runnable wrapper that invokes the action on each run.
 */
public final class ActionRunnable implements Runnable {
    public final w.p.b.a action;

    public ActionRunnable(w.p.b.a action) {
        this.action = action;
    }

    @Override // java.lang.Runnable
    public final void run() {
        w.p.b.a action = this.action;
        j.e(action, "$tmp0");
        action.invoke();
    }
}
