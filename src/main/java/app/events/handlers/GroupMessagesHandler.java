/*
 * Reacts to a finished load of a new ticket's messages: it detaches the pending foreground
 * listener, finds the first message and the last non-attachment item, and fans the result out as
 * events and notifications. It posts MessageWithMeta and, when the stored group exists, bumps its
 * ticket count and posts OnGroupChanged. Where the push filter allows, it then posts an in-app
 * NewTicketInAppEvent and raises a new-ticket notification. The listener cell and lastIndex are
 * objects handed in by the creator, so writes here are visible to whoever shares them.
 */
package app.events.handlers;

import app.chat.display.MessageDisplayFactory;
import app.chat.model2.ChatItem;
import app.core.types.EventType;
import app.di.ActivityLifecycleTracker;
import app.event.model.MessageWithMeta;
import app.event.model.OnGroupChanged;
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

public final class GroupMessagesHandler implements LoaderEventCommand.Callback {
    public final ListenerHolder holder;
    public final Ref.ObjectRef<ActivityLifecycleTracker.ForegroundListener> listenerRef;
    public final AtomicInteger lastIndex;
    public final EventType event;
    public final JSONObject eventData;
    public final boolean reloadFromServer;
    public final long ticketId;
    public final long groupId;

    public GroupMessagesHandler(ListenerHolder holder,
            Ref.ObjectRef<ActivityLifecycleTracker.ForegroundListener> listenerRef, AtomicInteger lastIndex,
            EventType event, JSONObject eventData, boolean reloadFromServer, long ticketId, long groupId) {
        this.holder = holder;
        this.listenerRef = listenerRef;
        this.lastIndex = lastIndex;
        this.event = event;
        this.eventData = eventData;
        this.reloadFromServer = reloadFromServer;
        this.ticketId = ticketId;
        this.groupId = groupId;
    }

    @Override
    public void onLoaded(Meta meta, List<? extends ChatItem> newMessages) {
        Intrinsics.checkNotNullParameter(meta, "meta");
        Intrinsics.checkNotNullParameter(newMessages, "newMessages");
        // Clearing element after unregistering means a later onUpdated passes null, which
        // unregisterListener ignores.
        ListenerHolder.unregisterListener(holder, listenerRef.element);
        listenerRef.element = null;
        Message firstMessage;
        // firstMessage stays null when the list is empty or starts with a non-Message item, and
        // the checkNotNull below then throws.
        if (!newMessages.isEmpty() && newMessages.get(0) instanceof Message) {
            firstMessage = (Message) newMessages.get(0);
        } else {
            firstMessage = null;
        }
        // step back from the end past trailing attachments to the last real message
        lastIndex.set(newMessages.size() - 1);
        while (newMessages.get(lastIndex.get()).isAttachment()) {
            lastIndex.set(lastIndex.get() - 1);
        }
        ChatItem lastItem = newMessages.get(lastIndex.get());
        Message lastMessage;
        if (lastItem instanceof Message) {
            lastMessage = (Message) lastItem;
        } else {
            lastMessage = null;
        }
        EventBus eventBus = EventBus.getDefault();
        Intrinsics.checkNotNull(firstMessage);
        eventBus.post(new MessageWithMeta(meta, firstMessage));
        // The group is found by meta's group id, but OnGroupChanged below carries this handler's
        // groupId field.
        Group group = ((DatabaseService) holder.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findGroupById(meta.getGroupId());
        if (group != null) {
            long changedGroupId = groupId;
            // Adds one to the group's actual ticket count, so 4 becomes 5, before subscribers hear
            // that the group changed.
            group.setActualTicketsCount(group.getActualTicketsCount() + 1);
            EventBus.getDefault().post(new OnGroupChanged(changedGroupId));
        }
        if (holder.eventNotificator.isPushAllowedForEvent(event, eventData)) {
            String text;
            // text is null when the last non-attachment item is not a Message.
            if (lastMessage == null) {
                text = null;
            } else {
                text = MessageDisplayFactory.create(lastMessage).getParsedText();
            }
            EventBus inAppBus = EventBus.getDefault();
            Contact contact = ((DatabaseService) holder.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                    .findContactById(eventData.optLong("user_id", 0L));
            long metaGroupId = meta.getGroupId();
            String groupName = group != null ? group.getName() : null;
            long fakeId = meta.getFakeId();
            long id = meta.getId();
            // The attachments come from the first message, while the text comes from the last one.
            List<Attachment> attachments = firstMessage.getAttachments();
            inAppBus.post(new NewTicketInAppEvent(contact, metaGroupId, groupName, text, fakeId, id, attachments));
        }
        if (holder.eventNotificator.isPushAllowedForCustomer(event, eventData)) {
            // ticketId and groupId come from this handler, while the group ticket id and user name
            // come from the event JSON; optLong yields 0 and optString an empty string when a key
            // is absent.
            holder.notificationBuilder.notifyNewTicket(ticketId, eventData.optLong("group_ticket_id"),
                    groupId, eventData.optString("userName"), true, false);
        }
    }

    @Override
    public void onUpdated() {
        // Only detaches the listener; listenerRef.element keeps its value here.
        ListenerHolder.unregisterListener(holder, listenerRef.element);
    }
}
