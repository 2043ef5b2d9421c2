/*
 * Error handler for a retried send: it applies a membership update limited by StatusThreeFilter
 * before reporting the parsed error code, matching MessageSendErrorCallback apart from the filter.
 */
package app.session.send;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import app.di.KoinHolder;

import app.cache.membership.ConditionalMembershipUpdate;
import app.core.model.JsonCallback;

import org.json.JSONObject;

public final class RetrySendErrorCallback implements JsonCallback {
    public final long groupId;
    public final Function1<Integer, Unit> onErrorCode;
    public final long ticketId;

    public RetrySendErrorCallback(long ticketId, long groupId, Function1<? super Integer, Unit> onErrorCode) {
        this.ticketId = ticketId;
        this.groupId = groupId;
        this.onErrorCode = (Function1<Integer, Unit>) onErrorCode;
    }

    @Override // app.core.model.JsonCallback
    public void onError(JSONObject error) {
        Intrinsics.checkNotNullParameter(error, "error");
        TicketStatusResetter ticketStatusResetter = TicketStatusResetter.INSTANCE;
        // Built with the value 1 and StatusThreeFilter, which accepts only memberships whose
        // status is 3; the returned membership is ignored.
        KoinHolder.queryMembership(ticketStatusResetter, new ConditionalMembershipUpdate(this.ticketId, this.groupId, 1, StatusThreeFilter.INSTANCE));
        // onErrorCode is invoked without a null check, so it must be supplied.
        this.onErrorCode.invoke(Integer.valueOf(KoinHolder.getJsonParser(ticketStatusResetter).getErrorCode(error)));
    }
}
