/*
 * Zero-argument step used as the dialog's positive action and by the direct confirmations. On
 * invoke, it builds a StatusUpdateSuccess for the ticket and status and a SendErrorCallback for
 * onError. It then calls the four-argument MessageSender.sendDraft, which sends any valid draft
 * before updating the status.
 */
package app.session.send;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SendAction extends Lambda implements Function0 {
    public final long ticketId;
    public final int status;
    public final Function0<Unit> onSuccess;
    public final Function1<Integer, Unit> onError;

    @Override
    public Object invoke() {
        StatusUpdateSuccess statusUpdateSuccess = new StatusUpdateSuccess(ticketId, status, onSuccess);
        SendErrorCallback sendErrorCallback = new SendErrorCallback(onError);
        MessageSender.INSTANCE.sendDraft(ticketId, status, statusUpdateSuccess, sendErrorCallback);
        return Unit.INSTANCE;
    }

    public SendAction(long ticketId, int status, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError) {
        super(0);
        this.ticketId = ticketId;
        this.status = status;
        this.onSuccess = onSuccess;
        this.onError = (Function1<Integer, Unit>) onError;
    }
}
