/*
 * Deferred ticket status update held in MessageSender.pendingCallbacks. When invoked, it calls
 * ChainApi.updateTicket with the stored ticket id and status, passing the stored success and error
 * objects cast to JsonFunction and JsonCallback. These are kept as Object, so a value of another
 * type fails only at the cast, when the action runs.
 */
package app.session.send;

import app.chain.api.ChainApi;
import org.koin.java.KoinJavaComponent;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class SendRetryAction extends Lambda implements Function0 {
    /**
     * 0 for the entry stored under the provisional key, 1 for a replacement made when that entry
     * is missing at the last chunk.
     */
    public final int mode;
    public final int status;
    public final long ticketId;
    public final Object onSuccess;
    public final Object onError;

    @Override
    public final Object invoke() {
        int mode = this.mode;
        // Modes 0 and 1 make the same updateTicket call. Any other mode reaches throw null, which
        // throws a NullPointerException.
        if (mode != 0) {
            if (mode != 1) {
                throw null;
            }
            ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null))
                    .updateTicket(ticketId, status, null, (JsonFunction) onSuccess, (JsonCallback) onError);
            return Unit.INSTANCE;
        }
        ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null))
                .updateTicket(ticketId, status, null, (JsonFunction) onSuccess, (JsonCallback) onError);
        return Unit.INSTANCE;
    }

    public SendRetryAction(int mode, int status, long ticketId, Object onSuccess, Object onError) {
        super(0);
        this.mode = mode;
        this.status = status;
        this.ticketId = ticketId;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }
}
