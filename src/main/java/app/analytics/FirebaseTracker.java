/*
 * Sends analytics events through Firebase Analytics and crash data through Crashlytics, behind the
 * Tracker interface, using the single shared INSTANCE. Every analytics event carries the OS
 * release under "content" and the AppSettings user id under "index", looked up through Koin on
 * each call. logEvent uses the caller's Context, while the bundle-based methods feed into
 * logBundleEvent, which takes its Context from the Koin-provided ContextProvider. Most failures
 * inside Firebase calls are caught and dropped, so logging does not disturb the caller.
 */
package app.analytics;

import android.app.Application;
import org.koin.java.KoinJavaComponent;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import app.context.ContextProvider;

import app.settings2.AppSettings;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class FirebaseTracker implements Tracker, org.koin.core.KoinComponent {
    /**
     * The class holds no fields, so one shared instance serves every caller.
     */
    public static final FirebaseTracker INSTANCE = new FirebaseTracker();

    @Override // app.analytics.Tracker
    public void init(Application app) {
        try {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        } catch (Throwable cause) {
            // Crashlytics unavailable; ignore
        }
    }

    @Override // app.analytics.Tracker
    public void logEvent(Context context, String eventName) {
        // getIndex runs here, outside logEventWithIndex's try block, so a failing Koin or
        // AppSettings lookup reaches the caller.
        logEventWithIndex(context, eventName, getIndex());
    }

    @Override // app.analytics.Tracker
    public void logBundleEvent(String eventName, Bundle bundle) {
        try {
            // The base keys go in first and the caller's bundle is copied over them, so a caller
            // key named "content" or "index" replaces the default value.
            Bundle extended = new Bundle();
            extended.putString("content", Build.VERSION.RELEASE);
            extended.putString("index", String.valueOf(getIndex()));
            extended.putAll(bundle);
            // The Context comes from Koin's ContextProvider rather than from a parameter, which is
            // why this method signature has no Context.
            FirebaseAnalytics.getInstance(((ContextProvider) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext()).logEvent(eventName, extended);
        } catch (Throwable cause) {
            // Analytics failures are ignored
        }
    }

    @Override // app.analytics.Tracker
    public void logEventWithReason(String eventName, String reason) {
        Bundle bundle = new Bundle();
        // Going through logBundleEvent means the reason event also gets the "content" and "index"
        // keys.
        bundle.putString("reason", reason);
        logBundleEvent(eventName, bundle);
    }

    @Override // app.analytics.Tracker
    public void recordException(String eventName, Throwable exception) {
        // Getting the instance and recording are guarded separately, so a missing Crashlytics
        // instance skips recording instead of throwing.
        FirebaseCrashlytics crashlytics = null;
        try {
            crashlytics = FirebaseCrashlytics.getInstance();
        } catch (Throwable cause) {
            // Crashlytics unavailable; ignore
        }
        if (crashlytics != null) {
            try {
                crashlytics.recordException(exception);
            } catch (Throwable cause) {
                // Reporting failures are ignored
            }
        }
    }

    @Override // app.analytics.Tracker
    public void setUserId(long userId) {
        FirebaseCrashlytics crashlytics = null;
        try {
            crashlytics = FirebaseCrashlytics.getInstance();
        } catch (Throwable cause) {
            // Crashlytics unavailable; ignore
        }
        if (crashlytics != null) {
            // stringPlus builds the id by concatenation, for example 42 becomes "user_42"; only
            // the instance lookup is inside a try, not this call.
            crashlytics.setUserId(Intrinsics.stringPlus("user_", Long.valueOf(userId)));
        }
    }

    @Override // app.analytics.Tracker
    public void logExceptionWithBundle(String eventName, Throwable exception, Bundle bundle) {
        // A null bundle is replaced; a non-null one is the caller's own object and gets the
        // "exception" key added, replacing any earlier value.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("exception", exception.getMessage());
        logBundleEvent(eventName, bundle);
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    public final long getIndex() {
        // The index is re-read from AppSettings on every call, so a changed user id shows up in
        // the next event.
        return ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getUserId();
    }

    public void logEventWithIndex(Context context, String eventName, long index) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("content", Build.VERSION.RELEASE);
            bundle.putString("index", String.valueOf(index));
            // This catch takes Exception rather than Throwable, so an Error thrown here still
            // propagates.
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        } catch (Exception e) {
            // Analytics failures are ignored
        }
    }
}
