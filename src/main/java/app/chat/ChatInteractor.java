/*
 * Connects one ticket's chat screen to repositories and services looked up from Koin and to the
 * EventBus. It keeps the ticket's Meta, its first stored message, the loaded messages and
 * pendingIds, the ids still to be fetched. clearDraft runs a LoaderEventCommand whose onLoaded
 * keeps the newer meta, hands the items to the view, starts a background id load and drops arrived
 * ids from pendingIds. markMessagesRead asks ChainApi for up to 20 pending ids at a time, and
 * MessagesLoadedCallback removes those that arrive and calls markMessagesRead again until nothing
 * is pending. onStart listens for OnNewMessage, and onDestroy runs detach and dispose to undo the
 * registration, the handler tasks and the loader.
 */
package app.chat;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import android.net.Uri;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;
import android.os.Handler;
import android.os.Looper;

import app.crypto.CryptoService;
import app.cache.translit.AvatarUrlBuilder;
import app.chain.api.ChainApi;
import app.chain.api.ChainStore;
import app.chat.model.MetaCache;
import app.chat.model2.ChatItem;
import app.core.model.ValueCallback;
import app.core.result.DtoError;
import app.data.repository.DraftRepository;
import app.data.repository.MessageRepository;
import app.data.repository.MetaRepository;
import app.draft.callback.DraftCallback;
import app.event.model.OnNewMessage;
import app.events.EventLog;
import app.message.data.MessageStore;
import app.messaging.sender.DeadlineScheduler;
import app.permission.PermissionRequester;
import app.security.AppResourceAccess;
import app.session.send.TicketActions;
import app.settings2.AppSettings;
import app.ticket.format.AlarmTimeFormatter;
import app.ticket.loader2.ContactLoader;
import app.ticket.loader2.ContactsView2;
import app.ticket.loader2.LoaderEventCommand;

import app.di.KoinHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.MessageMap;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.PublicPGPKey;

public final class ChatInteractor extends AppResourceAccess implements ChatViewContract, org.koin.core.KoinComponent {
    /**
     * Created by clearDraft; dispose unregisters it from the EventBus and clears its callback so a
     * late load reaches nothing.
     */
    public LoaderEventCommand chatLoader;
    /**
     * Set to true by loadMessages(ValueCallback) before its thread starts; clearDraft's onLoaded
     * and updateDraftView start no second load while it is true.
     */
    public boolean isFetching;
    /**
     * First filled from meta's first-message id in the constructor, later from
     * findFirstMessageOfTicket whenever meta is replaced.
     */
    public Message lastMessage;
    /**
     * Null until a Meta is found. getTitle, getSubtitle, getDeadline and loadMessages treat null
     * as empty, while saveAttachment and markMessagesRead require it to be set.
     */
    public Meta meta;
    public final ChatListContract view;
    public final long ticketId;
    /**
     * Replaced by loadMessages(ValueCallback, ValueCallback); dismissDialogs takes author ids from
     * it.
     */
    public List<? extends Message> messages = new ArrayList();
    /**
     * Ids of the message items that handleMessages has seen; when removeReadOnFetch is set, they
     * are removed from pendingIds.
     */
    public final List<Long> newMessageIds = new ArrayList();
    /**
     * Ids still to be fetched. getDraftId, getSelectedId, markMessagesRead and
     * MessagesLoadedCallback read or change it while holding a lock on the list itself.
     */
    public List<Long> pendingIds = new ArrayList();
    /**
     * Bound to the looper of the constructing thread; clearDraft replaces it with a main-looper
     * handler, and detach sets it to null so later posts are skipped.
     */
    public Handler handler = new Handler();
    /**
     * Posted 3000 ms after each batch request in markMessagesRead; cancelPoll removes it.
     */
    public Runnable pollTask = new FooterRefreshRunnable(this);
    /**
     * Posted by MessagesLoadedCallback after a batch is shown; detach removes it.
     */
    public Runnable refreshTask = new ScrollToEndRunnable(this);
    /**
     * 0 after clearDraft's onLoaded or onResume, 1 after updateDraftView. Only 1 makes canReply
     * true, which makes markMessagesRead take the first 20 pending ids instead of the last 20.
     */
    public int fetchMode = 0;
    /**
     * When false, handleMessages still records ids but leaves pendingIds unchanged.
     */
    public boolean removeReadOnFetch = true;

