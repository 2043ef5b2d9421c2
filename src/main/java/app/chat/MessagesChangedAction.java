/*
 * Runs after the chat's messages changed: reloads the timeline's latest attachments, drops
 * previewed attachment rows that match no message, and gives the presenter's messages to the
 * adapter. It takes a visible position before the diff is posted to the UI thread and clears the
 * pending scroll, then scrolls back only for a visible list at its end.
 */
package app.chat;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.talnefen.messenger.database.database.Attachment;

import app.chat.adapters.ChatAdapter;
import app.chat.adapters.ChatDiffRunnable;
import app.chat.model2.ChatItem;
import app.chat.bubble.timeline.MessageTimeline;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MessagesChangedAction extends Lambda implements Function0 {
    public final ChatPresenter chatController;

    public MessagesChangedAction(ChatPresenter chatController) {
        super(0);
        this.chatController = chatController;
    }

    @Override
    public Object invoke() {
        // A failed reload is reported and printed; the pruning and the refresh still run.
        try {
            chatController.messagesCombiner.reloadLastAttachments();
        } catch (Exception error) {
            chatController.interactor.reportError("chat", error);
            error.printStackTrace();
        }

        MessageTimeline messageTimeline = chatController.messagesCombiner;
        for (int i = 0; i < messageTimeline.items.size(); i++) {
            ChatItem item = messageTimeline.items.get(i);
            boolean isAttachment = item instanceof Attachment;
            // Only attachments with a preview, and with message id and own id both above 0, can be
            // dropped.
            boolean hasPreview = isAttachment
                    && item.getMessageId() > 0L
                    && ((Attachment) item).hasPreview()
                    && item.getId() > 0L;
            boolean isKnown;
            // Known means the attachment's id is in messageIds, or else its non-null preview id
            // is; a null preview id leaves it unknown.
            if (isAttachment) {
                if (!messageTimeline.messageIds.contains(item.getId())) {
                    Attachment attachment = (Attachment) item;
                    if (attachment.getPreviewId() == null) {
                        isKnown = false;
                    } else {
                        Set<Long> messageIds = messageTimeline.messageIds;
                        Long previewId = attachment.getPreviewId();
                        Intrinsics.checkNotNull(previewId);
                        isKnown = messageIds.contains(previewId);
                    }
                } else {
                    isKnown = true;
                }
            } else {
                isKnown = false;
            }

            // previewed attachments that are not known by id or preview id are dropped
            if (hasPreview && !isKnown) {
                messageTimeline.items.remove(i);
                // Stepping back keeps the next item from being skipped: with [A, B, C] and B
                // removed at i = 1, i becomes 0 and the loop then checks C at 1.
                --i;
            }
        }

        ChatAdapter adapter = chatController.getAdapter();
        List<ChatItem> messages = chatController.getMessages();
        Objects.requireNonNull(adapter);
        Intrinsics.checkNotNullParameter(messages, "<set-?>");
        adapter.items = messages;
        chatController.updateIdBounds();
        int pos;
        // At the end the first visible position is kept, otherwise the last; -1 skips the scroll
        // below.
        if(chatController.interactor.isAtEnd()) {
            pos = chatController.view.getFirstVisiblePosition();
        } else {
            pos = chatController.view.getLastVisiblePosition();
        }

        ChatAdapter currentAdapter = chatController.getAdapter();
        currentAdapter.activity.runOnUiThread(new ChatDiffRunnable(currentAdapter));
        chatController.bubbleController.pendingScroll = -1;
        if(pos != -1 && chatController.interactor.isAtEnd() && chatController.interactor.isVisible()) {
            chatController.view.scrollToPosition(pos,false);
        }

        return Unit.INSTANCE;
    }
}
