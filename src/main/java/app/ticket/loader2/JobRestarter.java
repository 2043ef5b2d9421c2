/*
 * Sync controller whose two group callbacks each store the given timestamp as the last sync time
 * in AppSettings, fetched from Koin, and then try to start the shared ContactOrderUpdater job. It
 * always asks to load and never reports ready.
 */
package app.ticket.loader2;

import app.settings2.AppSettings;
import org.koin.java.KoinJavaComponent;

import org.koin.core.KoinComponent;
import kotlin.jvm.internal.Reflection;

public final class JobRestarter extends BaseSyncController implements KoinComponent {
    public JobRestarter(MessageLoaderView syncCallbacks) {
        super(false, false, null);
    }

    @Override
    public void loadGroup(long timestamp) {
        ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setLastSyncTimestamp(timestamp);
        ContactOrderUpdater contactOrderUpdater = ContactOrderUpdater.INSTANCE;
        kotlinx.coroutines.Job updateJob = ContactOrderUpdater.updateJob;
        // start is called only when the job reports completed and not active; otherwise the job is
        // left untouched.
        if (updateJob.isCompleted() && !updateJob.isActive()) {
            System.currentTimeMillis();
            updateJob.start();
        }
    }

    @Override
    public void onGroupLoaded(long timestamp) {
        ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setLastSyncTimestamp(timestamp);
        ContactOrderUpdater contactOrderUpdater = ContactOrderUpdater.INSTANCE;
        kotlinx.coroutines.Job updateJob = ContactOrderUpdater.updateJob;
        // Same steps as loadGroup, so either callback records the timestamp.
        if (updateJob.isCompleted() && !updateJob.isActive()) {
            System.currentTimeMillis();
            updateJob.start();
        }
    }

    @Override
    public boolean shouldLoad(long timestamp) {
        return true;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
