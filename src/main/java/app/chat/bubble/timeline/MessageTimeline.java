/*
 * Keeps a chat's ordered items, merges incoming items into them and maintains date bubbles per day
 * label. updateItems first hands a copy of the new items to mergeNewItems. That method adds or
 * replaces entries under the list's lock and skips known ids, previewed attachments and
 * attachments whose sessions listed attachments share. It then adds a BubbleDate per new message
 * and re-anchors every bubble to the earliest item with its label, telling the bubble controller
 * of each move. Labels come from a per-timestamp cache, and the label map written here belongs to
 * the controller.
 */
package app.chat.bubble.timeline;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NavigableMap;
import java.util.Set;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.Message;

import app.chat.bubble.BubbleDate;
import app.chat.model2.ChatItem;

import kotlin.jvm.internal.Intrinsics;

public final class MessageTimeline {
    public final long chatId;
    public final BubbleController bubbleController;
    public final AttachmentSessionIdProvider sessionIdProvider;

    /**
     * Synchronized wrapper: single calls lock the list, but iteration and multi-step sequences
     * must hold the list's monitor themselves, as mergeNewItems does.
     */
    public final List<ChatItem> items;
    public final NavigableMap<Long, String> labelsByTimestamp;
    public final TimestampLabelCache labelCache;

    public Set<Long> messageIds;

    public boolean hasPreloader;

    @SuppressWarnings("unchecked")
    public MessageTimeline(long chatId, BubbleController bubbleController, AttachmentSessionIdProvider attachmentSessionIdProvider) {
        Intrinsics.checkNotNullParameter(bubbleController, "bubbleController");
        Intrinsics.checkNotNullParameter(attachmentSessionIdProvider, "attachmentSessionIdProvider");
        this.chatId = chatId;
        this.bubbleController = bubbleController;
        this.sessionIdProvider = attachmentSessionIdProvider;
        this.items = Collections.synchronizedList(new ArrayList<ChatItem>());
        // The controller must be an app.chat.bubble.BubbleController instance or construction
        // fails with ClassCastException; labels put here land in that controller's timestamps map.
        this.labelsByTimestamp = ((app.chat.bubble.BubbleController) bubbleController).timestamps;
        this.labelCache = new TimestampLabelCache(TimestampLabelProvider.INSTANCE);
        this.messageIds = new LinkedHashSet<>();
    }

    @SuppressWarnings("unchecked")
    public final void updateItems(List<? extends ChatItem> chatItems) {
        Intrinsics.checkNotNullParameter(chatItems, "chatItems");

        // A copy is passed because mergeNewItems removes the entries it rejects, which leaves the
        // caller's list untouched.
        mergeNewItems(new ArrayList(chatItems));

        String logLine;
        System.out.println(logLine = "Time check start: " + System.currentTimeMillis());
        // Sorts the full incoming list, not only the merged part, so messages already in the
        // timeline still get their bubble checked; non-negative message ids come first, oldest
        // first.
        Iterator iterator = CollectionsKt.sortedWith(chatItems, TimestampComparator.INSTANCE).iterator();

        // Add a date bubble for every message not yet represented
        while(iterator.hasNext()) {
            ChatItem chatItem = (ChatItem) iterator.next();
            if (!(chatItem instanceof Message)) {
                continue;
            }

            long timestamp = chatItem.getTimestamp();
            String label = this.labelCache.getLabel(timestamp);
            // The bubble takes the message's timestamp in two argument positions, along with the
            // chat id, message id, user id and day label.
            ChatItem bubbleDate = new BubbleDate(timestamp, chatId, chatItem.getMessageId(), timestamp, chatItem.getUserId(), label);

            // Duplicates are judged by BubbleDate.equals, and the timestamp-to-label entry is
            // recorded only when a bubble is actually added.
            if(!this.items.contains(bubbleDate)){
                this.items.add(bubbleDate);
                this.labelsByTimestamp.put(timestamp, label);
            }
        }

        System.out.println(logLine = "Time check add new items: " + System.currentTimeMillis());

        // Move every date bubble to the earliest item that has the same label
        {
            // The snapshot holds the same objects as items, so setTimestamp and setMessageId below
            // change the timeline's own bubbles while the loop runs over a stable copy.
            ArrayList snapshot = new ArrayList(items);
            int index = 0;

            for (int size = snapshot.size(); index < size; ++index) {
                ChatItem bubble = (ChatItem) snapshot.get(index);
                if (bubble instanceof BubbleDate) {
                    long mostEarlyTimestamp = bubble.getTimestamp();
                    long mostEarlyMessageId = bubble.getMessageId();
                    for (ChatItem chatItem : (ArrayList<ChatItem>) snapshot) {
                        // Items with a non-positive id are skipped. Example: a bubble at 1000,
                        // with items of positive id at 950 and 900 under its label, moves to 900
                        // and takes that item's message id; the strict less-than keeps it in place
                        // when nothing is older.
                        if (Intrinsics.areEqual(labelCache.getLabel(chatItem.getTimestamp()), ((BubbleDate) bubble).textDate) && chatItem.getId() > 0 &&
                                chatItem.getTimestamp() < mostEarlyTimestamp)
                        {
                            mostEarlyTimestamp = chatItem.getTimestamp();
                            mostEarlyMessageId = chatItem.getMessageId();
                        }
                    }
                    if (mostEarlyTimestamp != bubble.getTimestamp()) {
                        // The controller is told before the bubble's fields change, so it receives
                        // the old timestamp as the key to move.
                        bubbleController.moveBubble(bubble.getTimestamp(), mostEarlyTimestamp);
                        bubble.setTimestamp(mostEarlyTimestamp);
                        bubble.setMessageId(mostEarlyMessageId);
                    }
                }
            }
        }

        System.out.println(logLine = "Time check stop: " + System.currentTimeMillis());
        System.out.println(logLine = "Time check");

    }

