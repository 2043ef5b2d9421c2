/*
 * Defines the analytics and crash-reporting calls the app makes, implemented by FirebaseTracker.
 * debug has a default body that writes straight to the Android debug log without any tracker.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public interface Tracker {
    void init(Application app);

    void logEvent(Context context, String eventName);

    void logBundleEvent(String eventName, Bundle bundle);

    void logEventWithReason(String eventName, String reason);

    void recordException(String eventName, Throwable exception);

    void logExceptionWithBundle(String eventName, Throwable exception, Bundle bundle);

    void setUserId(long userId);

    default void debug(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
