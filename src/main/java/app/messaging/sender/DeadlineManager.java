/*
 * DeadlineManager writes alarm dates into stored drafts, tickets and metas. The database service
 * and the meta and draft repositories are each resolved from Koin lazily, on the first getValue
 * call, and then reused. With Kotlin's default lazy mode, that first resolution is synchronized.
 * Each setter quietly skips any record it cannot find.
 */
package app.messaging.sender;

import app.data.repository.DraftRepository;
import kotlin.LazyKt;
import app.data.repository.MetaRepository;



import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;

import org.koin.java.KoinJavaComponent;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class DeadlineManager implements org.koin.core.KoinComponent {
    /**
     * Each getValue call on these lazies runs the matching inner resolver once and caches its
     * result.
     */
    public final kotlin.Lazy databaseService = LazyKt.lazy(new GetDatabaseService());
    public final kotlin.Lazy metaRepository = LazyKt.lazy(new GetMetaRepository());
    public final kotlin.Lazy draftRepository = LazyKt.lazy(new GetDraftRepository());

    public final DatabaseService getDatabaseService() {
        return (DatabaseService) this.databaseService.getValue();
    }

    /**
     * If the ticket has no draft, nothing is saved. The success handler calls this with 0 to clear
     * a draft's alarm.
     */
    public final void setDraftAlarmDate(long ticketId, long alarmDate) {
        MessageDraft draft = ((DraftRepository) this.draftRepository.getValue()).getDraft(ticketId);
        if (draft == null) {
            return;
        }
        draft.setAlarmDate(alarmDate);
        ((DraftRepository) this.draftRepository.getValue()).saveDraft(draft);
    }

    /**
     * The ticket and its meta are updated independently. A missing ticket does not stop the meta
     * update, and a missing meta leaves the ticket change in place.
     */
    public final void setTicketAlarmDate(long ticketId, long alarmDate) {
        Ticket ticket = getDatabaseService().findTicketById(ticketId);
        if (ticket != null) {
            ticket.setAlarmDate(alarmDate);
            getDatabaseService().insertOrReplaceTickets(ticket);
        }
        Meta loadedMeta = ((MetaRepository) this.metaRepository.getValue()).getMeta(ticketId);
        if (loadedMeta != null) {
            loadedMeta.setAlarmDate(alarmDate);
            ((MetaRepository) this.metaRepository.getValue()).insertMetas(loadedMeta);
        }
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * The resolvers are inner, non-static classes so that they can call
     * DeadlineManager.this.getKoin(); the super(0) call declares a lambda that takes no arguments.
     */
    public final class GetDatabaseService extends Lambda implements kotlin.jvm.functions.Function0 {
        public GetDatabaseService() {
            super(0);
        }

        @Override
        public Object invoke() {
            return (DatabaseService) DeadlineManager.this.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
        }
    }

    public final class GetMetaRepository extends Lambda implements kotlin.jvm.functions.Function0 {
        public GetMetaRepository() {
            super(0);
        }

        @Override
        public Object invoke() {
            return (MetaRepository) DeadlineManager.this.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null);
        }
    }

    public final class GetDraftRepository extends Lambda implements kotlin.jvm.functions.Function0 {
        public GetDraftRepository() {
            super(0);
        }

        @Override
        public Object invoke() {
            return (DraftRepository) DeadlineManager.this.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null);
        }
    }
}
