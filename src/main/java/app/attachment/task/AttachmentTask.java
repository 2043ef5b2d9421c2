package app.attachment.task;

import app.cache.result.ResultSource;
import app.message.data.MessageStore;
import app.settings2.AppSettings;

import b.e.b.Koin;
import b.e.b.KoinComponent;

import common.koin.KoinHolder;

import org.talnefen.messenger.database.database.DatabaseService;

import w.p.c.Reflection;

/**
 * Base task for attachment operations.
 */
public abstract class AttachmentTask<R> implements ResultSource<R>, KoinComponent {
    //  Dependencies.

    /**
     * Value from the message store, passed to new uploading attachments.
     */
    public final long retentionPeriod = ((MessageStore) getKoin().b.b(Reflection.a(MessageStore.class), null, null)).count();

    /**
     * Local database worker.
     */
    public final DatabaseService database = (DatabaseService) getKoin().b.b(Reflection.a(DatabaseService.class), null, null);

    /**
     * Saved attachments (meta).
     */
    public final AppSettings savedAttachments = (AppSettings) getKoin().b.b(Reflection.a(AppSettings.class), null, null);

    /**
     * Field initializers above call this during construction, before subclass fields are set, so
     * an override must not rely on subclass state.
     */
    @Override
    public Koin getKoin() {
        return KoinHolder.getGlobalKoin();
    }
}
