package app.ui.contract;

import android.graphics.drawable.Drawable;

/**
 * A screen's model: localized strings, theme resources, the clock and error reports, with the
 * screen's lifecycle handed on to it. AppResourceAccess implements it over ThemeResolver.
 */
public interface ResourceProvider {

    String getLocalizedString(String key);

    Drawable getDrawable(int resId);

    int getColorFromRes(int resId);

    void reportError(String eventName, Throwable error);

    long getTimestamp();

    /** The same clock, boxed. */
    default Long getTimestamp2() {
        return getTimestamp();
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    /** Lets go of what the model holds when its screen goes away. */
    default void release() {
        onDestroy();
    }
}
