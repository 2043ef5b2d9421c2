package app.messaging.sender;

import org.talnefen.messenger.database.database.Message;

import w.i;
import w.p.b.l;
import w.p.b.p;
import w.p.c.j;

/**
 * A scheduled send: the ticket, the send time, the alarm date and the callbacks for success and
 * error. Either callback may be null.
 */
public final class Deadline {
    public final long ticketId;
    public final long sendTimestamp;
    public final long alarmDate;
    public final p<Message, Long, i> onSuccess;
    public final l<Integer, i> onError;

    public Deadline(long ticketId, long sendTimestamp, long alarmDate, p<? super Message, ? super Long, i> onSuccess, l<? super Integer, i> onError) {
        this.ticketId = ticketId;
        this.sendTimestamp = sendTimestamp;
        this.alarmDate = alarmDate;
        this.onSuccess = (p<Message, Long, i>) onSuccess;
        this.onError = (l<Integer, i>) onError;
    }

    /**
     * Callbacks take part in equality, so equal times with different callback instances compare
     * unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Deadline)) return false;
        Deadline deadline = (Deadline) obj;
        if (this.ticketId != deadline.ticketId) return false;
        if (this.sendTimestamp != deadline.sendTimestamp) return false;
        if (this.alarmDate != deadline.alarmDate) return false;
        if (!j.a(this.onSuccess, deadline.onSuccess)) return false;
        if (!j.a(this.onError, deadline.onError)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with a null callback contributing 0.
        int hashCode = Long.hashCode(this.ticketId) * 31;
        int hashCode2 = (Long.hashCode(this.sendTimestamp) + hashCode) * 31;
        int hashCode3 = (Long.hashCode(this.alarmDate) + hashCode2) * 31;
        p<Message, Long, i> p = this.onSuccess;
        int hashCode4 = (hashCode3 + (p == null ? 0 : p.hashCode())) * 31;
        l<Integer, i> f = this.onError;
        return hashCode4 + (f != null ? f.hashCode() : 0);
    }

    @Override
    public String toString() {
        return s.b.a.a.a.E("Deadline(ticketId=").append(this.ticketId).append(", sendTimestamp=").append(this.sendTimestamp).append(", alarmDate=").append(this.alarmDate).append(", onSuccess=").append(this.onSuccess).append(", onError=").append(this.onError).append(')').toString();
    }
}
