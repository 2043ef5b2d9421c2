/*
 * Sends scheduled status changes for tickets and mirrors them locally. schedule picks a status and
 * an absolute delay from a day count, skips blocked tickets entirely, and hands
 * ScheduleSuccessHandler the same values; on success that handler calls updateTicketStatus, which
 * copies the status into Meta, Ticket and TicketMap. RetryScheduleStep drives schedule one step at
 * a time.
 */
package app.session.send;

import app.di.KoinHolder;
import org.koin.java.KoinJavaComponent;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import app.chain.api.ChainApi;
import app.data.repository.MetaRepository;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;
import org.talnefen.messenger.database.database.TicketMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

public final class TicketScheduler implements KoinComponent {
    public static final TicketScheduler INSTANCE = new TicketScheduler();

    /**
     * Each of the three rows is written only if found. Meta and Ticket get both status and delay,
     * TicketMap gets only the status. The returned Meta is null when no meta row exists, which
     * ScheduleSuccessHandler checks before posting its event.
     */
    public static final Meta updateTicketStatus(TicketScheduler ticketScheduler, long ticketId, int status, long delay) {
        MetaRepository metaRepository = (MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null);
        Meta meta = metaRepository.getMeta(ticketId);
        if (meta != null) {
            meta.setStatusId(status);
            meta.setDelay(delay);
            ((MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).insertMetas(meta);
        }
        DatabaseService databaseService = (DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
        Ticket ticket = databaseService.findTicketById(ticketId);
        if (ticket != null) {
            ticket.setStatus(status);
            ticket.setDelay(delay);
            ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceTickets(ticket);
        }
        DatabaseService databaseService2 = (DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
        TicketMap ticketMap = databaseService2.findTicketMapById(ticketId);
        if (ticketMap != null) {
            ticketMap.setStatus(status);
            ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceTicketMaps(ticketMap);
        }
        return meta;
    }

    @Override // org.koin.core.KoinComponent
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    public final void schedule(long ticketId, int days, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onStepError) {
        int status;
        // A blocked ticket gets no request and no callback at all, so neither onSuccess nor
        // onStepError ever runs.
        if (!KoinHolder.getTicketMembershipChecker(this).isBlocked(ticketId)) {
            Long delay = null;
            // 111 marks the final step, which carries no delay
            boolean isFinal = days == 111;
            if (isFinal) {
                // Status 6 is sent with a null delay, which the success handler stores as 0.
                status = 6;
            } else {
                status = 5;
                // The L suffix makes the product a long, so large day counts do not overflow int.
                // Example: days 3 gives now plus 259,200,000 ms.
                delay = Long.valueOf((days * 86400000L) + System.currentTimeMillis());
            }
            ((ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).updateTicket(ticketId, status, delay, new ScheduleSuccessHandler(ticketId, status, delay, onSuccess), new ScheduleErrorForwarder(onStepError));
        }
    }
}
