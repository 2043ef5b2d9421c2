/*
 * Runs the chat screen: it keeps a timeline of chat items that a lazily created adapter shows,
 * turns ticket status and key state into panel, warning and input settings, and sends the
 * composer's draft. The interactor supplies meta, drafts and ids, and the view gets the UI
 * changes, mostly as steps passed to runWhenReady. Event bus handlers, registered in onStart and
 * removed in onStop, feed new messages, deliveries, status and sync changes into the same
 * timeline. Each sticky event is skipped when EventLog already holds it for this presenter, and is
 * recorded once handled.
 */
package app.chat;

import org.talnefen.messenger.R;
import android.view.View;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.LazyKt;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.attachment.storage.AttachmentPickerHandler;
import app.chat.adapters.ChatAdapter;
import app.chat.adapters.ChatItemComparator;
import app.chat.adapters.MessageComparator;
import app.chat.adapters.ChatDiffRunnable;
import app.chat.bubble.BubbleController;
import app.chat.bubble.BubbleDate;
import app.chat.bubble.lifting.LiftingHost;
import app.chat.bubble.lifting.LiftingParams;
import app.chat.bubble.lifting.LiftingScrollParams;
import app.chat.bubble.timeline.BubbleMessageFilter;
import app.chat.bubble.timeline.MessageTimeline;
import app.chat.display.MessageDisplayFactory;
import app.chat.event.ChatOpenedSubscriber;
import app.chat.holder.ChatViewHolder;
import app.chat.holder.ImageAttachmentHolder;
import app.chat.listener.MessageObserver;
import app.chat.model2.ChatItem;
import app.crypto.CryptoService;
import app.event.model.OnNewMessage;
import app.event.model.OnTicketMemberChanged;
import app.event.model.OnTicketStatusChanged;
import app.events.EventLog;
import app.events.background.OnBackgroundFileDelivered;
import app.events.background.OnBackgroundMessageDelivered;
import app.events.background.OnBackgroundMessagesSent;
import loadingevents.OnMetaLoadingCompleted;
import app.events.sync.OnSyncStateChanged;
import com.google.common.base.CharMatcher;
import app.events.upload.OnVoiceDeleted;
import app.events.upload.OnVoiceRecorded;
import app.preload.MessagePreloader;
import app.core.MessageSplitter;
import app.ticket.draft.TicketDraft;
import app.ticket.loader2.LoaderEventCommand;
import app.ticket.notification.OnInAppNotificationClick;
import app.ui.BaseView;
import app.ui.contract.ResourceProvider;
import app.ui.deadline.TickScheduler;
import app.cache.translit.IdParser;
import app.ui.zoom.ZoomAware;
import app.ui.zoom.ZoomableTouchListener;
import app.widget.options.OptionListener;

import app.di.KoinHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.UploadingAttachment;

public final class ChatPresenter extends BaseView implements ChatListContract, ChatAdapter.ChatListener {
    /**
     * Guards sendDraft against re-entry; it is set while one send is in progress.
     */
    public boolean isSendingDraft;
    /**
     * Set by OnVoiceRecorded and cleared by OnVoiceDeleted for this chat; while it is set,
     * onUserClick inserts no mention.
     */
    public boolean isTyping;
    public final ChatActivityContract view;
    public final long chatId;
    public final BubbleController bubbleController;
    public final TickScheduler deadlineIndicatorUpdatesHandler;
    public final ChatViewContract interactor;
    /**
     * The adapter is created on the first getAdapter call. Its factory reads isSecretChat at that
     * moment, and applyMetaToAdapter later overwrites the secret flag and mode.
     */
    public final Lazy adapterLazy;
    public final TicketDraft draftStore;
    /**
     * The last status applyStatus took in; updateToolbar, isInputEnabled and the status icon
     * methods also read it. It starts at Integer.MAX_VALUE, so the first applyStatus call with a
     * real status is not skipped as unchanged.
     */
    public int statusId;
    /**
     * Its items list is the list this presenter edits, locks and returns from getMessages.
     */
    public final MessageTimeline messagesCombiner;
    public final AttachmentPickerHandler attachmentHandler;
    /**
     * Set once, the first time meta is present or a load completes. It gates the scroll button
     * handling after new messages.
     */
    public boolean isLoaded;
    public final ChatOpenedSubscriber chatOpenedSubscriber;

    public ChatPresenter(ChatActivityContract mvpView, long chatId, int chatMode, BubbleController bubbleController,
            TickScheduler deadlineIndicatorUpdatesHandler) {
        super();
        this.view = mvpView;
        this.chatId = chatId;
        this.bubbleController = bubbleController;
        this.deadlineIndicatorUpdatesHandler = deadlineIndicatorUpdatesHandler;
        // The interactor gets this presenter as its callback target. Its state is restored before
        // the cached items are read below.
        this.interactor = new ChatInteractor(this, chatId);
        this.adapterLazy = LazyKt.lazy(() -> new ChatAdapter(this.view.getActivity(), this, this.chatId, chatMode,
                isSecretChat(), this.bubbleController));
        this.draftStore = TicketDraft.factory.forTicket(chatId);
        this.statusId = Integer.MAX_VALUE;
        this.messagesCombiner = new MessageTimeline(chatId, bubbleController, this.interactor);
        this.attachmentHandler = new AttachmentPickerHandler();
        ((ChatInteractor) this.interactor).restoreState();
        Iterable<?> chatItems = ((ChatInteractor) this.interactor).getCachedItems();
        List<ChatItem> list = this.messagesCombiner.items;
        ArrayList<ChatItem> filtered = new ArrayList<>();
        for (Object element : chatItems) {
            ChatItem it = (ChatItem) element;
            // attachments that have a preview are shown through their preview
            if (!(it instanceof Attachment && ((Attachment) it).hasPreview())) {
                filtered.add(it);
            }
        }
        // The cached items fill the timeline before the adapter exists; the getAdapter call on the
        // next line creates it.
        list.addAll(filtered);
        getAdapter().listener = this;
        // Without meta the composer is removed and onMessageRead(0) inserts a preloader after the last
        // item whose id is at most 0, or at the top. With meta, the screen is marked loaded and
        // any preloader is removed.
        if (getMeta() == null) {
            this.view.hideMessageFragment();
            onMessageRead(0L);
        } else if (!this.isLoaded) {
            this.isLoaded = true;
            this.view.showVoiceUi();
            showLoading();
        }
        // Registered here and unregistered in onDestroy, so it lives as long as the presenter,
        // unlike the event bus registration tied to onStart and onStop.
        this.chatOpenedSubscriber = new ChatOpenedSubscriber(this.view, this.chatId);
        this.chatOpenedSubscriber.register();
    }

    public static final ScrollFabController getScrollController(ChatPresenter presenter) {
        return presenter.view.getScrollController();
    }

