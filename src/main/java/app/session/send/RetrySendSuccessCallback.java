/*
 * Success handler for a retried send, following the same order as MessageSendSuccessCallback but
 * applying SecondStatusUpdate: update the membership, reset the ticket's stored status to 0, parse
 * the message, post OnTicketMemberChanged, run onSuccess.
 */
package app.session.send;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.di.KoinHolder;

import app.cache.membership.SetMembershipStatus;
import app.core.model.JsonFunction;
import app.event.model.OnTicketMemberChanged;

import org.greenrobot.eventbus.EventBus;

import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.Message;
import org.json.JSONObject;

public final class RetrySendSuccessCallback implements JsonFunction {
    public final long groupId;
    public final Function0<Unit> onSuccess;
    public final long ticketId;

    public RetrySendSuccessCallback(long ticketId, long groupId, Function0<Unit> onSuccess) {
        this.ticketId = ticketId;
        this.groupId = groupId;
        this.onSuccess = onSuccess;
    }

    @Override // app.core.model.JsonFunction
    public void onSuccess(JSONObject data) {
        Intrinsics.checkNotNullParameter(data, "data");
        TicketStatusResetter ticketStatusResetter = TicketStatusResetter.INSTANCE;
        Membership membership = KoinHolder.queryMembership(ticketStatusResetter, new SetMembershipStatus.SecondStatusUpdate(this.ticketId, this.groupId));
        // The reset touches Meta and Ticket only, leaving TicketMap and the stored delay as they
        // were; it runs before the event is posted and before onSuccess.
        TicketStatusResetter.resetTicket(ticketStatusResetter, this.ticketId);
        Message message = KoinHolder.getJsonParser(ticketStatusResetter).parseMessage(data);
        EventBus.getDefault().post(new OnTicketMemberChanged(this.ticketId, membership, message));
        this.onSuccess.invoke();
    }
}