    public final void mergeNewItems(List<ChatItem> newItems) {

        try {
            List<ChatItem> messagesList = items;
            Intrinsics.checkNotNullExpressionValue(messagesList, "messagesList");
            // Holds the list's monitor for the whole merge, so other threads using the list wait;
            // the inner synchronized block re-enters the same lock.
            synchronized(messagesList) {
                ArrayList<Long> knownIds = new ArrayList<>();

                int count = this.items.size();
                for (int index = 0; index < count; index++) {
                    if(this.items.get(index) instanceof Message) {
                        Message message = (Message) this.items.get(index);
                        Intrinsics.checkNotNull(message);
                        // Messages with a null body are left out of the known ids, so an incoming
                        // item with the same id can still replace or join them below.
                        if(message.getMessage() != null)
                            knownIds.add(this.items.get(index).getId());
                    }
                    else{
                        ChatItem chatItem = this.items.get(index);
                        Intrinsics.checkNotNull(chatItem);
                        knownIds.add(chatItem.getId());
                    }
                }

                // Items that are not merged are removed from newItems
                for (int objIns = 0; objIns < newItems.size(); objIns++) {
                    // An item is merged only when its id is new, it is not an attachment with a
                    // preview, and no attachment already in the list shares a session with it.
                    if (!knownIds.contains(newItems.get(objIns).getId()) &&
                            (!(newItems.get(objIns) instanceof Attachment) || !((Attachment) newItems.get(objIns)).hasPreview())
                            && !isReferencedByOthers(newItems.get(objIns))) {
                        // Recording the id at once keeps a later duplicate in the same batch from
                        // being merged twice.
                        knownIds.add(newItems.get(objIns).getId());
                        messagesList = items;
                        Intrinsics.checkNotNullExpressionValue(messagesList, "messagesList");

                        synchronized(messagesList) {
                            List<ChatItem> filteredMessagesList = items;
                            Intrinsics.checkNotNullExpressionValue(filteredMessagesList, "messagesList");
                            Iterator<ChatItem> iterator = filteredMessagesList.iterator();

                            int number = 0;
                            while (true) {
                                if (!iterator.hasNext()) {
                                    number = -1;
                                    break;
                                }
                                // Finds the index of the first list entry with the same id, or -1
                                // when there is none.
                                if (iterator.next().getId() == newItems.get(objIns).getId()) {
                                    break;
                                }
                                ++number;
                            }

                            if (number != -1) {
                                ChatItem existing = items.get(number);
                                Intrinsics.checkNotNull(existing);
                                // An existing entry whose metadata is not loaded is replaced in
                                // place, and continue moves on to the next incoming item;
                                // otherwise the new item is appended.
                                if (!existing.isMetadataLoaded()) {
                                    items.set(number, newItems.get(objIns));
                                    continue;
                                }
                            }

                            items.add(newItems.get(objIns));
                        }
                    } else {
                        // Stepping the index back keeps the element that shifted into this slot
                        // from being skipped, so newItems ends up holding only the merged items.
                        newItems.remove(objIns);
                        --objIns;
                    }
                }
            }
        } catch (Exception e) {e.printStackTrace();}
    }

