/*
 * Deadline is an immutable value that ties one ticket's send time and alarm date to two optional
 * callbacks: one for a delivered message and its alarm timestamp, one for an integer error code.
 * The success and error handlers read these callbacks when the server answers.
 */
package app.messaging.sender;

import org.talnefen.messenger.database.database.Message;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Equality and hashing include the callbacks, so two deadlines with the same numbers but different
 * callback objects count as different.
 */
public final class Deadline {
    public final long ticketId;
    public final long sendTimestamp;
    public final long alarmDate;
    public final Function2<Message, Long, Unit> onSuccess;
    public final Function1<Integer, Unit> onError;

    public Deadline(long ticketId, long sendTimestamp, long alarmDate, Function2<? super Message, ? super Long, Unit> onSuccess, Function1<? super Integer, Unit> onError) {
        this.ticketId = ticketId;
        this.sendTimestamp = sendTimestamp;
        this.alarmDate = alarmDate;
        // Narrowing the wildcard types is an unchecked cast; generics are erased, so nothing is
        // checked at runtime.
        this.onSuccess = (Function2<Message, Long, Unit>) onSuccess;
        this.onError = (Function1<Integer, Unit>) onError;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Deadline)) return false;
        Deadline deadline = (Deadline) obj;
        if (this.ticketId != deadline.ticketId) return false;
        if (this.sendTimestamp != deadline.sendTimestamp) return false;
        if (this.alarmDate != deadline.alarmDate) return false;
        if (!Intrinsics.areEqual(this.onSuccess, deadline.onSuccess)) return false;
        if (!Intrinsics.areEqual(this.onError, deadline.onError)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 chaining, with a null callback counted as 0. For example,
        // ticketId 1 with all other fields zero or null gives 1*31=31, then 961, 29791, 923521,
        // and the result is 923521.
        int hashCode = Long.hashCode(this.ticketId) * 31;
        int hashCode2 = (Long.hashCode(this.sendTimestamp) + hashCode) * 31;
        int hashCode3 = (Long.hashCode(this.alarmDate) + hashCode2) * 31;
        Function2<Message, Long, Unit> p = this.onSuccess;
        int hashCode4 = (hashCode3 + (p == null ? 0 : p.hashCode())) * 31;
        Function1<Integer, Unit> f = this.onError;
        return hashCode4 + (f != null ? f.hashCode() : 0);
    }

    @Override
    public String toString() {
        return new StringBuilder("Deadline(ticketId=").append(this.ticketId).append(", sendTimestamp=").append(this.sendTimestamp).append(", alarmDate=").append(this.alarmDate).append(", onSuccess=").append(this.onSuccess).append(", onError=").append(this.onError).append(')').toString();
    }
}
