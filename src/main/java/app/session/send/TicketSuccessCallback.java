/*
 * Handles the JSON response to a ticket request. When the parser accepts the response as
 * successful, it marks the ticket completed in RequestStates and deletes the ticket's files and
 * database records. It then prepares a message sync group stamped with the current time and calls
 * the optional onSuccess.
 */
package app.session.send;

import app.di.KoinHolder;

import org.talnefen.messenger.database.database.DatabaseService;
import org.json.JSONObject;

import app.core.model.JsonFunction;
import app.filecache.store.FileStore;
import app.ticket.loader2.TicketMessageSync;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public final class TicketSuccessCallback implements JsonFunction {
    public final long ticketId;

    public final Function0<Unit> onSuccess;

    public TicketSuccessCallback(long ticketId, Function0<Unit> onSuccess) {
        this.ticketId = ticketId;
        this.onSuccess = onSuccess;
    }

    @Override
    public void onSuccess(JSONObject json) {

        // A response that fails isSuccess only marks the ticket failed. In that case no cleanup
        // runs and onSuccess is not called.
        if (KoinHolder.getJsonParser(KoinStub.INSTANCE).isSuccess(json)) {
            RequestStates.INSTANCE.markCompleted(ticketId);

            ((FileStore) KoinStub.INSTANCE.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).deleteTicketFiles(ticketId);

            ((DatabaseService) KoinStub.INSTANCE.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).removeForTicket(ticketId);

            // This runs after the ticket's files and rows are removed, and before the caller is
            // notified.
            new TicketMessageSync(false, 1).prepareGroup(System.currentTimeMillis());

            Function0<Unit> onSuccess = this.onSuccess;

            // onSuccess may be null, and the cleanup above still happens without it.
            if (onSuccess != null) {
                onSuccess.invoke();
            }
        } else {
            RequestStates.INSTANCE.markFailed(ticketId);
        }
    }
}