	public final Message getMessageAt(int position) {
		ChatItem chatItem = items.get(position);
        // Returns null for bubbles and other non-message items; an out-of-range position throws
        // from the list.
        return chatItem instanceof Message ? (Message) chatItem : null;
	}

    /**
     * Whether another attachment in the list shares a session with the given attachment,
     * its full-size origin or its preview.
     */
    @SuppressWarnings("RedundantIfStatement")
    public final boolean isReferencedByOthers(ChatItem item) {
        if (!(item instanceof Attachment))
            return false;

        // Starts from a mutable copy of the attachment's own session ids, then adds those of its
        // full-size origin and its preview when their ids are non-zero.
        Set sessionIds = (Set) CollectionsKt.toMutableSet(((sessionIdProvider.findSessionIds(item.getId()))));

        Attachment fullSizeOrigin = ((Attachment) item).getFullSizeOrigin();
        long origin;
        if (fullSizeOrigin == null) {
            origin = 0L;
        } else {
            origin = fullSizeOrigin.getId();
        }
        if (origin != 0L)
            sessionIds.addAll(sessionIdProvider.findSessionIds(origin));

        Long mediumOrPreview = ((Attachment)item).getPreviewId();
        if (mediumOrPreview == null) {
            mediumOrPreview = 0L;
        }
        if (mediumOrPreview != 0L)
            sessionIds.addAll(sessionIdProvider.findSessionIds(mediumOrPreview));

        Long thumbOrMedium = ((Attachment)item).getPreviewId();

        if (thumbOrMedium == null) {
            thumbOrMedium = 0L;
        }

        if (thumbOrMedium != 0L && thumbOrMedium.longValue() != mediumOrPreview.longValue())
            sessionIds.addAll(sessionIdProvider.findSessionIds(thumbOrMedium));

        List messagesList = items;
        Intrinsics.checkNotNullExpressionValue(messagesList, "messagesList");
        // An empty list cannot hold any other attachment that references this one.
        if((messagesList != null ? messagesList.size() == 0 : true ? true : false))
            return false;

        Iterator iterator = messagesList.iterator();

        boolean found;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            ChatItem it = (ChatItem) iterator.next();
            if (it instanceof Attachment) {
                // A listed attachment counts when its id, its preview id, its full-size origin's
                // id or its preview's id is among the collected session ids; the loop stops at the
                // first hit.
                found = sessionIds.contains(it.getId());
                if (!found) {
                    Long previewId = ((Attachment) it).getPreviewId();
                    found = previewId != null && sessionIds.contains(previewId);
                    if (!found) {
                        Attachment pre = ((Attachment) it).getFullSizeOrigin();
                        if (pre != null) {
                            pre = ((Attachment) it).getFullSizeOrigin();
                            found = sessionIds.contains(pre == null ? null : pre.getId());
                        }

                        if (!found) {
                            pre = ((Attachment) it).getPreview();
                            if (pre != null) {
                                pre = ((Attachment) it).getPreview();
                                found = sessionIds.contains(pre == null ? null : pre.getId());
                            }
                        }
                    }
                }
            } else
               found = false;
        } while(!found);

        return true;
    }

    /**
     * Locks the timeline object, not the list; mergeNewItems takes the list's lock separately.
     */
    public final synchronized void reloadLastAttachments() {
        if (items.size() != 0) {
            // Only the last entry is checked; when it is a Message, its attachments go through the
            // same merge rules as new items.
            ChatItem latestMessage = this.items.get(this.items.size() - 1);
            if (latestMessage instanceof Message) {
                mergeNewItems(new ArrayList((((Message) latestMessage).getAttachments())));
            }
        }
    }
}
