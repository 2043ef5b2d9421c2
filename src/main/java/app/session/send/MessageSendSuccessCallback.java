/*
 * Success handler for a message send that updates local state before telling anyone: it applies
 * FirstStatusUpdate to the membership, resets the ticket's stored status to 0, parses the returned
 * message and posts OnTicketMemberChanged, then runs onSuccess.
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

public final class MessageSendSuccessCallback implements JsonFunction {
    public final long groupId;
    public final Function0<Unit> onSuccess;
    public final long ticketId;

    public MessageSendSuccessCallback(long ticketId, long groupId, Function0<Unit> onSuccess) {
        this.ticketId = ticketId;
        this.groupId = groupId;
        this.onSuccess = onSuccess;
    }

    @Override // app.core.model.JsonFunction
    public void onSuccess(JSONObject data) {
        Intrinsics.checkNotNullParameter(data, "data");
        TicketStatusResetter ticketStatusResetter = TicketStatusResetter.INSTANCE;
        Membership membership = KoinHolder.queryMembership(ticketStatusResetter, new SetMembershipStatus.FirstStatusUpdate(this.ticketId, this.groupId));
        // Runs before the event is posted and before onSuccess, so both come after status 0 is
        // already stored in Meta and Ticket.
        TicketStatusResetter.resetTicket(ticketStatusResetter, this.ticketId);
        Message message = KoinHolder.getJsonParser(ticketStatusResetter).parseMessage(data);
        // The event pairs the membership returned by the update with the message parsed from the
        // response.
        EventBus.getDefault().post(new OnTicketMemberChanged(this.ticketId, membership, message));
        this.onSuccess.invoke();
    }
}
