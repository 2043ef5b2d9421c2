/*
 * Success handler that SendAction passes to MessageSender.sendDraft. When the JSON reply reports
 * success, it writes the new status into both the ticket's Meta and its Ticket record, prepares a
 * message sync, deletes the draft and then runs the optional callback. Replies that are not a
 * success leave the records untouched and skip the callback.
 */
package app.session.send;

import app.core.model.JsonFunction;
import app.data.repository.DraftRepository;
import app.data.repository.MetaRepository;
import app.ticket.loader2.TicketMessageSync;
import app.di.KoinHolder;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public final class StatusUpdateSuccess implements JsonFunction {
    public final long id;
    public final int statusId;
    public final Function0<Unit> callback;

    public StatusUpdateSuccess(long id, int statusId, Function0<Unit> callback) {
        this.id = id;
        this.statusId = statusId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject data) {
        KoinComponent sender = MessageSender.INSTANCE;
        // Only a reply that isSuccess accepts changes anything here; error replies reach
        // SendErrorCallback instead.
        if (KoinHolder.getJsonParser(sender).isSuccess(data)) {
            Meta meta = ((MetaRepository) sender.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null))
                    .getMeta(id);
            // Meta and Ticket are updated independently, so either can be missing without stopping
            // the other update or the rest of the steps.
            if (meta != null) {
                meta.setStatusId(statusId);
                ((MetaRepository) sender.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null))
                        .insertMetas(meta);
            }
            Ticket ticket = ((DatabaseService) sender.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                    .findTicketById(id);
            if (ticket != null) {
                ticket.setStatus(statusId);
                ((DatabaseService) sender.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                        .insertOrReplaceTickets(ticket);
            }
            // The sync and the draft deletion both come after the status writes and before the
            // callback, so the callback runs with the local status already updated.
            new TicketMessageSync(false, 1).prepareGroup(System.currentTimeMillis());
            ((DraftRepository) sender.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null))
                    .deleteDraft(id);
            Function0<Unit> callback = this.callback;
            if (callback != null) {
                callback.invoke();
            }
        }
    }
}
