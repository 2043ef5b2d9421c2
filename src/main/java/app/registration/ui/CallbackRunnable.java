package app.registration.ui;

import w.p.c.j;

/**
 * Runnable wrapper that invokes onComplete on each run.
 */
public final class CallbackRunnable implements Runnable {
    public final w.p.b.a onComplete;

    public CallbackRunnable(w.p.b.a onComplete) {
        this.onComplete = onComplete;
    }

    @Override // java.lang.Runnable
    public final void run() {
        w.p.b.a onComplete = this.onComplete;
        j.e(onComplete, "$onComplete");
        onComplete.invoke();
    }
}
