/*
 * Immutable value pairing a ticket id with an alarm date, both raw longs with no range checks.
 * Equality, hash and text form all use both fields, so two instances built from the same pair
 * behave as the same list element or map key.
 */
package app.events.background;

public final class OnBackgroundDeadlineDelivered {
    public final long ticketId;
    public final long alarmDate;

    public OnBackgroundDeadlineDelivered(long ticketId, long alarmDate) {
        this.ticketId = ticketId;
        this.alarmDate = alarmDate;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnBackgroundDeadlineDelivered)) {
            return false;
        }
        OnBackgroundDeadlineDelivered onBackgroundDeadlineDelivered = (OnBackgroundDeadlineDelivered) obj;
        if (this.ticketId != onBackgroundDeadlineDelivered.ticketId) {
            return false;
        }
        return this.alarmDate == onBackgroundDeadlineDelivered.alarmDate;
    }

    @Override
	public int hashCode() {
        // Standard 31-multiplier combine with ticketId first. For ticketId 2 and alarmDate 5,
        // Long.hashCode returns each value unchanged, so the result is 5 + 62 = 67.
        return Long.hashCode(this.alarmDate) + (Long.hashCode(this.ticketId) * 31);
    }

    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OnBackgroundDeadlineDelivered(ticketId=");
        sb.append(this.ticketId);
        sb.append(", alarmDate=");
        sb.append(this.alarmDate);
        sb.append(')');
        return sb.toString();
    }
}