    /**
     * Queues a MessagesChangedAction on the view; the edits of the timeline items end with it.
     */
    public static final void notifyListChanged(ChatPresenter presenter) {
        presenter.view.runWhenReady(new MessagesChangedAction(presenter));
    }

    /**
     * Splits the text with MessageSplitter at a limit of 7000 and sends each piece. The first
     * argument is the current time plus the piece's index, so the pieces of one batch get
     * distinct, increasing values, and only the last piece passes true. Example: three pieces at
     * time T pass T, T+1 and T+2, and only T+2 is flagged.
     */
    public static final void sendSplitMessage(ChatPresenter presenter, Ref.BooleanRef sent, String messageText,
            long scrollTo) {
        String[] messages = MessageSplitter.split(messageText, 7000);
        int count = messages.length;
        for (int index = 0; index < count; index++) {
            presenter.interactor.sendMessage(System.currentTimeMillis() + index, messages[index], index == count - 1);
        }
        sent.element = true;
        // A positive scrollTo makes the interactor scroll to that message after the send; sent is
        // true either way.
        if (scrollTo > 0L) {
            presenter.interactor.scrollToMessage(scrollTo);
            sent.element = true;
        }
    }

    /**
     * Opens the options overlay for the bubble at position, given its top and height on screen. If
     * the list can scroll, only the keyboard is hidden and the overlay does not open.
     */
    @Override
    public void onAttachmentLayout(final int position, int top, int height) {
        if (this.view.canScroll()) {
            this.view.hideKeyboard();
            return;
        }
        Message message = this.messagesCombiner.getMessageAt(position);
        // isError holds only when a message sits at position and its delivery failed; a missing
        // message counts as no error.
        boolean isError = Intrinsics.areEqual(message == null ? null : Boolean.valueOf(message.isDeliveringFailed()),
                Boolean.TRUE);
        boolean isManyErrors;
        // Resend-all is offered only when the interactor holds at least two failed messages, the
        // selected one included.
        if (isError) {
            List<Message> messages = this.interactor.getMessages();
            ArrayList<Message> failed = new ArrayList<>();
            for (Message item : messages) {
                if (item.isDeliveringFailed()) {
                    failed.add(item);
                }
            }
            isManyErrors = failed.size() > 1;
        } else {
            isManyErrors = false;
        }
        Message message2 = this.messagesCombiner.getMessageAt(position);
        // notDelivered is false when no message sits at position.
        boolean notDelivered = !(message2 == null ? true : message2.isDelivered());
        this.view.setTyping(false);
        this.view.setRecording(isError);
        this.view.setMenuVisible(isManyErrors);
        this.view.setLoading(notDelivered);
        LiftingHost host = this.view;
        int panelHeight = host.getOptionsHeight();
        int screenHeight = host.getSpaceHeight();
        LiftingParams params;
        // The bubble and the options panel together fit in the list height. If the bubble already
        // lies between the list top and the space above the panel, it is highlighted where it
        // stands and no scroll is asked for.
        if (height + panelHeight <= host.getListHeight()) {
            if (top >= host.getListTop() && top + height + panelHeight < screenHeight) {
                params = new LiftingParams(0, top, height, null, 8);
            } else {
                int bottom = top + height;
                if (bottom + panelHeight >= screenHeight) {
                    // the bubble would end under the bottom panel: lift it by the overflow
                    int listTop = host.getListTop();
                    // Example: top 900, height 200, list top 100, list height 1000 gives bottom
                    // 1100 and overflow 0, so the highlight moves up by just the panel height.
                    int overflow = bottom - (host.getListHeight() + listTop);
                    if (overflow < 0) {
                        overflow = 0;
                    }
                    params = new LiftingParams(panelHeight, top - (overflow + panelHeight), height,
                            new LiftingScrollParams(false, overflow));
                } else if (top < host.getListTop()) {
                    params = new LiftingParams(0, host.getListTop(), height, new LiftingScrollParams(true, 0));
                } else {
                    params = new LiftingParams(0, top, height, null, 8);
                }
            }
        } else {
            // The bubble is too tall to fit with the panel. The highlight covers the list from its
            // top, minus the panel, and overflow is how far the bubble's bottom passes the list's
            // bottom. Example: top 100, height 1500, list top 100, list height 1000 gives overflow
            // 500.
            int listTop = host.getListTop();
            int overflow = top + height - (host.getListHeight() + listTop);
            params = new LiftingParams(panelHeight, host.getListTop(), host.getListHeight() - panelHeight,
                    new LiftingScrollParams(false, overflow));
        }
        LiftingScrollParams scroll = params.scroll;
        // A toPosition scroll moves the list to the bubble; otherwise a nonzero byOffset goes to
        // showUnreadBadge.
        if (scroll.toPosition) {
            this.view.scrollToPosition(position, true);
        } else {
            int byOffset = scroll.byOffset;
            if (byOffset != 0) {
                this.view.showUnreadBadge(byOffset);
            }
        }
        this.view.setUnreadCount(params.additionalPadding);
        this.view.highlightRange(params.messageTop, params.messageHeight);
        // Each option looks up the item at position again when it is chosen. A null result makes
        // copy, repeat and delete do nothing.
        this.view.showPreview(new OptionListener() {
            @Override
            public void onCopy() {
                Message selected = ChatPresenter.this.messagesCombiner.getMessageAt(position);
                if (selected == null) {
                    return;
                }
                // The parsed text is copied, or an empty string when parsing gives null.
                String text = MessageDisplayFactory.create(selected).getParsedText();
                ChatPresenter.this.view.copyToClipboard(text == null ? "" : text);
            }

            @Override
            public void onRepeat() {
                Message selected = ChatPresenter.this.messagesCombiner.getMessageAt(position);
                if (selected == null) {
                    return;
                }
                ChatPresenter.this.interactor.resendMessage(selected);
                ChatPresenter.this.dismissOverlays();
            }

            @Override
            public void onRepeatAll() {
                ChatPresenter.this.interactor.resendAllFailed();
                ChatPresenter.this.dismissOverlays();
            }

            @Override
            public void onDelete() {
                Message selected = ChatPresenter.this.messagesCombiner.getMessageAt(position);
                if (selected == null) {
                    return;
                }
                // The delete goes through the interactor first; the local timeline is then edited
                // so the list changes without waiting for a reload.
                ChatPresenter.this.interactor.deleteMessage(selected.getTicketId(), selected.getMessageId());
                MessageTimeline timeline = ChatPresenter.this.messagesCombiner;
                // the closest message above the deleted one needs a redraw
                int previousMessageIndex = -1;
                for (int i = position - 1; i >= 0; i--) {
                    if (timeline.items.get(i) instanceof Message) {
                        previousMessageIndex = i;
                        break;
                    }
                }
                MessageTimeline timeline2 = ChatPresenter.this.messagesCombiner;
                long messageId = selected.getMessageId();
                // Removes the items that BubbleMessageFilter matches for this message id, then
                // resorts by the id bounds and redraws.
                CollectionsKt.removeAll(timeline2.items, new BubbleMessageFilter(timeline2, messageId));
                ChatPresenter.this.updateIdBounds();
                ChatPresenter.notifyListChanged(ChatPresenter.this);
                if (previousMessageIndex != -1) {
                    ChatPresenter.this.getAdapter().notifyItemChanged(previousMessageIndex);
                }
                // Meta is refreshed and the status reapplied, since the delete can change the
                // ticket's state.
                ChatPresenter.this.interactor.refreshMeta();
                ChatPresenter.this.updateStatusFromMeta();
            }

            @Override
            public void onDismiss() {
                ChatPresenter.this.view.hideOptions();
            }
        });
    }

