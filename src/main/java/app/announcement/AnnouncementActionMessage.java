/*
 * Announcement whose action has no extra payload; AnnouncementMessage.parse falls back to it for
 * any action string it does not recognize, and getAction returns that string.
 */
package app.announcement;

import kotlin.jvm.internal.Intrinsics;

public final class AnnouncementActionMessage extends AnnouncementMessage {
    public final String action;

    public AnnouncementActionMessage(String action) {
        super(action, null);
        Intrinsics.checkNotNullParameter(action, "action");
        this.action = action;
    }

    @Override // app.announcement.AnnouncementMessage
    public String getAction() {
        return this.action;
    }
}
