/*
 * Exposes one Handler bound to the main looper, used to post runnables onto the UI thread.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler {
    public static final MainHandler INSTANCE;
    public static final Handler mainHandler;

    static {
        INSTANCE = null;
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
