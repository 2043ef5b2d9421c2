/*
 * Announcement for the add_user, ticket_complete, del_user and exit_user actions, built by
 * AnnouncementMessage.parse from the action and the user_id in the JSON. Equality and hashing
 * cover both the action and the user id, and toString prints both.
 */
package app.announcement;

import kotlin.jvm.internal.Intrinsics;

public final class AnnouncementUserActionMessage extends AnnouncementMessage {
    public final String action;
    public final long userId;

    public AnnouncementUserActionMessage(String action, long userId) {
        super(action, null);
        Intrinsics.checkNotNullParameter(action, "action");
        this.action = action;
        this.userId = userId;
    }

    @Override // app.announcement.AnnouncementMessage
    public String getAction() {
        return this.action;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnnouncementUserActionMessage)) {
            return false;
        }
        AnnouncementUserActionMessage announcementUserActionMessage = (AnnouncementUserActionMessage) obj;
        // Intrinsics.areEqual compares the action strings by content, not identity.
        if (!Intrinsics.areEqual(this.action, announcementUserActionMessage.action)) {
            return false;
        }
        return this.userId == announcementUserActionMessage.userId;
    }

    public int hashCode() {
        // Same scheme as the alarm message: action "a" (hash 97) with user id 5 gives 97 * 31 + 5
        // = 3012.
        return Long.hashCode(this.userId) + (this.action.hashCode() * 31);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("AnnouncementUserActionMessage(action=");
        builder.append(this.action);
        builder.append(", userId=");
        builder.append(this.userId);
        builder.append(')');
        return builder.toString();
    }
}
