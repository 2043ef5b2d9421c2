/*
 * Handles a finished load of new messages in an existing ticket. It detaches the pending
 * foreground listener, finds the last non-attachment item and, where the push filter allows, posts
 * an in-app NewTicketInAppEvent and raises a ticket-message notification. It may then post a
 * sticky status change. onUpdated covers the other outcome and raises a ticket-deleted
 * notification under suppression. The listener cell and lastIndex are shared with the creator.
 */
package app.events.handlers;

import app.chat.display.MessageDisplayFactory;
import app.chat.model2.ChatItem;
import app.core.types.EventType;
import app.di.ActivityLifecycleTracker;
import app.event.model.OnTicketStatusChanged;
import app.ticket.notification.NewTicketInAppEvent;
import app.ticket.loader2.LoaderEventCommand;
import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Group;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;

public final class NewMessagesHandler implements LoaderEventCommand.Callback {
    public final GroupEventHolder holder;
    public final Ref.ObjectRef<ActivityLifecycleTracker.ForegroundListener> listenerRef;
    public final AtomicInteger lastIndex;
    public final EventType event;
    public final JSONObject eventData;
    public final boolean reloadFromServer;
    public final long groupId;
    public final long ticketId;
    public final int statusId;

    public NewMessagesHandler(GroupEventHolder holder,
            Ref.ObjectRef<ActivityLifecycleTracker.ForegroundListener> listenerRef, AtomicInteger lastIndex,
            EventType event, JSONObject eventData, boolean reloadFromServer, long groupId, long ticketId, int statusId) {
        this.holder = holder;
        this.listenerRef = listenerRef;
        this.lastIndex = lastIndex;
        this.event = event;
        this.eventData = eventData;
        this.reloadFromServer = reloadFromServer;
        this.groupId = groupId;
        this.ticketId = ticketId;
        this.statusId = statusId;
    }

    @Override
    public void onLoaded(Meta meta, List<? extends ChatItem> newMessages) {
        Intrinsics.checkNotNullParameter(meta, "meta");
        Intrinsics.checkNotNullParameter(newMessages, "newMessages");
        holder.unregisterListener(listenerRef.element);
        // Cleared after unregistering, so a later onUpdated passes null and leaves the tracker
        // alone.
        listenerRef.element = null;
        // step back from the end past trailing attachments to the last real message
        lastIndex.set(newMessages.size() - 1);
        while (newMessages.get(lastIndex.get()).isAttachment()) {
            lastIndex.set(lastIndex.get() - 1);
        }
        // The cast throws ClassCastException if the item found is a ChatItem other than a Message.
        Message message = (Message) newMessages.get(lastIndex.get());
        if (holder.eventNotificator.isPushAllowedForEvent(event, eventData)) {
            // The group lookup and the in-app event use this handler's groupId, while the
            // notification below uses group_id from the JSON.
            Group group = ((DatabaseService) holder.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                    .findGroupById(groupId);
            String groupName = group == null ? null : group.getName();
            EventBus eventBus = EventBus.getDefault();
            Contact contact = ((DatabaseService) holder.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                    .findContactById(eventData.optLong("user_id", 0L));
            Intrinsics.checkNotNull(message);
            String text = MessageDisplayFactory.create(message).getParsedText();
            long fakeId = meta.getFakeId();
            long id = meta.getId();
            List<Attachment> attachments = message.getAttachments();
            eventBus.post(new NewTicketInAppEvent(contact, groupId, groupName, text, fakeId, id, attachments));
        }
        if (holder.eventNotificator.isPushAllowedForCustomer(event, eventData)) {
            // The last two flags here are true and false, whereas the foreground handlers pass the
            // filter's suppression flag and true.
            holder.notificationBuilder.notifyTicketMessage(event, ticketId, eventData.optLong("group_ticket_id"),
                    eventData.optLong("group_id"), eventData.optString("userName"), true, false);
        }
        // Status ids 1 to 6 qualify. The status change is posted only while meta is implementing
        // or delayed, and it is sticky so later subscribers still receive it.
        boolean isTicketAction = statusId == 3 || statusId == 4 || statusId == 1 || statusId == 2;
        boolean isDelayAction = statusId == 5 || statusId == 6;
        boolean isPending = meta.isImplementing() || meta.isDelayed();
        // Example: statusId 5 with a delayed meta posts the event, while statusId 5 with a meta
        // neither implementing nor delayed, or statusId 7 in any state, posts nothing.
        if ((isTicketAction || isDelayAction) && isPending) {
            EventBus.getDefault().postSticky(new OnTicketStatusChanged(meta.getLastUpdate(), meta));
        }
    }

    @Override
    public void onUpdated() {
        holder.unregisterListener(listenerRef.element);
        // Both conditions must hold, the filter reporting notifications suppressed and still
        // allowing customer push; the listener reference is not cleared here.
        if (holder.eventNotificator.isNotificationSuppressed() && holder.eventNotificator.isPushAllowedForCustomer(event, eventData)) {
            holder.notificationBuilder.notifyTicketDeleted(ticketId, eventData.optLong("group_ticket_id"), groupId);
        }
    }
}
