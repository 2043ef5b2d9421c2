/*
 * Implements ResourceProvider by forwarding each request to services fetched from the global Koin
 * container at call time. Strings, drawables and colors go to ThemeResolver, errors go to Tracker,
 * and timestamps come from the clock from KoinHolder. No service is kept in a field, so each call
 * uses whatever Koin returns at that moment, and the object keeps no state of its own.
 */
package app.security;

import android.graphics.drawable.Drawable;

import app.analytics.Tracker;
import app.theme.api.ThemeResolver;
import app.ui.contract.ResourceProvider;
import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import org.koin.java.KoinJavaComponent;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public class AppResourceAccess implements KoinComponent, ResourceProvider {

    @Override
    public String getLocalizedString(String key) {
        return KoinJavaComponent.get(ThemeResolver.class).getString(key);
    }

    @Override
    public Drawable getDrawable(int resId) {
        return KoinJavaComponent.get(ThemeResolver.class).getThemeDrawable(resId);
    }

    @Override
    public int getColorFromRes(int resId) {
        return KoinJavaComponent.get(ThemeResolver.class).getThemeData(resId);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public void reportError(String eventName, Throwable error) {
        // Both checks throw on null; the failure message for the error names it "e".
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        Intrinsics.checkNotNullParameter(error, "e");
        Tracker tracker = (Tracker) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(Tracker.class), null, null);
        tracker.recordException(eventName, error);
    }

    @Override
    public long getTimestamp() {
        return KoinHolder.getClock(this).now();
    }

    /**
     * The lifecycle callbacks do nothing, since nothing here is opened or held between calls.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

}
