/*
 * Announcement for the alarmStart and alarmEnd actions, built by AnnouncementMessage.parse from
 * the action string and an alarm date read from the JSON. Equality and hashing cover both fields,
 * so two instances with the same action and date compare equal, and toString prints both.
 */
package app.announcement;

import kotlin.jvm.internal.Intrinsics;

public final class AnnouncementAlarmMessage extends AnnouncementMessage {
    public final String action;
    public final long alarmDate;

    public AnnouncementAlarmMessage(String action, long alarmDate) {
        super(action, null);
        Intrinsics.checkNotNullParameter(action, "action");
        this.action = action;
        this.alarmDate = alarmDate;
    }

    @Override // app.announcement.AnnouncementMessage
    public String getAction() {
        return this.action;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnnouncementAlarmMessage)) {
            return false;
        }
        AnnouncementAlarmMessage announcementAlarmMessage = (AnnouncementAlarmMessage) obj;
        if (!Intrinsics.areEqual(this.action, announcementAlarmMessage.action)) {
            return false;
        }
        return this.alarmDate == announcementAlarmMessage.alarmDate;
    }

    public int hashCode() {
        // Adds the date hash to 31 times the action hash; for example, an action hash of 10 and a
        // date of 4 give 310 + 4 = 314.
        return Long.hashCode(this.alarmDate) + (this.action.hashCode() * 31);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("AnnouncementAlarmMessage(action=");
        builder.append(this.action);
        builder.append(", alarmDate=");
        builder.append(this.alarmDate);
        builder.append(')');
        return builder.toString();
    }
}
