/*
 * Starts and stops the app-interaction service by sending action intents to
 * AppInteractionServiceImpl. The static isServiceRunning flag records which of the two requests
 * last completed. The context, settings and tracker are resolved from the global Koin container on
 * every use, so Koin must be started before either method runs.
 */
package app.interaction;

import android.content.Context;
import org.koin.java.KoinJavaComponent;
import android.content.Intent;

import app.analytics.Tracker;
import app.context.ContextProvider;
import app.core.types.pref.PreferenceKey;
import app.settings2.AppSettings;
import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.service.appinteraction.AppInteractionServiceImpl;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Менеджер для взаимодействия с сервисом app interaction
 */
public final class AppInteractionManager implements KoinComponent {
    /**
     * Only the two methods below change this flag. It reflects the last request made, not whether
     * the service is actually alive.
     */
    public static boolean isServiceRunning = false;

    public static final AppInteractionManager INSTANCE = new AppInteractionManager();

    private AppInteractionManager() {
    }

    public final void startForegroundService(String className) {
        Intrinsics.checkNotNullParameter(className, "className");
        Context context = ((ContextProvider) this.getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext();
        Intent intent = new Intent(context, AppInteractionServiceImpl.class);
        intent.setAction("ACTION_START_FOREGROUND_SERVICE");
        // The service receives the class name of the activity to open, plus the current ticket id
        // stored under the TICKET_ID_KEY enum name.
        intent.putExtra("org.talnefen.messenger.service.appinteraction.ACTIVITY_TO_OPEN_CLASSNAME", className);
        String ticketIdKey = PreferenceKey.TICKET_ID_KEY.name();
        intent.putExtra(ticketIdKey, ((AppSettings) this.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getCurrentTicketId());
        ((ContextProvider) this.getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext().startService(intent);
        // This line is reached only if startService did not throw, so a failed start leaves the
        // flag unchanged and lets the exception reach the caller.
        isServiceRunning = true;
    }

    public final void stopForegroundService() {
        Intent intent = new Intent(((ContextProvider) this.getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext(), AppInteractionServiceImpl.class);
        intent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
        try {
            ((ContextProvider) this.getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext().startService(intent);
        } catch (Throwable e) {
            // A failure to deliver the stop intent is reported to the Tracker as non-fatal instead
            // of propagating.
            KoinHolder.trackNonFatal((Tracker) this.getKoin().get(Reflection.getOrCreateKotlinClass(Tracker.class), null, null), "appinter", e, null, 4, null);
        }

        // The flag is cleared even when the stop intent failed.
        isServiceRunning = false;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
