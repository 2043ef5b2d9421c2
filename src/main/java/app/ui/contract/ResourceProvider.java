package app.ui.contract;

import android.graphics.drawable.Drawable;

import org.koin.core.KoinComponent;

/**
 * What a model or presenter gives its screen: localized strings and theme resources, error
 * reporting, the clock and the screen's lifecycle. app.security.AppResourceAccess is the base
 * implementation.
 */
public interface ResourceProvider extends KoinComponent {
    String getLocalizedString(String key);

    Drawable getDrawable(int resId);

    int getColorFromRes(int resId);

    void reportError(String eventName, Throwable error);

    long getTimestamp();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * The signed-in user's id: the presenters compare it with a ticket's author, a group's owner and
     * the listed contacts, and send it as the member who leaves a group.
     */
    default Long getTimestamp2() {
        return app.di.KoinHolder.getAppSettings(this).getUserId();
    }

    /** The time of the last update: the same clock. */
    default long getLastUpdateTime() {
        return getTimestamp();
    }

    /** Lets go of what the model holds when its screen goes away. */
    default void release() {
        onDestroy();
    }
}
