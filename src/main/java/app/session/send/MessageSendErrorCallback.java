/*
 * Error handler for a message send: it first applies a membership update limited by
 * StatusFourFilter, then reports the parsed error code. RetrySendErrorCallback follows the same
 * path with StatusThreeFilter.
 */
package app.session.send;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import app.di.KoinHolder;

import app.cache.membership.ConditionalMembershipUpdate;
import app.core.model.JsonCallback;

import org.json.JSONObject;

public final class MessageSendErrorCallback implements JsonCallback {
    public final long groupId;
    public final Function1<Integer, Unit> onErrorCode;
    public final long ticketId;

    public MessageSendErrorCallback(long ticketId, long groupId, Function1<? super Integer, Unit> onErrorCode) {
        this.ticketId = ticketId;
        this.groupId = groupId;
        this.onErrorCode = (Function1<Integer, Unit>) onErrorCode;
    }

    @Override // app.core.model.JsonCallback
    public void onError(JSONObject error) {
        Intrinsics.checkNotNullParameter(error, "error");
        TicketStatusResetter ticketStatusResetter = TicketStatusResetter.INSTANCE;
        // The update is built with the value 1 and StatusFourFilter, which accepts only
        // memberships whose status is 4; the returned value is ignored.
        KoinHolder.queryMembership(ticketStatusResetter, new ConditionalMembershipUpdate(this.ticketId, this.groupId, 1, StatusFourFilter.INSTANCE));
        this.onErrorCode.invoke(Integer.valueOf(KoinHolder.getJsonParser(ticketStatusResetter).getErrorCode(error)));
    }
}