    @Override
    public ResourceProvider getResourceProvider() {
        return this.interactor;
    }

    /**
     * On the view, removes the first preloader item, runs PreloaderRemovedAction if one was found,
     * and clears hasPreloader either way, which lets onMessageRead insert a new preloader.
     */
    @Override
    public synchronized void showLoading() {
        synchronized (getMessages()) {
            this.view.runWhenReady(() -> {
                MessageTimeline timeline = this.messagesCombiner;
                PreloaderRemovedAction onFound = new PreloaderRemovedAction(this);
                int lastIndex = timeline.items.size() - 1;
                for (int i = 0; i <= lastIndex; i++) {
                    // object type 2 is the preloader item
                    if (timeline.items.get(i).getObjectType() == 2) {
                        timeline.items.remove(i);
                        onFound.invoke();
                        break;
                    }
                }
                timeline.hasPreloader = false;
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Merges the items into the timeline through updateItems and queues a list refresh. Null or
     * empty input does nothing, and any failure is reported under "chat" and not thrown.
     */
    public final void addMessages(List<? extends ChatItem> messages) {
        if (messages != null && !messages.isEmpty()) {
            try {
                this.messagesCombiner.updateItems(messages);
                this.view.runWhenReady(new MessagesChangedAction(this));
            } catch (Throwable error) {
                this.interactor.reportError("chat", error);
            }
        }
    }

    public void updateStatusFromMeta() {
        Meta meta = getMeta();
        if (meta != null) {
            applyStatus(meta.getStatusId());
        }
    }

    /**
     * Maps a ticket status to panel, warning and input state and hands all of it to
     * ViewRefreshAction on the view. The adapter's chatKind is set on every call, but the rest is
     * skipped when the status equals the stored one.
     */
    public final void applyStatus(int status) {
        getAdapter().chatKind = status;
        if (this.statusId == status) {
            return;
        }
        this.statusId = status;
        boolean showStatusPanel = false;
        boolean showPanels = true;
        // 1 and 3 use the success style, 2 and 4 the failure style
        int indicator;
        if (status == 1 || status == 3) {
            indicator = 1;
        } else if (status == 2 || status == 4) {
            indicator = 2;
        } else {
            indicator = 0;
        }
        boolean isClosed = status == 4 || status == 3;
        // Three branches follow. A missing key in a secret chat takes precedence over
        // undecryptable messages, which take precedence over the plain case.
        boolean noPrivateKey = isSecretChat() && !this.interactor.hasPrivateKey();
        boolean cannotDecrypt = this.interactor.hasUndecryptableMessages();
        String statusText = "";
        // This default key stays as the warning text in the missing-key branch.
        String warningText = "noPrivateKey";
        int warningColor;
        int statusColor;
        boolean showWarning;
        boolean lockInput;
        if (noPrivateKey) {
            warningColor = this.interactor.getColorFromRes(androidx.biometric.R.attr.colorPrimary);
            // Open ticket with no key: only the warning shows, input is locked, and the status
            // text stays empty.
            if (!isClosed) {
                statusText = "";
                showWarning = true;
                showStatusPanel = false;
                statusColor = 0;
                lockInput = true;
            } else if (indicator == 1) {
                statusColor = this.interactor.getColorFromRes(R.attr.ticketSuccessColor);
                statusText = processCallFeedback(status);
                this.view.setSendEnabled(true);
                showWarning = true;
                showStatusPanel = true;
                lockInput = true;
            } else {
                if (indicator != 2) {
                    statusColor = 0;
                } else {
                    statusColor = this.interactor.getColorFromRes(R.attr.ticketFailureColor);
                    statusText = processCallFeedback(status);
                    showStatusPanel = true;
                }
                showWarning = true;
                lockInput = true;
            }
        } else if (!cannotDecrypt) {
            if (indicator != 1) {
                if (indicator != 2) {
                    statusText = "";
                    statusColor = 0;
                    showPanels = false;
                    showStatusPanel = false;
                } else {
                    statusColor = this.interactor.getColorFromRes(R.attr.ticketFailureColor);
                    statusText = processCallFeedback(status);
                    showPanels = true;
                    showStatusPanel = true;
                }
            } else {
                statusColor = this.interactor.getColorFromRes(R.attr.ticketSuccessColor);
                statusText = processCallFeedback(status);
                showPanels = true;
                showStatusPanel = true;
            }
            warningText = "";
            showWarning = false;
            lockInput = isClosed;
            warningColor = 0;
        } else {
            warningColor = this.interactor.getColorFromRes(androidx.biometric.R.attr.colorPrimary);
            if (indicator == 1) {
                statusColor = this.interactor.getColorFromRes(R.attr.ticketSuccessColor);
                statusText = processCallFeedback(status);
                this.view.setSendEnabled(true);
                warningText = "messageEncryptedCannotDecrypt";
                showWarning = true;
                showStatusPanel = true;
                lockInput = true;
            } else {
                if (indicator != 2) {
                    statusColor = 0;
                } else {
                    statusColor = this.interactor.getColorFromRes(R.attr.ticketFailureColor);
                    statusText = processCallFeedback(status);
                    showStatusPanel = true;
                }
                warningText = "messageEncryptedCannotDecrypt";
                showWarning = true;
                lockInput = true;
            }
        }
        // Every setting is captured now and applied together when the view runs the step.
        this.view.runWhenReady(new ViewRefreshAction(isClosed, cannotDecrypt, noPrivateKey, this, showPanels, showWarning,
                warningColor, warningText, showStatusPanel, statusColor, statusText, lockInput));
    }

    /**
     * Releases a selected zoomable image: it zooms out, removes the overlay's touch listener and
     * clears selectedHolder. It returns true whenever holderSelected is set, which lets back and
     * refresh stop there; otherwise it returns false.
     */
    public final boolean detachBubbleTouch() {
        if (getAdapter().holderSelected) {
            ChatAdapter adapter = getAdapter();
            ImageAttachmentHolder selectedHolder = adapter.selectedHolder;
            if (selectedHolder != null) {
                ZoomAware touchListener = selectedHolder.zoomHandler;
                if (touchListener != null) {
                    ZoomableTouchListener zoomable = (ZoomableTouchListener) touchListener;
                    zoomable.zoomOut();
                    View overlayView = zoomable.overlayView;
                    if (overlayView != null) {
                        overlayView.setOnTouchListener(null);
                    }
                }
            }
            adapter.selectedHolder = null;
            return true;
        }
        return false;
    }

    /**
     * Gives the date label for the adapter item at position from the timeline's label cache. A
     * position of -1, or one at or past the adapter's count, gives an empty string.
     */
    public final String getItemDateText(int position) {
        String text;
        if (!(position != -1 && position < getAdapter().getItemCount())) {
            text = "";
        } else {
            long timestamp = getAdapter().items.get(position).getTimestamp();
            text = this.messagesCombiner.labelCache.getLabel(timestamp);
        }
        return text;
    }

    public ChatAdapter getAdapter() {
        return (ChatAdapter) this.adapterLazy.getValue();
    }

    /**
     * Takes in fresh meta and items. The first queued step marks the screen loaded once and
     * removes any preloader. Meta reaches the adapter right away and must not be null. The
     * toolbar, the status and the new items are applied in a later step on the view.
     */
    @Override
    public void onChatLoaded(Meta meta, List<? extends ChatItem> messages) {
        this.view.runWhenReady(() -> {
            if (!this.isLoaded) {
                this.isLoaded = true;
                this.view.showVoiceUi();
                showLoading();
            }
            return Unit.INSTANCE;
        });
        applyMetaToAdapter(meta);
        // The id bounds are resorted here only when items came with the load.
        if (messages != null && !messages.isEmpty()) {
            updateIdBounds();
        }
        this.view.runWhenReady(() -> {
            updateToolbar();
            updateStatusFromMeta();
            this.view.onContentLoaded();
            addMessages(messages);
            return Unit.INSTANCE;
        });
    }

    public final List<ChatItem> getMessages() {
        return this.messagesCombiner.items;
    }

    public final Meta getMeta() {
        return this.interactor.getMeta();
    }

    /**
     * Gives the status text key. Statuses 1 and 2 give "confirm", or their reset variant when the
     * draft has content. Status 3 gives "finished" and 4 gives "failed". Any other value, -2 and 0
     * included, gives an empty string.
     */
    public final String processCallFeedback(int statusIndicator) {
        if (statusIndicator == -2 || statusIndicator == 0) {
            return "";
        }
        if (statusIndicator == 1) {
            return this.draftStore.hasContent() ? "resetOfSuccess" : "confirm";
        } else if (statusIndicator == 2) {
            return this.draftStore.hasContent() ? "resetOfFailed" : "confirm";
        } else {
            if (statusIndicator == 3) {
                return "finished";
            }
            if (statusIndicator != 4) {
                return "";
            }
            return "failed";
        }
    }

    /**
     * Runs the same three tests as applyStatus, read fresh. Input is open only when the status is
     * neither 3 nor 4, a secret chat has its key, and no message is undecryptable.
     */
    public boolean isInputEnabled() {
        boolean isClosed = this.statusId == 4 || this.statusId == 3;
        boolean noPrivateKey = isSecretChat() && !this.interactor.hasPrivateKey();
        boolean cannotDecrypt = this.interactor.hasUndecryptableMessages();
        return !isClosed && !cannotDecrypt && !noPrivateKey;
    }

    /**
     * False while meta is missing.
     */
    public final boolean isSecretChat() {
        Meta meta = getMeta();
        return meta == null ? false : meta.getIsSecret();
    }

    /**
     * Acts only for statuses 1 and 2. updateStatusIcon(true) shows "confirm" and makes the status
     * clickable.
     */
    public void showSuccessStatus() {
        if (this.statusId == 1 || this.statusId == 2) {
            updateStatusIcon(true);
        }
    }

    /**
     * A mention is inserted only when input is enabled and isTyping is clear.
     */
    @Override
    public void onUserClick(String nameMention) {
        if (isInputEnabled() && !this.isTyping) {
            this.view.insertMention(nameMention);
        }
    }

    /**
     * Acts only for statuses 1 and 2. updateStatusIcon(false) shows the reset text and makes the
     * status not clickable.
     */
    public void showFailedStatus() {
        if (this.statusId == 1 || this.statusId == 2) {
            updateStatusIcon(false);
        }
    }

    /**
     * isSendingDraft blocks re-entry while a draft is sent. After a send the overlays are
     * dismissed and the sent files and text leave the composer.
     */
    public void sendDraft() {
        if (this.isSendingDraft) {
            return;
        }
        this.isSendingDraft = true;
        MessageDraft draft = this.interactor.getDraft();
        // A missing draft is reported with the view's text length and upload count. A new draft is
        // then built from the chat id, the view's text, the current time (once as a number and
        // once as a string) and the last message id, and saved.
        if (draft == null) {
            this.interactor.reportError("chat", new RuntimeException(
                    "null draft but in view: L=" + this.view.getInputText().length() + " A=" + this.view.getUploads().size()));
            String inputString = this.view.getInputText();
            long currentRealId = this.interactor.getLastMessageId();
            long currentTime = System.currentTimeMillis();
            draft = new MessageDraft(this.chatId, inputString, currentTime, String.valueOf(currentTime), currentRealId);
            this.interactor.saveDraft(draft);
        }
        String text = draft.getMessage();
        List<UploadingAttachment> attachments = draft.getAttachments();
        CharMatcher trimmer = CharMatcher.whitespace();
        String trimMessage = trimmer.trimFrom(text);
        long currentRealId2 = this.interactor.getLastMessageId();
        Ref.BooleanRef sent = new Ref.BooleanRef();
        // Trimmed text that is not empty, or any attachment, passes. An empty result leads to the
        // fallbacks below.
        String error = validateMessage(trimMessage, attachments);
        if (error == null) {
            // The last message id doubles as the scroll target: a positive value scrolls to that
            // message after the send.
            sendSplitMessage(this, sent, trimMessage, currentRealId2);
        } else if (Intrinsics.areEqual(error, "warningEmptyMessage")) {
            // With no last message id (0 or less), the view's own text and uploads are tried
            // before a warning. Example: the draft holds only spaces and no files, but the view
            // holds "hi", so "hi" passes and is sent.
            if (currentRealId2 <= 0L) {
                String text3 = this.view.getInputText();
                List<UploadingAttachment> uploads = this.view.getUploads();
                String textFromView = trimmer.trimFrom(text3);
                String viewError = validateMessage(textFromView, uploads);
                if (viewError == null) {
                    sendSplitMessage(this, sent, textFromView, currentRealId2);
                } else if (Intrinsics.areEqual(viewError, "warningEmptyMessage")) {
                    this.interactor.reportError("chat", new RuntimeException("null message and views"));
                    // Draft and view are both empty: this is reported, and the empty-message
                    // warning is shown.
                    this.view.runWhenReady(new DraftWarningAction(0, this, error));
                } else {
                    this.view.runWhenReady(new DraftWarningAction(1, this, error));
                }
            } else if (currentRealId2 > 0L) {
                this.interactor.scrollToMessage(currentRealId2);
                sent.element = true;
            }
        } else {
            this.view.runWhenReady(new DraftWarningAction(2, this, error));
        }
        // Only a send or a scroll clears the overlays, attachments and text; a warning leaves the
        // composer as it is.
        if (sent.element) {
            dismissOverlays();
            this.view.refreshAttachments();
            this.view.clearMessage();
        }
        this.isSendingDraft = false;
    }

    /**
     * Refreshes the title, subtitle and deadline text, then restarts deadline ticking. The old
     * schedule is cancelled, and a new tick is scheduled only for a positive deadline while the
     * status is 0, 5, 6 or -3. In that case the method returns before refreshUi.
     */
    public final void updateToolbar() {
        this.view.setTwoLinesSubtitle(this.interactor.getTitle(), this.interactor.getSubtitle(), this.interactor.getDeadlineText());
        this.deadlineIndicatorUpdatesHandler.cancel();
        long deadline = this.interactor.getDeadline();
        if (deadline > 0L) {
            int status = this.statusId;
            if (status == 0 || status == 5 || status == 6 || status == -3) {
                this.deadlineIndicatorUpdatesHandler.scheduleNext(deadline);
                return;
            }
        }
        this.view.refreshUi();
    }

    /**
     * The color is the success color for status 1 and the failure color for any other status. For
     * statuses 1 and 2 the text is "confirm" when confirmed and the reset variant otherwise; other
     * statuses get an empty text. The status is clickable only when confirmed.
     */
    public final void updateStatusIcon(boolean confirmed) {
        int color = this.statusId == 1 ? this.interactor.getColorFromRes(R.attr.ticketSuccessColor)
                : this.interactor.getColorFromRes(R.attr.ticketFailureColor);
        this.view.setStatusColor(color);
        int status = this.statusId;
        String text = "confirm";
        if (status != 1) {
            if (status != 2) {
                text = "";
            } else if (!confirmed) {
                text = "resetOfFailed";
            }
        } else if (!confirmed) {
            text = "resetOfSuccess";
        }
        this.view.setStatusText(text);
        this.view.setTicketStatusClickable(confirmed);
    }

    /**
     * Sets the comparator's bounds from the interactor: the draft id as lower bound (0 if none)
     * and the selected id as upper bound (Long.MAX_VALUE if none). The adapter items are then
     * resorted with MessageComparator while their list is locked. Failures are reported and not
     * thrown.
     */
    public final void updateIdBounds() {
        try {
            Long draftId = this.interactor.getDraftId();
            long lowerBound = draftId == null ? 0L : draftId.longValue();
            Long selectedId = this.interactor.getSelectedId();
            long upperBound = selectedId == null ? Long.MAX_VALUE : selectedId.longValue();
            ChatAdapter adapter = getAdapter();
            synchronized (adapter.items) {
                ChatItemComparator idRange = adapter.itemComparator;
                idRange.lowerBound = lowerBound;
                idRange.upperBound = upperBound;
                CollectionsKt.sortWith(adapter.items, new MessageComparator(adapter));
            }
        } catch (Throwable error) {
            this.interactor.reportError("chat", error);
        }
    }

    /**
     * Copies the secret flag and status to the adapter and picks the view mode. SECRET is used
     * when the chat is secret and the CryptoService fetched from Koin has no key for the adapter's
     * ticket; PLAIN is used otherwise. The items are then refreshed in that mode.
     */
    public final void applyMetaToAdapter(Meta meta) {
        ChatAdapter adapter = getAdapter();
        adapter.secret = meta.getIsSecret();
        adapter.chatKind = meta.getStatusId();
        adapter.viewMode = adapter.secret && !((CryptoService) org.koin.java.KoinJavaComponent.getKoin().get(
                Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).isKeyAvailable(adapter.ticketId)
                ? ChatAdapter.ChatMode.SECRET : ChatAdapter.ChatMode.PLAIN;
        adapter.refreshItems();
    }

    /**
     * Inserts a MessagePreloader just after the last timeline item whose id is at most
     * lastKnownId, skipping date bubbles, or at the top if there is none. Example: ids [5, date,
     * 8, 12] with lastKnownId 9 stop the walk at 8 (index 2), so the preloader goes in at index 3.
     */
    @Override
    public void onMessageRead(long lastKnownId) {
        MessageTimeline timeline = this.messagesCombiner;
        int position = getAdapter().getItemCount();
        // walk back, skipping date bubbles, to the last item not newer than lastKnownId
        while (true) {
            if (--position >= 0 && timeline.items.get(position) instanceof BubbleDate) {
                continue;
            }
            if (position < 0) {
                break;
            }
            ChatItem item = timeline.items.get(position);
            if (item.getId() <= lastKnownId) {
                break;
            }
        }
        position++;
        // The preloader carries the id that getNextId returns for lastKnownId, and the chat id.
        long beforeId = this.interactor.getNextId(lastKnownId);
        MessagePreloader messagePreloader = new MessagePreloader(beforeId, this.chatId);
        int insertPosition = position;
        this.view.runWhenReady(() -> {
            List<ChatItem> list = getMessages();
            synchronized (list) {
                System.out.println("CHAT_SCROLL finalPosition = " + insertPosition);
                MessageTimeline timeline2 = this.messagesCombiner;
                boolean inserted = false;
                // Only one preloader is inserted at a time; showLoading clears the flag when it
                // removes one.
                if (!timeline2.hasPreloader) {
                    timeline2.hasPreloader = true;
                    // Positions out of range are turned into an append or an insert at the front,
                    // since the list may have changed before this step runs.
                    if (insertPosition >= timeline2.items.size()) {
                        timeline2.items.add(messagePreloader);
                    } else if (insertPosition < 0) {
                        timeline2.items.add(0, messagePreloader);
                    } else {
                        timeline2.items.add(insertPosition, messagePreloader);
                    }
                    inserted = true;
                }
                if (inserted) {
                    this.view.runWhenReady(new MessagesChangedAction(this));
                }
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Returns "warningEmptyMessage" only when the text and the attachment list are both empty, and
     * null (sendable) otherwise. Whitespace counts as content here, so callers trim first.
     */
    public final String validateMessage(String message, List<? extends UploadingAttachment> list) {
        if (message.length() == 0 && list.isEmpty()) {
            return "warningEmptyMessage";
        }
        return null;
    }

    /**
     * A selected zoomed bubble is released and ends the step; only when there is none are the
     * overlays dismissed.
     */
    @Override
    public void refreshScreen() {
        if (detachBubbleTouch()) {
            return;
        }
        dismissOverlays();
    }

    @Override
    public void onAttachmentClick(Attachment attachment) {
        this.attachmentHandler.startPicker(this.view, attachment);
    }

    /**
     * Teardown runs in this order: playback, the adapter listener (only if it is still this
     * presenter), pending ids and holders, the chat-opened subscriber, then the shared TicketDraft
     * instance. That instance is unregistered from the event bus when it is registered, and it is
     * set to null when it belongs to this chat or is already null. Last, the read id is reset and
     * the interactor is released.
     */
    @Override
    public void onDestroy() {
        getAdapter().attachmentCache.stopPlayback();
        ChatAdapter adapter = getAdapter();
        if (adapter.listener == this) {
            adapter.listener = null;
        }
        getAdapter().pendingIds.clear();
        getAdapter().holders.holders.clear();
        this.chatOpenedSubscriber.unregister();
        long ticketId = this.chatId;
        if (TicketDraft.instance != null && EventBus.getDefault().isRegistered(TicketDraft.instance)) {
            EventBus.getDefault().unregister(TicketDraft.instance);
        }
        TicketDraft ticketDraft = TicketDraft.instance;
        if (ticketDraft != null) {
            if (ticketDraft.ticketId == ticketId) {
                TicketDraft.instance = null;
            }
        } else {
            TicketDraft.instance = null;
        }
        this.interactor.setLastReadId(0L);
        this.interactor.release();
        // Observers that are view holders are cleared on a copy of the timeline, so the items keep
        // no holder after the screen is gone.
        for (ChatItem item : new ArrayList<>(getMessages())) {
            if (item.getChatAdaptedUpdateObserver() != null && item.getChatAdaptedUpdateObserver() instanceof ChatViewHolder) {
                item.setChatAdaptedUpdateObserver(null);
            }
        }
        this.deadlineIndicatorUpdatesHandler.release();
    }

    @Override
    public void onPause() {
        getAdapter().pendingIds.clear();
    }

    /**
     * Only hides the draft line on the view; the timeline is left as it is.
     */
    @Override
    public void clearList() {
        this.view.runWhenReady(() -> {
            this.view.hideDraftLine();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onChatItemsLoaded(List<? extends ChatItem> chatItems) {
        addMessages(chatItems);
    }

    /**
     * Counterpart of onStart. The presenter leaves the event bus before the interactor stops and
     * the adapter unregisters.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        this.interactor.onStop();
        detachBubbleTouch();
        getAdapter().pendingIds.clear();
        getAdapter().unregister();
    }

    @Subscribe
    public final void onNewMessage(OnSyncStateChanged event) {
        // State 0 reloads the chat, and the loaded items are added on the view. An update that
        // brings no items is ignored.
        if (event.state == 0) {
            new LoaderEventCommand(this.chatId, null, new LoaderEventCommand.Callback() {
                @Override
                public void onLoaded(Meta meta, List<? extends ChatItem> messages) {
                    ChatPresenter presenter = ChatPresenter.this;
                    presenter.view.runWhenReady(new ReloadMessagesAction(presenter, messages));
                }

                @Override
                public void onUpdated() {}
            }).execute();
        }
    }

    @Override
    public void onResume() {
        this.interactor.onResume();
        this.interactor.dismissDialogs();
    }

    /**
     * Registration is checked first, because the event bus throws when one subscriber registers
     * twice.
     */
    @Override
    public void onStart() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.interactor.onStart();
        getAdapter().register();
    }

    /**
     * Stops attachment playback and hides the options. The keyboard is hidden only when no
     * navigation screen is alive.
     */
    @Override
    public void dismissOverlays() {
        getAdapter().attachmentCache.stopPlayback();
        if (!NavigationView.isScreenAlive) {
            this.view.hideKeyboard();
        }
        this.view.hideOptions();
    }

    /**
     * Links the bound holder's observer to every timeline item with the same id. The loop walks a
     * copy, so edits to the list during it cannot break it. Errors are reported and printed.
     */
    @Override
    public synchronized void onViewHolderBound(MessageObserver updateObserver) {
        try {
            for (ChatItem item : new ArrayList<>(getMessages())) {
                if (item.getId() == updateObserver.getMessageId()) {
                    item.setChatAdaptedUpdateObserver(updateObserver);
                }
            }
        } catch (Exception e) {
            this.interactor.reportError("chat", e);
            e.printStackTrace();
        }
    }

    /**
     * For each contact, every message that mentions it, through its server mention ids or
     * KoinHolder.isMentioned, is reported as clicked and its id is added to failedIds. Any match
     * refreshes the adapter and posts a diff on the UI thread. If the draft message mentions any
     * contact, the attachment menu opens, the mentions are reset on the view, and the method
     * returns.
     */
    @Override
    public void showContacts(List<? extends Contact> contacts) {
        boolean needsUpdate = false;
        for (Contact contact : contacts) {
            for (ChatItem item : getMessages()) {
                if (item instanceof Message) {
                    Message message = (Message) item;
                    if (!ArraysKt.contains(IdParser.parseIds(message.getServerMentions()), contact.getId())
                            && !KoinHolder.isMentioned(message, contact.getId())) {
                        continue;
                    }
                    this.interactor.onMessageClicked(message.getId());
                    ChatAdapter adapter = getAdapter();
                    long id = message.getId();
                    adapter.failedIds.add(Long.valueOf(id));
                    needsUpdate = true;
                }
            }
        }
        if (needsUpdate) {
            ChatAdapter adapter = getAdapter();
            if (adapter != null) {
                adapter.refreshItems();
            }
            ChatAdapter adapter2 = getAdapter();
            adapter2.activity.runOnUiThread(new ChatDiffRunnable(adapter2));
        }
        Message draftMessage = this.interactor.getDraftMessage();
        if (draftMessage != null) {
            long[] mentionIds = IdParser.parseIds(draftMessage.getServerMentions());
            if (mentionIds.length != 0) {
                for (Contact contact : contacts) {
                    if (ArraysKt.contains(mentionIds, contact.getId())) {
                        this.interactor.showAttachmentMenu();
                        this.view.runWhenReady(new MentionsResetAction(this));
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void refreshToolbar() {
        updateToolbar();
    }

    /**
     * For this chat only: sets isTyping and switches a status 1 or 2 icon to its reset state.
     */
    @Subscribe
    public final void onNewMessage(OnVoiceRecorded event) {
        if (event.ticketId != this.chatId) {
            return;
        }
        this.isTyping = true;
        showFailedStatus();
    }

    /**
     * Event meta that is as new as the stored meta, or newer, replaces it and drives applyStatus,
     * and older event meta is ignored. When no meta is stored, the event's meta is always taken.
     * The archive check is queued in every case.
     */
    @Subscribe(sticky = true)
    public final void onNewMessage(OnTicketStatusChanged onNewChatMessage) {
        if (onNewChatMessage.ticket.getId() != this.chatId) {
            return;
        }
        if (EventLog.contains(this, onNewChatMessage)) {
            return;
        }
        Meta meta = getMeta();
        if (meta != null) {
            Meta currentMeta = getMeta();
            if (currentMeta.getLastUpdate() <= onNewChatMessage.ticket.getLastUpdate()) {
                this.interactor.setMeta(onNewChatMessage.ticket);
                applyStatus(onNewChatMessage.ticket.getStatusId());
            }
        } else {
            this.interactor.setMeta(onNewChatMessage.ticket);
            applyStatus(onNewChatMessage.ticket.getStatusId());
        }
        this.view.runWhenReady(new ArchivedStateAction(onNewChatMessage, this));
        EventLog.record(this, onNewChatMessage);
    }

    /**
     * Clears isTyping. The confirm state returns only when there is no last message id above 0.
     */
    @Subscribe
    public final void onNewMessage(OnVoiceDeleted event) {
        if (event.ticketId != this.chatId) {
            return;
        }
        this.isTyping = false;
        if (!(this.interactor.getLastMessageId() > 0L)) {
            showSuccessStatus();
        }
    }

    /**
     * Adds the event's single message to the timeline.
     */
    @Subscribe(sticky = true)
    public final void onNewMessage(OnTicketMemberChanged onNewChatMessage) {
        if (onNewChatMessage.ticketId != this.chatId) {
            return;
        }
        if (EventLog.contains(this, onNewChatMessage)) {
            return;
        }
        List<ChatItem> list = new ArrayList<>();
        list.add(onNewChatMessage.message);
        addMessages(list);
        EventLog.record(this, onNewChatMessage);
    }

    /**
     * Before the timeline changes, it saves a snapshot of the first visible position and the
     * scroll offset. Stored meta newer than the event's is kept and only the messages are added;
     * otherwise the meta is replaced and the chat reloads through onChatLoaded.
     */
    @Subscribe(sticky = true)
    public final void onNewMessage(OnNewMessage onNewMessage) {
        if (onNewMessage.meta.getId() != this.chatId) {
            return;
        }
        if (EventLog.contains(this, onNewMessage)) {
            return;
        }
        ScrollFabController scrollController = this.view.getScrollController();
        LinearLayoutManager manager = scrollController.getLayoutManager();
        scrollController.snapshot = new ScrollFabController.ScrollSnapshot(
                manager == null ? 0 : manager.findFirstVisibleItemPosition(), scrollController.scrollOffset);
        Meta meta = getMeta();
        if (meta != null) {
            Meta currentMeta = getMeta();
            if (currentMeta.getLastUpdate() > onNewMessage.meta.getLastUpdate()) {
                addMessages(onNewMessage.allTicketMessages);
            } else {
                this.interactor.setMeta(onNewMessage.meta);
                onChatLoaded(onNewMessage.meta, onNewMessage.allTicketMessages);
            }
        } else {
            this.interactor.setMeta(onNewMessage.meta);
            onChatLoaded(onNewMessage.meta, onNewMessage.allTicketMessages);
        }
        this.view.runWhenReady(() -> {
            if (this.isLoaded) {
                ScrollFabController controller = getScrollController(this);
                ScrollFabController.ScrollSnapshot snapshot = controller.snapshot;
                // stay at the bottom unless more than two messages arrived below the old position
                boolean stayAtBottom = true;
                if (snapshot != null) {
                    // The slice runs between the current last visible position and the snapshot
                    // position plus one, both clamped to 0; the Message items in it count as new.
                    int fromPosition = snapshot.lastVisibleElement + 1;
                    if (fromPosition < 0) {
                        fromPosition = 0;
                    }
                    LinearLayoutManager layoutManager = controller.getLayoutManager();
                    int lastVisible;
                    if (layoutManager == null) {
                        lastVisible = 0;
                    } else {
                        lastVisible = layoutManager.findLastVisibleItemPosition();
                    }
                    int toPosition = lastVisible < 0 ? 0 : lastVisible;
                    Iterable<?> newItems = KoinHolder.slice(controller.adapter.items, toPosition, fromPosition);
                    ArrayList<Object> newMessages = new ArrayList<>();
                    for (Object item : newItems) {
                        if (item instanceof Message) {
                            newMessages.add(item);
                        }
                    }
                    // With two or fewer new messages, the list stays at the bottom unless the
                    // saved offset plus the height of the view at position 0 is below minus
                    // scrollThreshold. Example: offset -500, height 200 and threshold 100 give
                    // -300 < -100, so the button shows.
                    if (newMessages.size() <= 2) {
                        int offset = snapshot.currentScroll;
                        LinearLayoutManager layoutManager1 = controller.getLayoutManager();
                        View firstView;
                        int height;
                        if (layoutManager1 != null && (firstView = layoutManager1.findViewByPosition(0)) != null) {
                            height = firstView.getHeight();
                        } else {
                            height = 0;
                        }
                        if (offset + height < -controller.scrollThreshold) {
                            stayAtBottom = false;
                        }
                    } else {
                        stayAtBottom = false;
                    }
                }
                // Leaving the bottom shows and animates the scroll button if it is not already
                // shown. Staying at the bottom hides it and clears the unread count, and so does a
                // screen that is not yet loaded.
                if (!stayAtBottom) {
                    if (!getScrollController(this).isShown()) {
                        getScrollController(this).show();
                        getScrollController(this).animateIn();
                    }
                } else {
                    getScrollController(this).hide();
                    getScrollController(this).resetUnread();
                }
            } else {
                getScrollController(this).hide();
                getScrollController(this).resetUnread();
            }
            return Unit.INSTANCE;
        });
        EventLog.record(this, onNewMessage);
    }

    /**
     * An Attachment item matches the delivered file by its id against the negated session id, by
     * the attachment id, or by preview id on either side. A matching item takes the preview id,
     * unless its own id equals that preview id, and takes the resolved URI. Exceptions during the
     * walk are dropped, and the event is still recorded.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public final void onNewMessage(OnBackgroundFileDelivered onNewMessage) {
        if (onNewMessage.resultAttach.getTicketId() != this.chatId) {
            return;
        }
        if (EventLog.contains(this, onNewMessage)) {
            return;
        }
        MessageTimeline timeline = this.messagesCombiner;
        try {
            for (ChatItem item : timeline.items) {
                if (!(item instanceof Attachment)) {
                    continue;
                }
                // Example: session id 7 matches the item whose id is -7.
                if (item.getId() != -onNewMessage.sessionId && onNewMessage.resultAttach.getAttachmentId() != item.getId()) {
                    if (onNewMessage.resultAttach.getPreviewId() == null) {
                        continue;
                    }
                    Long previewId = onNewMessage.resultAttach.getPreviewId();
                    long id = item.getId();
                    if ((previewId == null || previewId.longValue() != id)
                            && !Intrinsics.areEqual(onNewMessage.resultAttach.getPreviewId(), ((Attachment) item).getPreviewId())) {
                        continue;
                    }
                }
                Long previewId = onNewMessage.resultAttach.getPreviewId();
                long id = item.getId();
                if (previewId == null || previewId.longValue() != id) {
                    ((Attachment) item).setPreviewId(onNewMessage.resultAttach.getPreviewId());
                }
                ((Attachment) item).setDeviceFileUri(onNewMessage.resolvedUri.toString());
            }
        } catch (Exception e) {
        }
        EventLog.record(this, onNewMessage);
    }

    /**
     * Follows the same meta rule as OnNewMessage: older event meta only adds items, and otherwise
     * the meta is replaced, the chat reloads and dialogs are dismissed.
     */
    @Subscribe
    public final void onNewMessage(OnMetaLoadingCompleted event) {
        if (event.meta.getId() != this.chatId) {
            return;
        }
        Meta meta = getMeta();
        if (meta != null) {
            Meta currentMeta = getMeta();
            if (currentMeta.getLastUpdate() > event.meta.getLastUpdate()) {
                addMessages(event.items);
                return;
            }
        }
        this.interactor.setMeta(event.meta);
        onChatLoaded(event.meta, event.items);
        this.interactor.dismissDialogs();
    }

    /**
     * A notification tap releases any zoomed bubble.
     */
    @Subscribe
    public final void onNewMessage(OnInAppNotificationClick onMessage) {
        detachBubbleTouch();
    }

    /**
     * Adds the sent message only when it belongs to this chat; it is recorded in EventLog either
     * way.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public final void onNewMessage(OnBackgroundMessagesSent onNewMessage) {
        if (EventLog.contains(this, onNewMessage)) {
            return;
        }
        Message message = onNewMessage.message;
        if (message != null && message.getTicketId() == this.chatId) {
            Message message2 = onNewMessage.message;
            addMessages(CollectionsKt.listOf(message2));
        }
        EventLog.record(this, onNewMessage);
    }

    /**
     * Replaces the sending message with the delivered one. Items match when their message id
     * equals the local fake id or the delivered message's id.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public final void onNewMessage(OnBackgroundMessageDelivered event) {
        if (EventLog.contains(this, event)) {
            return;
        }
        Message deliveredMessage = event.message;
        if (deliveredMessage == null) {
            return;
        }
        if (deliveredMessage.getTicketId() == this.chatId) {
            MessageTimeline timeline = this.messagesCombiner;
            Message message = event.message;
            if (message != null) {
                long localId = event.fakeMessageId;
                long id = message.getId();
                int index = 0;
                for (ChatItem item : timeline.items) {
                    if (item.getMessageId() == localId || item.getMessageId() == id) {
                        if (item instanceof Message) {
                            // The Message item is swapped in place for the delivered message.
                            // setDelivered(0) is called on the old item, and its observer, if
                            // bound, is told of the update.
                            timeline.items.set(index, message);
                            ((Message) item).setDelivered(0);
                            MessageObserver chatAdaptedUpdateObserver = item.getChatAdaptedUpdateObserver();
                            if (chatAdaptedUpdateObserver != null) {
                                chatAdaptedUpdateObserver.onItemUpdated(item);
                            }
                        } else if (item instanceof BubbleDate) {
                            ChatItem bubble = timeline.items.get(index);
                            long oldTimestamp = bubble.getTimestamp();
                            long newTimestamp = message.getTimestamp();
                            timeline.items.set(index, new BubbleDate(message.getTimestamp(), bubble.getTicketId(), id,
                                    message.getSendTimestamp(), bubble.getUserId(),
                                    timeline.labelCache.getLabel(message.getTimestamp())));
                            timeline.bubbleController.replace(oldTimestamp, newTimestamp, timeline.labelCache.getLabel(newTimestamp));
                        } else if (item instanceof Attachment) {
                            timeline.messageIds.add(item.getId());
                            Long serverId = timeline.sessionIdProvider.getServerId(Math.abs(item.getId()));
                            if (serverId != null) {
                                Iterable<?> attachments = event.attachments;
                                Attachment match = null;
                                if (attachments != null) {
                                    for (Object candidate : attachments) {
                                        if (((Attachment) candidate).getId() == serverId.longValue()) {
                                            match = (Attachment) candidate;
                                            break;
                                        }
                                    }
                                }
                                if (match != null) {
                                    timeline.messageIds.add(match.getId());
                                    Attachment attachment = (Attachment) item;
                                    attachment.setDeviceFileUri(match.getDeviceFileUri());
                                    Attachment preview = match.getPreview();
                                    if ((preview == null ? null : preview.getDeviceFileUri()) != null) {
                                        Attachment ownPreview = attachment.getPreview();
                                        if (ownPreview != null) {
                                            String previewUri = null;
                                            Attachment matchPreview = match.getPreview();
                                            if (matchPreview != null) {
                                                previewUri = matchPreview.getDeviceFileUri();
                                            }
                                            ownPreview.setDeviceFileUri(previewUri);
                                        }
                                    }
                                }
                            }
                            item.setMessageId(id);
                            item.setTimestamp(message.getTimestamp());
                        }
                    }
                    index++;
                }
                // The delivered message's files join the list, which showed the sending message without them.
                timeline.updateItems(event.attachments);
            }
            // Whenever the message belongs to this chat, the id bounds are resorted and a diff is
            // posted on the UI thread.
            updateIdBounds();
            ChatAdapter adapter = getAdapter();
            adapter.activity.runOnUiThread(new ChatDiffRunnable(adapter));
        }
        EventLog.record(this, event);
    }

    /** Runs the toolbar and status refresh on the view. */
    public static final void postRefresh(ChatPresenter presenter) {
        presenter.view.runWhenReady(new ToolbarStatusRefreshAction(presenter));
    }

    /**
     * The back press as the chat screen hands it on: a zoomed bubble lets go first; else the chat
     * closes, opening the main screen when none is alive (the chat was opened from a notification).
     */
    public final void onBackNavigated() {
        if (detachBubbleTouch()) {
            return;
        }
        if (!NavigationView.isScreenAlive) {
            this.view.openNavigation();
        }
        this.view.finishScreen();
    }

    /** Once the screen has set the list's adapter: the timeline (at first the cached items) is shown in it. */
    public final void loadMessages() {
        notifyListChanged(this);
    }

    public final ChatActivityContract getView() {
        return this.view;
    }

    public final ChatViewContract getInteractor() {
        return this.interactor;
    }
}
