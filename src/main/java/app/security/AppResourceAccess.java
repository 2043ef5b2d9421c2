package app.security;

import android.graphics.drawable.Drawable;

import app.analytics.Tracker;
import app.theme.api.ThemeResolver;
import app.ui.contract.ResourceProvider;
import b.b.g.a.t.b.KoinHolder;
import b.e.b.Koin;
import b.e.b.KoinComponent;
import b.e.e.KoinJavaComponent;
import w.p.c.Intrinsics;
import w.p.c.Reflection;

/**
 * Resource provider that resolves ThemeResolver from Koin on every call rather than holding one.
 * The lifecycle callbacks do nothing.
 */
public class AppResourceAccess implements KoinComponent, ResourceProvider {

    @Override
    public String getLocalizedString(String key) {
        return ((ThemeResolver) KoinJavaComponent.a(ThemeResolver.class, null, null, 6)).getString(key);
    }

    @Override
    public Drawable getDrawable(int resId) {
        return ((ThemeResolver) KoinJavaComponent.a(ThemeResolver.class, null, null, 6)).getThemeDrawable(resId);
    }

    @Override
    public int getColorFromRes(int resId) {
        // Returns the theme's resolved value for the given resource id, used as a color.
        return ((ThemeResolver) KoinJavaComponent.a(ThemeResolver.class, null, null, 6)).getThemeData(resId);
    }

    @Override
    public Koin getKoin() {
        return KoinHolder.getKoin();
    }

    @Override
    public void reportError(String eventName, Throwable error) {
        // Both arguments are null-checked before the Tracker is looked up.
        Intrinsics.e(eventName, "eventName");
        Intrinsics.e(error, "e");
        Tracker tracker = (Tracker) KoinHolder.getKoin().b.b(Reflection.a(Tracker.class), null, null);
        tracker.recordException(eventName, error);
    }

    @Override
    public long getTimestamp() {
        // The timestamp comes from the Koin-provided clock, not from system time directly.
        return KoinHolder.getClock(this).now();
    }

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