    public ChatInteractor(ChatListContract view, long ticketId) {
        this.view = view;
        this.ticketId = ticketId;
        try {
            MetaRepository metaRepository = (MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null);
            this.meta = metaRepository.getMeta(ticketId);
            MessageRepository messageRepository = (MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null);
            // Throws NullPointerException when no Meta exists yet. The catch below absorbs it, so
            // meta and lastMessage stay unset until clearDraft's loader provides them.
            Intrinsics.checkNotNull(this.meta);
            this.lastMessage = messageRepository.getMessage(this.meta.getFirstMessageId());
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        // Registers the chat orchestrator for this interactor; dispose stops it.
        KoinHolder.getChatOrchestrator(this).register();
    }

    @Override // app.chat.ChatViewContract
    public void saveDraft(MessageDraft draft) {
        Intrinsics.checkNotNullParameter(draft, "draft");
        KoinHolder.getDraftRepository(this).saveDraft(draft);
    }

    @Override // app.chat.ChatViewContract
    public void dismissDialogs() {
        // Collects distinct user ids from the ticket's memberships and from the loaded messages.
        // The set removes duplicates, so member 5 who also wrote a message gives one id.
        List<Membership> memberships = KoinHolder.getDatabaseService(this).findAllMembershipsByTicketId(this.ticketId);
        final Set<Long> userIds = new HashSet<>();
        for (Membership member : memberships) {
            userIds.add(Long.valueOf(member.getUserId()));
        }
        for (Message msg : this.messages) {
            userIds.add(Long.valueOf(msg.getUserId()));
        }
        long[] userIdsArr = CollectionsKt.toLongArray(userIds);
        // With no ids, no contact load starts and the view is not called.
        if (userIdsArr.length == 0) {
            return;
        }
        new ContactLoader(true).load(System.currentTimeMillis(), userIdsArr, new ContactsView2() {
            @Override // app.ticket.loader2.ContactsView2
            public void showContacts(List<? extends Contact> users, List<? extends PublicPGPKey> keys) {
                Intrinsics.checkNotNullParameter(users, "users");
                Intrinsics.checkNotNullParameter(keys, "keys");
                ChatListContract chatListContract = ChatInteractor.this.view;
                if (chatListContract != null) {
                    // The view gets a new list holding the loaded contacts; group ids, empty
                    // results and errors are ignored.
                    chatListContract.showContacts(new ArrayList<>(users));
                }
            }

            @Override // app.ticket.loader2.ContactsView2
            public void showGroupIds(List<Long> deletedContactIds) {
                Intrinsics.checkNotNullParameter(deletedContactIds, "deletedContactIds");
            }

            @Override // app.ticket.loader2.ContactsView2
            public void showEmpty() {
            }

            @Override // app.ticket.loader2.ContactsView2
            public void onResult(DtoError error) {
                Intrinsics.checkNotNullParameter(error, "error");
            }
        });
    }

    @Override // app.chat.ChatViewContract
    public void showFailedStatus() {
        // Both callbacks only refresh the toolbar; the int passed to the one-argument form is read
        // and discarded.
        final class RetryAction extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                ChatListContract chatListContract = ChatInteractor.this.view;
                if (chatListContract != null) {
                    chatListContract.refreshToolbar();
                }
                return Unit.INSTANCE;
            }

            public RetryAction() {
                super(0);
            }
        }
        final class RetryIntAction extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                ((Number) o).intValue();
                ChatListContract chatListContract = ChatInteractor.this.view;
                if (chatListContract != null) {
                    chatListContract.refreshToolbar();
                }
                return Unit.INSTANCE;
            }

            public RetryIntAction() {
                super(1);
            }
        }
        final TicketActions service = (TicketActions) getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null);
        // Asks TicketActions to resume this ticket, and the toolbar is refreshed through whichever
        // callback it invokes.
        service.resumeTicket(this.ticketId, new RetryAction(), new RetryIntAction());
    }

    @Override // app.chat.ChatViewContract
    public void resendMessage(Message message) {
        Intrinsics.checkNotNullParameter(message, "message");
        KoinHolder.getTicketSyncOperations(this).sendMessage(message);
    }

    @Override // app.chat.ChatViewContract
    public void showSentStatus() {
        final class RetryAction extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                ChatListContract chatListContract = ChatInteractor.this.view;
                if (chatListContract != null) {
                    chatListContract.refreshToolbar();
                }
                return Unit.INSTANCE;
            }

            public RetryAction() {
                super(0);
            }
        }
        final class RetryIntAction extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                ((Number) o).intValue();
                ChatListContract chatListContract = ChatInteractor.this.view;
                if (chatListContract != null) {
                    chatListContract.refreshToolbar();
                }
                return Unit.INSTANCE;
            }

            public RetryIntAction() {
                super(1);
            }
        }
        final TicketActions service = (TicketActions) getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null);
        // Same pattern as showFailedStatus, but calls stopSync for this ticket.
        service.stopSync(this.ticketId, new RetryAction(), new RetryIntAction());
    }

    @Override // app.chat.ChatViewContract
    public boolean hasPrivateKey() {
        CryptoService jsCrypto = (CryptoService) getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null);
        return jsCrypto.isMasterPasswordSet();
    }

    @Override // app.chat.ChatViewContract
    public Set<Long> getReadersOf(long messageId) {
        return KoinHolder.getChatOrchestrator(this).findSessionIds(messageId);
    }

    @Override // app.chat.ChatViewContract
    public void sendMessage(long refId, String trimMessage, boolean discardUndelivered) {
        Intrinsics.checkNotNullParameter(trimMessage, "trimMessage");
        // While the DeadlineScheduler reports this ticket as scheduled, the text is dropped and no
        // message is created; scrollToMessage is what schedules it.
        if (KoinHolder.getDeadlineScheduler(this).isScheduled(this.ticketId)) {
            return;
        }
        KoinHolder.getTicketSyncOperations(this).createMessage(refId, this.ticketId, trimMessage, discardUndelivered);
    }

    @Override // app.chat.ChatViewContract
    public void clearDraft() {
        LoaderEventCommand loaderEventCommand;
        // Loads meta and chat items for the ticket; everything after loading happens in onLoaded.
        loaderEventCommand = new LoaderEventCommand(this.ticketId, null, new LoaderEventCommand.Callback() {
            @Override // app.ticket.loader2.LoaderEventCommand.Callback
            public void onUpdated() {
            }

            @Override // app.ticket.loader2.LoaderEventCommand.Callback
            public void onLoaded(Meta meta, List<? extends ChatItem> messages) {
                Meta meta2;
                Intrinsics.checkNotNullParameter(meta, "meta");
                Intrinsics.checkNotNullParameter(messages, "messages");
                if (ChatInteractor.this.meta == null) {
                    ChatInteractor.this.meta = meta;
                    MessageRepository messageRepository = (MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null);
                    ChatInteractor.this.lastMessage = messageRepository.findFirstMessageOfTicket(ChatInteractor.this.ticketId);
                } else {
                    meta2 = ChatInteractor.this.meta;
                    Intrinsics.checkNotNull(meta2);
                    // Keeps the newer meta: a stored lastUpdate of 100 is replaced by an incoming
                    // 100 or 120 but kept against 90. The view still receives the incoming meta
                    // either way.
                    if (meta2.getLastUpdate() <= meta.getLastUpdate()) {
                        ChatInteractor.this.meta = meta;
                        MessageRepository messageRepository2 = (MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null);
                        ChatInteractor.this.lastMessage = messageRepository2.findFirstMessageOfTicket(ChatInteractor.this.ticketId);
                    }
                }
                ChatListContract chatListContract = ChatInteractor.this.view;
                if (chatListContract != null) {
                    chatListContract.onChatLoaded(meta, messages);
                }
                // fetchMode 0 makes the later batches take the newest pending ids; no load starts
                // if one is already running.
                if (!ChatInteractor.this.isFetching) {
                    ChatInteractor.this.fetchMode = 0;
                    ChatInteractor.this.loadMessages(new ReloadListener(ChatInteractor.this));
                }
                ChatInteractor.this.handleMessages(messages);
                ChatInteractor chatInteractor = ChatInteractor.this;
                if (chatInteractor.hasUndecryptableMessages()) {
                    ChatListContract chatListContract2 = chatInteractor.view;
                    if (chatListContract2 != null) {
                        chatListContract2.dismissOverlays();
                    }
                }
                // Records this ticket as current in AppSettings after every load.
                chatInteractor.setTicket(chatInteractor.ticketId);
            }
        });
        this.chatLoader = loaderEventCommand;
        Intrinsics.checkNotNull(loaderEventCommand);
        loaderEventCommand.execute();
        // Replaced only after execute has been called; tasks posted earlier stay on the previous
        // handler.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override // app.chat.ChatViewContract
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        PermissionRequester permissionRequester = (PermissionRequester) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(PermissionRequester.class), null, null);
        permissionRequester.onRequestPermissionsResult(permissions, grantResults);
    }

    @Override // app.chat.ChatViewContract
    public void saveAttachment(Attachment attachment, Uri uri) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        Intrinsics.checkNotNullParameter(uri, "uri");
        ChainStore chainStore = (ChainStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null);
        long j = attachment.getTicketId();
        long id = attachment.getId();
        // Throws when meta is null, as does the source check below when the attachment has no
        // source; the secrecy flag comes from the ticket's meta, not from the attachment.
        Intrinsics.checkNotNull(this.meta);
        boolean isSecret = this.meta.getIsSecret();
        String source = attachment.getSource();
        Intrinsics.checkNotNull(source);
        String name = attachment.getName();
        Intrinsics.checkNotNullExpressionValue(name, "attachment.name");
        chainStore.saveAttachment(j, id, isSecret, source, name, uri);
    }

    @Override // app.chat.ChatViewContract
    public void showAttachmentMenu() {
        MetaCache.INSTANCE.updateState(this.ticketId, 1);
    }

    /**
     * Returns "" when meta is null, when the cached header is null or when refreshState throws.
     */
    @Override // app.chat.ChatViewContract
    public String getSubtitle() {
        if (this.meta == null) {
            return "";
        }
        try {
            String subtitle = MetaCache.INSTANCE.refreshState(this.meta).preparedHeader;
            if (subtitle != null) {
                return subtitle;
            }
        } catch (Exception ex) {
        }
        return "";
    }

    @Override // app.chat.ChatViewContract
    public String getTitle() {
        if (this.meta == null) {
            return "";
        }
        AvatarUrlBuilder buildTicketName = AvatarUrlBuilder.instance;
        // Built only from the fake id, so fakeId 42 gives "#42".
        return "#" + this.meta.getFakeId();
    }

    @Override // app.chat.ChatViewContract
    public boolean canReply() {
        // Decides which end of pendingIds markMessagesRead reads from.
        return this.fetchMode == 1;
    }

    @Override // app.chat.ChatViewContract
    public void resendAllFailed() {
        // Passes the ticket id to removeTicket of the sync operations.
        KoinHolder.getTicketSyncOperations(this).removeTicket(this.ticketId);
    }

    @Override // app.chat.ChatViewContract
    public Meta getMeta() {
        return this.meta;
    }

    @Override // app.chat.ChatViewContract
    public void setMeta(Meta meta) {
        Intrinsics.checkNotNullParameter(meta, "meta");
        updateMeta(meta);
    }

    public final void updateMeta(Meta meta) {
        this.meta = meta;
        MessageRepository messageRepository = (MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null);
        // Looks up the first message by the new meta's own id, not by ticketId.
        this.lastMessage = messageRepository.findFirstMessageOfTicket(meta.getId());
    }

    @Override // app.chat.ChatViewContract
    public List<Message> getMessages() {
        MessageRepository messageRepository = (MessageRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null);
        // Reads undelivered messages from the repository; the messages field is left unchanged.
        return messageRepository.findMessagesUndeliveredByTicketId(this.ticketId);
    }

    @Override // app.chat.ChatViewContract
    public Message getMessage(long messageId) {
        MessageRepository messageRepository = (MessageRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null);
        return messageRepository.getMessage(messageId);
    }

    @Override // app.chat.ChatViewContract
    public void refreshMeta() {
        Meta newMeta = KoinHolder.getMetaRepository(this).getMeta(this.ticketId);
        // A null result keeps the current meta and lastMessage.
        if (newMeta != null) {
            updateMeta(newMeta);
        }
    }

    @Override // app.chat.ChatViewContract
    public MessageDraft getDraft() {
        DraftRepository draftRepository = (DraftRepository) getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null);
        return draftRepository.getDraft(this.ticketId);
    }

    @Override // app.chat.ChatViewContract
    public void deleteMessage(long messageId) {
        AppSettings settings = (AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null);
        settings.removeFileRotate(messageId);
    }

    @Override // app.chat.ChatViewContract
    public long getDeadline() {
        Meta meta = this.meta;
        // 0 when no meta is loaded.
        return meta == null ? 0L : meta.getAlarmDate();
    }

    @Override // app.chat.ChatViewContract
    public long getLastMessageId() {
        MessageDraft lastMessage = getDraft();
        // Returns the draft's alarm date, or 0 when there is no draft.
        return lastMessage == null ? 0L : lastMessage.getAlarmDate();
    }

    @Override // app.chat.ChatViewContract
    public boolean hasUndecryptableMessages() {
        Meta m = this.meta;
        // areEqual makes a null meta count as not secret, so no crypto lookup happens.
        boolean isSecret = Intrinsics.areEqual(m == null ? null : Boolean.valueOf(m.getIsSecret()), Boolean.TRUE);
        if (isSecret) {
            CryptoService jsCrypto = (CryptoService) getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null);
            // Only a secret ticket whose key is missing counts.
            return !jsCrypto.isKeyAvailable(this.ticketId);
        }
        return false;
    }

    @Override // app.chat.ChatViewContract
    public void deleteMessage(long ticketId, long messageId) {
        DeadlineScheduler deadlineProcessor = (DeadlineScheduler) getKoin().get(Reflection.getOrCreateKotlinClass(DeadlineScheduler.class), null, null);
        // Only the deadline for messageId is removed.
        deadlineProcessor.removeMessage(messageId);
        KoinHolder.getTicketSyncOperations(this).updateMessage(ticketId, messageId);
    }

    @Override // app.chat.ChatViewContract
    public long getNextId(long nextId) {
        DatabaseService databaseService = (DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
        MessageMap messageMap = databaseService.findMessageMapById(nextId);
        // Returns the message map's create timestamp, or 0 when no map has that id.
        return messageMap == null ? 0L : messageMap.getCreateTimestamp();
    }

    @Override // app.chat.ChatViewContract
    public void setTicket(long id) {
        AppSettings settings = (AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null);
        settings.setCurrentTicketId(id);
    }

    @Override // app.chat.ChatViewContract
    public boolean hasMoreMessages() {
        // True while any id is still waiting to be fetched.
        return !this.pendingIds.isEmpty();
    }

    @Override // app.chat.ChatViewContract
    public Message getLastMessage() {
        return this.lastMessage;
    }

    @Override // app.chat.ChatViewContract
    public void scrollToBottom() {
        DraftCallback iCtx = (DraftCallback) getKoin().get(Reflection.getOrCreateKotlinClass(DraftCallback.class), null, null);
        // Passes null to deleteDraft of the DraftCallback.
        iCtx.deleteDraft(null);
    }

    @Override // app.chat.ChatViewContract
    public void removeMessage(long currentId) {
        MessageStore messageStore = (MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null);
        // Deletes the group with this id through the MessageStore.
        messageStore.deleteGroup(currentId);
    }

    @Override // app.chat.ChatViewContract
    public void scrollToMessage(long id) {
        // After this, sendMessage ignores new text for the ticket for as long as the scheduler
        // reports it.
        KoinHolder.getDeadlineScheduler(this).schedule(this.ticketId, id, null, null);
    }

    @Override // app.chat.ChatViewContract
    public Long findPrevId(long messageId) {
        // Returns whatever attachment id the orchestrator holds for this message, which may be
        // null.
        return KoinHolder.getChatOrchestrator(this).findAttachmentId(messageId);
    }

    @Override // app.chat.ChatViewContract
    public void loadMessages(ValueCallback<Meta> metaCallback, ValueCallback<List<Message>> messagesCallback) {
        // Does nothing without meta. Otherwise the view's list is cleared before both callbacks
        // run, so they must refill it.
        if (this.meta != null) {
            if (this.view != null) {
                this.view.clearList();
            }
            metaCallback.accept(this.meta);
            MessageRepository messageRepository = (MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null);
            List<Message> list = messageRepository.findMessagesByTicketId(this.ticketId);
            this.messages = list;
            messagesCallback.accept(list);
            // A secret ticket whose key is missing also gets its overlays dismissed.
            if (hasUndecryptableMessages()) {
                if (this.view != null) {
                    this.view.dismissOverlays();
                }
            }
            setTicket(this.ticketId);
        }
    }

    @Override // app.chat.ChatViewContract
    public void updateDraftView() {
        // Set before the load so the batches that follow take pending ids from the start.
        this.fetchMode = 1;
        if (!this.isFetching) {
            loadMessages(new MessagesLoadedListener(this));
        }
    }

    @Override // app.chat.ChatViewContract
    public String getDeadlineText() {
        Meta meta = this.meta;
        AlarmTimeFormatter dateFormatter = AlarmTimeFormatter.INSTANCE;
        // meta is passed even when null; the null case is left to the formatter.
        return AlarmTimeFormatter.format(dateFormatter, meta, null, 2);
    }

    @Override // app.chat.ChatViewContract
    public Long getDraftId() {
        Long draftId;
        synchronized (this.pendingIds) {
            if (this.pendingIds.size() == 0) {
                draftId = null;
            } else {
                // The first pending id, or null when none are pending; getSelectedId below returns
                // the last one.
                draftId = this.pendingIds.get(0);
            }
        }
        return draftId;
    }

    @Override // app.chat.ChatViewContract
    public Long getSelectedId() {
        Long valueOf;
        synchronized (this.pendingIds) {
            if (this.pendingIds.size() == 0) {
                valueOf = null;
            } else {
                valueOf = this.pendingIds.get(this.pendingIds.size() - 1);
            }
        }
        return valueOf;
    }

    @Override // app.chat.ChatViewContract
    public void detach() {
        final EventBus bus = EventBus.getDefault();
        bus.unregister(this);
        // Removes both tasks and then clears the fields; markMessagesRead and
        // MessagesLoadedCallback check them for null, so late callbacks post nothing.
        if (this.handler != null) {
            cancelPoll();
            if (this.refreshTask != null) {
                final Handler handler = this.handler;
                if (handler != null) {
                    handler.removeCallbacks(this.refreshTask);
                }
            }
        }
        this.pollTask = null;
        this.refreshTask = null;
        this.handler = null;
    }

    @Override // app.chat.ChatViewContract
    public void dispose() {
        LoaderEventCommand loaderEventCommand;
        final EventBus bus;
        loaderEventCommand = this.chatLoader;
        // Without a loader, only the orchestrator is stopped.
        if (loaderEventCommand != null) {
            bus = EventBus.getDefault();
            bus.unregister(loaderEventCommand);
            loaderEventCommand.callback = null;
        }
        KoinHolder.getChatOrchestrator(this).stop();
    }

    public final void markMessagesRead() {
        long[] arr;
        // Checked without the lock; with nothing pending, the view shows loading and no request is
        // made.
        if (this.pendingIds.size() == 0) {
            if (this.view != null) {
                this.view.showLoading();
            }
            return;
        }
        // Takes at most 20 pending ids, from the start when replying, otherwise from the end.
        synchronized (this.pendingIds) {
            // With 50 pending and canReply false: idx 30 and idx22 50, so the ids at indexes 30 to
            // 49 are taken. With canReply true, indexes 0 to 19 are taken. With 5 pending, indexes
            // 0 to 4 are taken either way.
            final int idx = canReply() ? 0 : Math.max(0, this.pendingIds.size() - 20);
            final int idx22 = canReply() ? Math.min(20, this.pendingIds.size()) : this.pendingIds.size();
            arr = new long[idx22 - idx];
            int i = idx;
            if (idx < idx22) {
                int index = 0;
                while (true) {
                    int i2 = index + 1;
                    int i3 = i + 1;
                    arr[index] = this.pendingIds.get(i).longValue();
                    if (i3 >= idx22) {
                        break;
                    }
                    index = i2;
                    i = i3;
                }
            }
        }
        // Empty only if pendingIds was emptied after the unlocked check above.
        if (arr.length == 0) {
            return;
        }
        try {
            // The poll fires after 3 s unless cancelPoll removes it first, as
            // MessagesLoadedCallback and handleMessages do.
            Runnable runnable = this.pollTask;
            if (runnable != null) {
                Handler handler = this.handler;
                if (handler != null) {
                    handler.postDelayed(runnable, 3000L);
                }
            }
            ChainApi chainApi = (ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
            Intrinsics.checkNotNull(this.meta);
            long groupId = this.meta.getGroupId();
            MessagesLoadedCallback function = new MessagesLoadedCallback(this);
            LoadErrorCallback handler3 = new LoadErrorCallback(this);
            // Success goes to MessagesLoadedCallback, which continues with the next batch; failure
            // goes to LoadErrorCallback. Exceptions, including a null meta, are swallowed, so no
            // request is made.
            chainApi.fetchMessagesTop(groupId, arr, 0L, function, handler3);
        } catch (Exception ex) {
        }
    }

    public List<ChatItem> getAllChatMessages() {
        DatabaseService databaseService = (DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
        List<ChatItem> unorderedAdaptedMessages = databaseService.getAllUnorderedChatAdaptedByTicketId(this.ticketId);
        Intrinsics.checkNotNullExpressionValue(unorderedAdaptedMessages, "get<DatabaseService>().getAllUnorderedChatAdaptedByTicketId(ticketId)");
        return unorderedAdaptedMessages;
    }

    @Override // app.chat.ChatViewContract
    public void onResume() {
        if (this.meta == null) {
            return;
        }
        this.fetchMode = 0;
        // Unlike updateDraftView, this starts a load even when isFetching is already set.
        loadMessages(new UpdateListListener(this));
    }

    public final void cancelPoll() {
        // Safe to call after detach, because both fields are checked for null.
        Runnable runnable = this.pollTask;
        if (runnable != null) {
            Handler handler = this.handler;
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
        }
    }

    public final void handleMessages(List<? extends ChatItem> messages) {
        for (ChatItem it : messages) {
            // Only items that are messages count. Items 7 (message) and 8 (attachment) add only 7,
            // and pending [5, 7, 9] becomes [5, 9].
            if (it.isMessage()) {
                this.newMessageIds.add(Long.valueOf(it.getId()));
            }
        }
        if (this.removeReadOnFetch) {
            this.pendingIds.removeAll(this.newMessageIds);
        }
        // If nothing is left pending, the view shows loading and the scheduled poll is removed.
        if (!refreshPendingState()) {
            cancelPoll();
        }
    }

    public final boolean refreshPendingState() {
        // Reports the last pending id to the view and returns true. Otherwise it shows loading and
        // returns false, which lets callers cancel the poll.
        if (this.pendingIds.size() > 0) {
            if (this.view != null) {
                this.view.onMessageRead(((Number) CollectionsKt.last(this.pendingIds)).longValue());
            }
            return true;
        }
        if (this.view != null) {
            this.view.showLoading();
        }
        return false;
    }

    @Subscribe(sticky = true)
    public final void onNewMessage(OnNewMessage event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Events for other tickets are ignored.
        if (event.meta.getId() != this.ticketId) {
            return;
        }
        final EventLog eventLog = EventLog.INSTANCE;
        // A sticky event is delivered again on each registration; EventLog keeps the same event
        // from being handled twice.
        if (EventLog.contains(this, event)) {
            return;
        }
        handleMessages(event.allTicketMessages);
        EventLog.record(this, event);
    }

    @Override // app.chat.ChatViewContract
    public void onStart() {
        final EventBus bus = EventBus.getDefault();
        // EventBus rejects a second registration of the same subscriber, so registration happens
        // only when needed.
        if (!bus.isRegistered(this)) {
            final EventBus bus2 = EventBus.getDefault();
            bus2.register(this);
        }
    }

    @Override // app.chat.ChatViewContract
    public void onMessageClicked(long messageId) {
        MessageStore messageStore = (MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null);
        messageStore.setPosition(messageId);
    }

    public void clearDeadlines() {
        DeadlineScheduler deadlineProcessor = (DeadlineScheduler) getKoin().get(Reflection.getOrCreateKotlinClass(DeadlineScheduler.class), null, null);
        // Passes the ticket id to the scheduler's removeMessage.
        deadlineProcessor.removeMessage(this.ticketId);
    }

    public final void loadMessages(ValueCallback<List<Long>> messagesCallback) {
        // Set on the calling thread before the worker starts, so a check right after this call
        // already sees the load.
        this.isFetching = true;
        new Thread(new LoadUnloadedIdsRunnable(this, messagesCallback)).start();
    }

    @Override
    public Message getCurrentMessage() {
        return getLastMessage();
    }

    @Override
    public void onMessageLongClicked(long messageId) {
        removeMessage(messageId);
    }

    @Override
    public boolean isVisible() {
        // Only a ChatPresenter view counts, and only while its activity is at least STARTED.
        if (!(this.view instanceof ChatPresenter)) {
            return false;
        }
        AppCompatActivity activity = ((ChatPresenter) this.view).view.getActivity();
        return activity != null && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    @Override
    public boolean isAtEnd() {
        // True when the presenter's first visible position is 0 or less.
        return this.view instanceof ChatPresenter && ((ChatPresenter) this.view).view.getFirstVisiblePosition() <= 0;
    }

    /** The presenter's onDestroy (through release): the interactor leaves the bus, its polls and its loader. */
    @Override
    public void onDestroy() {
        detach();
        dispose();
    }

    /** Before the cached items are read: the interactor listens again (the last new-message event comes back). */
    public final void restoreState() {
        onStart();
    }

    /** The ticket's stored messages and attachments, in no order. */
    public final List<ChatItem> getCachedItems() {
        return getAllChatMessages();
    }

    /** Set once the ids of the ticket's unloaded messages are known. */
    public boolean isLoaded;

    /** The fallback poll: the next batch of pending messages is asked for again. */
    public final void refreshFooter() {
        markMessagesRead();
    }
}
