/*
 * Success handler for a ticket status request. When the JSON reply reports success, it stores the
 * new status on the ticket's Meta, deletes the ticket's draft, prepares a message sync and then
 * runs the optional callback. A reply that the parser does not accept as success changes nothing,
 * and the callback does not run.
 */
package app.session.send;

import app.core.model.JsonFunction;
import app.data.repository.DraftRepository;
import app.data.repository.MetaRepository;
import app.ticket.loader2.TicketMessageSync;
import app.di.KoinHolder;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.database.database.Meta;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public final class StatusUpdateCallback implements JsonFunction {
    public final long id;
    public final Function0<Unit> callback;
    public final int statusId;

    public StatusUpdateCallback(long id, Function0<Unit> callback, int statusId) {
        this.id = id;
        this.callback = callback;
        this.statusId = statusId;
    }

    @Override
    public void onSuccess(JSONObject data) {
        // MessageSender serves only as the Koin component through which the parser and
        // repositories are looked up.
        KoinComponent sender = MessageSender.INSTANCE;
        if (KoinHolder.getJsonParser(sender).isSuccess(data)) {
            Meta meta = ((MetaRepository) sender.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null))
                    .getMeta(id);
            // A ticket with no stored Meta still has its draft deleted and its callback run.
            if (meta != null) {
                meta.setStatusId(statusId);
                ((MetaRepository) sender.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null))
                        .insertMetas(meta);
            }
            ((DraftRepository) sender.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null))
                    .deleteDraft(id);
            // Unlike StatusUpdateSuccess, it leaves the Ticket record's status unchanged and
            // deletes the draft before the sync.
            new TicketMessageSync(false, 1).prepareGroup(System.currentTimeMillis());
            Function0<Unit> callback = this.callback;
            if (callback != null) {
                callback.invoke();
            }
        }
    }
}
