/*
 * Shared base for attachment tasks: while an instance is built it takes the current user ID from
 * the message store, the local database service and the app settings out of the global Koin
 * container, and keeps them as fields that each subclass's invoke() uses. Subclasses supply
 * invoke(), which returns an Outcome of their result type.
 */
package app.attachment.task;

import app.cache.result.ResultSource;
import org.koin.java.KoinJavaComponent;
import app.message.data.MessageStore;
import app.settings2.AppSettings;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;



import org.talnefen.messenger.database.database.DatabaseService;

import kotlin.jvm.internal.Reflection;

/**
 * Base task for attachment operations.
 */
public abstract class AttachmentTask<R> implements ResultSource<R>, KoinComponent {
    //  Dependencies.

    /**
     * Value from the message store, passed to new uploading attachments.
     */
    public final long retentionPeriod = ((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getCurrentUserId();

    /**
     * Local database worker.
     */
    public final DatabaseService database = (DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);

    /**
     * Saved attachments (meta).
     */
    public final AppSettings savedAttachments = (AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null);

    /**
     * The field initializers above call this during construction, so Koin must already be started
     * before any task is created.
     */
    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
