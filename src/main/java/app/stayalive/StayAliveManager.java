/*
 * Controls the stay-alive service through start and stop intents sent to StayinAliveServiceImpl.
 * Stopping also cancels its unique WorkManager synchronization job. updateService is the guarded
 * entry point: it picks start or stop from two flags and swallows any exception. Calling the start
 * or stop methods directly lets failures reach the caller. Every context lookup goes through the
 * global Koin container.
 */
package app.stayalive;

import android.content.Context;
import org.koin.java.KoinJavaComponent;
import android.content.Intent;

import androidx.work.WorkManager;

import app.context.ContextProvider;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.service.stayinalive.StayinAliveServiceImpl;

import kotlin.jvm.internal.Reflection;

/**
 * Менеджер для взаимодействия с сервисом stay alive
 */
public final class StayAliveManager implements KoinComponent {
    public static final StayAliveManager INSTANCE = new StayAliveManager();

    private StayAliveManager() {
    }

    public final void startForegroundService() {
        Context context = ((ContextProvider) this.getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext();
        Intent intent = new Intent(context, StayinAliveServiceImpl.class);
        intent.setAction("ACTION_START_FOREGROUND_SERVICE");
        ((ContextProvider) this.getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext().startService(intent);
    }

    public final void stopForegroundService() {
        Intent intent = new Intent(((ContextProvider) this.getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext(), StayinAliveServiceImpl.class);
        intent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
        ((ContextProvider) this.getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext().startService(intent);
        // Every stop also cancels the synchronization work, and does so after the stop intent has
        // been sent.
        this.cancelSynchronizationWork();
    }

    public final void cancelSynchronizationWork() {
        try {
            // WorkManager is obtained with the application context. Any exception while resolving
            // it or cancelling the work is ignored, so stopping never fails at this step.
            WorkManager workManager = WorkManager.getInstance(((ContextProvider) this.getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext().getApplicationContext());
            workManager.cancelUniqueWork("org.talnefen.messenger.service.stayinalive.StayinAliveSynchronizationWorker");
        } catch (Exception ignored) {
        }
    }

    public final void updateService(boolean enableStayAlive, boolean isInForeground) {
        try {
            // Only both flags being true starts the service. For example, enableStayAlive true
            // with isInForeground false takes the stop path and also cancels the work.
            if (enableStayAlive && isInForeground) {
                this.startForegroundService();
            } else {
                this.stopForegroundService();
            }

        } catch (Exception ignored) {
        }
    }

    @Override
    public Koin getKoin() {
        // This resolves the global Koin instance, which must already be started for any method
        // above to work.
        return KoinJavaComponent.getKoin();
    }
}
