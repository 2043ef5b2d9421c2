/*
 * Singleton that carries out ticket actions such as status changes, deferrals, member changes,
 * deletions and resends. A status change with confirmation goes through the dialog form of
 * sendDraft, whose positive button runs SendAction. SendAction calls the four-argument sendDraft,
 * which posts any valid draft as message chunks and only then updates the status through ChainApi.
 * That update waits for delivery: it is stored in pendingCallbacks under the negated timestamp of
 * the last chunk, and onNewMessage, subscribed on the EventBus, runs it when a matching delivery
 * event arrives. Services are resolved from the global Koin container at each call.
 */
package app.session.send;

import android.content.Context;
import org.koin.java.KoinJavaComponent;

import app.async.UiThreads;
import app.chain.api.ChainApi;
import app.chat.send.TicketSyncOperations;
import app.context.ContextProvider;
import app.core.MessageSplitter;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.data.repository.DraftRepository;
import app.data.repository.MessageRepository;
import app.dialog.DialogBuilder;
import app.events.background.OnBackgroundMessageDelivered;
import app.theme.api.ResourceService;
import app.di.KoinHolder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.LinkedHashMap;
import java.util.Map;

import org.talnefen.messenger.database.database.MessageDraft;

import app.cache.membership.SetMembershipStatus;
import app.chain.api.ChainRequest;
import app.core.ThemeStyleResolver;
import app.messaging.sender.DeadlineScheduler;
import app.data.repository.MetaRepository;
import app.media.upload.queue.model.item.UploadHandle;
import app.settings2.AppSettings;
import app.ticket.loader2.TicketMessageSync;
import kotlin.jvm.functions.Function2;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

public final class MessageSender implements KoinComponent, TicketActions {
    public static final MessageSender INSTANCE = new MessageSender();
    /**
     * Update actions waiting for a delivered message, keyed by the negated timestamp of a draft's
     * last chunk. Entries are removed when they run, and the EventBus subscription ends once the
     * map is empty. The map is static, so sends for several tickets share it.
     */
    public static Map<Long, Function0<Unit>> pendingCallbacks = new LinkedHashMap<>();

    /**
     * Asks for confirmation, then sends the draft message and advances the ticket step.
     */
    public final void sendDraft(int themeResId, long ticketId, int status, Function0<Unit> onSuccess,
                                Function1<? super Integer, Unit> onError) {
        // A ticket that the membership checker reports as blocked gets no action at all, and
        // neither callback runs.
        if (KoinHolder.getTicketMembershipChecker(this).isBlocked(ticketId)) {
            return;
        }
        boolean empty = ((MessageRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null))
                .findMessagesUndeliveredByTicketId(ticketId).isEmpty();
        // Undelivered messages on the ticket stop the status change with a toast, so the status is
        // not changed while earlier messages of the ticket are still pending.
        if (!empty) {
            Context context = ((ContextProvider) getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null))
                    .getContext();
            String message = ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                    .getString("hasUndeliveredMessages");
            UiThreads.runOnUiThread(context, new ShowToastAction(message));
            return;
        }
        // Status 3 uses the "successTickedConfirm" title; any other status, such as 4 from
        // pauseTicket, uses "toFailTicket".
        boolean messageIsValid = status == 3;
        Context context = ((ContextProvider) getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null))
                .getContext();
        DialogBuilder dialog = new DialogBuilder(context, themeResId);
        ResourceService resources;
        String titleKey;
        if (messageIsValid) {
            resources = (ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null);
            titleKey = "successTickedConfirm";
        } else {
            resources = (ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null);
            titleKey = "toFailTicket";
        }
        dialog.title = resources.getString(titleKey);
        // The positive button runs SendAction, which calls the four-argument sendDraft with
        // callbacks that update the local records on success.
        DialogBuilder.withPositiveButton$default(dialog,
                ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getString("ok"),
                null, new SendAction(ticketId, status, onSuccess, onError), 2);
        // The negative button gets no action, so cancelling leaves the ticket and its draft
        // untouched.
        DialogBuilder.withNegativeButton$default(dialog,
                ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getString("cancelThis"),
                null, null, 6);
        dialog.show();
    }

    /**
     * Does not ask for confirmation; callers such as SendAction run it after the dialog, or
     * directly for stopSync and resumeTicket.
     */
    public final void sendDraft(long ticketId, int status, JsonFunction onSuccess, JsonCallback onError) {
        if (KoinHolder.getTicketMembershipChecker(this).isBlocked(ticketId)) {
            return;
        }
        MessageDraft draft = ((DraftRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null))
                .getDraft(ticketId);
        // Only a present and valid draft is sent first; otherwise ChainApi.updateTicket is called
        // at once with the given callbacks, and nothing waits for delivery.
        if (draft != null && draft.isValid(AlwaysTrueCondition.INSTANCE)) {
            // Registration happens before any chunk is created so that onNewMessage can see the
            // deliveries; the check matters because EventBus throws when the same subscriber
            // registers twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            String message = draft.getMessage();
            // Provisional negative key that holds the update action until the last chunk's key is
            // known; for example, a clock reading of 1000 gives the key -1000.
            long tmpId = -System.currentTimeMillis();
            pendingCallbacks.put(tmpId, new SendRetryAction(0, status, ticketId, onSuccess, onError));
            // The draft text is split with a limit of 7000 and each part becomes its own message;
            // only the last part carries the status update.
            String[] messageChunks = MessageSplitter.INSTANCE.split(message, 7000);
            int chunkCount = messageChunks.length;
            long lastTimestamp = 0;
            for (int index = 0; index < chunkCount; index++) {
                String chunk = messageChunks[index];
                // With a single chunk, the first pass is also the last, so the action is rekeyed
                // right away.
                boolean isLastChunk = index == chunkCount - 1;
                // Each chunk's creation time, kept later than the previous chunk's, doubles as its
                // id. The last chunk's id, negated, becomes the callback key.
                long messageTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
                // Example: two chunks made in the same millisecond 5000 get 5000 and 5001, so
                // their ids stay distinct and increasing.
                lastTimestamp = messageTimestamp;
                if (isLastChunk) {
                    // the pending callback is keyed by the negated timestamp of the last chunk
                    Function0<Unit> callback = pendingCallbacks.remove(Long.valueOf(tmpId));
                    // If the provisional entry is missing, a new update action with mode 1 is
                    // made, so the status update still waits on the last chunk.
                    if (callback == null) {
                        callback = new SendRetryAction(1, status, ticketId, onSuccess, onError);
                    }
                    // Example: with chunks stamped 5000 and 5001, the action is stored under
                    // -5001, which onNewMessage later matches against an event's fakeMessageId.
                    pendingCallbacks.put(-messageTimestamp, callback);
                }
                ((TicketSyncOperations) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TicketSyncOperations.class), null, null))
                        .createMessage(messageTimestamp, ticketId, chunk, isLastChunk);
            }
        } else {
            ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null))
                    .updateTicket(ticketId, status, null, onSuccess, onError);
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Subscribe
    public final void onNewMessage(OnBackgroundMessageDelivered event) {
        // Events with no message are ignored and leave any stored action in place.
        if (event.message == null) {
            return;
        }
        // Only an event whose fakeMessageId matches a stored key fires an action; the entry is
        // removed before it runs, so each stored action runs at most once.
        if (pendingCallbacks.containsKey(event.fakeMessageId)) {
            Function0<Unit> callback = pendingCallbacks.remove(Long.valueOf(event.fakeMessageId));
            if (callback != null) {
                callback.invoke();
                // Unregistering only once the map is empty keeps other pending sends listening for
                // their deliveries.
                if (pendingCallbacks.isEmpty()) {
                    EventBus.getDefault().unregister(this);
                }
            }
        }
    }

    // TicketActions: the ticket's status changes, deadline steps and members, sent through ChainApi
    // (ticket/update, ticket/delete, ticket/add_user, ticket/del_user) by the steps of this package.

    /** Complete: asks, sends the draft as the last comment, then status 3. */
    @Override
    public void closeTicket(long ticketId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError) {
        // The theme resource id from ThemeStyleResolver styles the confirmation dialog.
        sendDraft(ThemeStyleResolver.INSTANCE.getThemeResId(), ticketId, 3, onSuccess, onError);
    }

    /** Failed: asks, sends the draft as the last comment, then status 4. */
    @Override
    public void pauseTicket(long ticketId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError) {
        sendDraft(ThemeStyleResolver.INSTANCE.getThemeResId(), ticketId, 4, onSuccess, onError);
    }

    /** Confirms a ticket reported done (status 3) without asking. */
    @Override
    public void stopSync(long ticketId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError) {
        // Same path as the dialog's positive button, without the confirmation.
        new SendAction(ticketId, 3, onSuccess, onError).invoke();
    }

    /** Confirms a ticket reported failed (status 4) without asking. */
    @Override
    public void resumeTicket(long ticketId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError) {
        new SendAction(ticketId, 4, onSuccess, onError).invoke();
    }

    /** Resume: back to status 0 with no delay. */
    @Override
    public void restartTicket(long ticketId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError) {
        new ScheduleRetryAction(ticketId, new SuccessMetaHandler(ticketId, onSuccess), new ErrorCodeForwarder(onError)).invoke();
    }

    /** Defers the ticket by the given number of days (status 5). */
    @Override
    public void updateProgress(long ticketId, int days, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError) {
        // The day count goes to TicketScheduler unchanged; postpone below reuses the same call
        // with the value 111.
        TicketScheduler.INSTANCE.schedule(ticketId, days, onSuccess, onError);
    }

    /** Defers the ticket until the next message (status 6). */
    @Override
    public void postpone(long ticketId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError) {
        TicketScheduler.INSTANCE.schedule(ticketId, 111, onSuccess, onError);
    }

    /** Defers the ticket by one day. */
    @Override
    public void resend(long ticketId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError) {
        new RetryScheduleStep(ticketId, onSuccess, onError).invoke(0);
    }

    /** Delete (the author): ticket/delete, then the ticket's data here. */
    @Override
    public void retryUpload(long ticketId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError) {
        new TicketCleanupTask(ticketId, onSuccess, onError).invoke();
    }

    /** Close (the author): status -1, then the ticket's data here. */
    @Override
    public void syncByIdWithMembers(long ticketId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError) {
        new TicketStartTask(ticketId, onSuccess, onError).invoke();
    }

    /** Leave (a member): removes the own user from the ticket, then the ticket's data here. */
    @Override
    public void syncTicket(long ticketId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError) {
        // The own user id, read from the app settings, is the member removed from the ticket.
        long userId = ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getUserId();
        // State 1 is recorded for the ticket in RequestStates before the request goes out. The
        // request takes the next value of the shared ChainRequest sequence, which is incremented
        // before use.
        RequestStates.states.put(ticketId, 1);
        ((ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null))
                .deleteTicketUser(ticketId, userId, new TicketSuccessCallback(ticketId, onSuccess), new TicketErrorCallback(ticketId, onError),
                        new ChainRequest(++ChainRequest.sequence, 1));
    }

    /** A draft ticket that was never sent: its data here only. */
    @Override
    public void archiveTicket(long ticketId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError) {
        new DeleteTicketTask(ticketId, onSuccess).invoke();
    }

    /** Removes a member (ticket/del_user); the membership waits as status 4 until the answer. */
    @Override
    public void uploadAttachment(long ticketId, long userId, Function0<ChainRequest> requestProvider, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError) {
        // The local membership change is queued before the request is sent, and requestProvider is
        // invoked once here to build the request. Both callbacks get the ticket and user ids.
        KoinHolder.queryMembership(this, new SetMembershipStatus.FourthStatusUpdate(ticketId, userId));
        ((ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null))
                .deleteTicketUser(ticketId, userId, new RetrySendSuccessCallback(ticketId, userId, onSuccess),
                        new RetrySendErrorCallback(ticketId, userId, onError), requestProvider.invoke());
    }

    /**
     * Adds a member (ticket/add_user) with the ticket key encrypted for them (null for an open
     * ticket); the membership waits as status 3 until the answer.
     */
    @Override
    public void createAttachment(long ticketId, long userId, String key, Function0<ChainRequest> requestProvider, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError) {
        // The key is passed to addTicketUser unchanged, and requestProvider is invoked once per
        // call to build the request.
        KoinHolder.queryMembership(this, new SetMembershipStatus.PendingStatusUpdate(ticketId, userId));
        ((ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null))
                .addTicketUser(ticketId, userId, key, new MessageSendSuccessCallback(ticketId, userId, onSuccess),
                        new MessageSendErrorCallback(ticketId, userId, onError), requestProvider.invoke());
    }

    @Override
    public boolean addContactToTicket(Contact contact, long ticketId) {
        // Only queries: the membership checker's contains result for this contact and ticket is
        // returned as is, and nothing is changed.
        return KoinHolder.getTicketMembershipChecker(this).contains(contact, ticketId);
    }

    /** Sends a stored message again; onSuccess gets it once it is queued. */
    @Override
    public void sendMessage(long messageId, long ticketId, Function2<? super Message, ? super Long, Unit> onSuccess, Function1<? super Integer, Unit> onError) {
        Message message = ((MessageRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).getMessage(messageId);
        // A message id with no stored message reports error code 3 to onError, if given, and
        // nothing is sent.
        if (message == null) {
            if (onError != null) {
                onError.invoke(3);
            }
            return;
        }
        ((TicketSyncOperations) getKoin().get(Reflection.getOrCreateKotlinClass(TicketSyncOperations.class), null, null)).sendMessage(message);
        // MessageCallback prepares a message sync before onSuccess receives the message and the
        // ticket id.
        new MessageCallback(onSuccess).invoke(message, ticketId);
    }

    /** Sends the ticket's draft as a new ticket again. */
    @Override
    public void resendTicket(long ticketId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError) {
        MessageDraft draft = ((DraftRepository) getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).getDraft(ticketId);
        // A ticket with no draft reports the same error code 3, and onSuccess is not called.
        if (draft == null) {
            if (onError != null) {
                onError.invoke(3);
            }
            return;
        }
        ((DeadlineScheduler) getKoin().get(Reflection.getOrCreateKotlinClass(DeadlineScheduler.class), null, null)).saveDraft(draft, true);
        // saveDraft receives true as its second argument; onSuccess runs right after it returns,
        // without waiting for any server reply.
        if (onSuccess != null) {
            onSuccess.invoke();
        }
    }

    /** Asks the server for the ticket's messages. */
    @Override
    public void refreshTicket(long ticketId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onError) {
        // onSuccess is invoked right after prepareGroup returns.
        new TicketMessageSync(false, 1).prepareGroup(System.currentTimeMillis());
        if (onSuccess != null) {
            onSuccess.invoke();
        }
    }

    @Override
    public UploadHandle prepareUpload(long uploadId, Function1<? super Long, Unit> callback) {
        // Only wraps the id and callback in an UploadHandle; no upload starts here.
        return new UploadHandle(uploadId, callback);
    }

    /** An open ticket: neither done, failed, archived nor deferred. */
    @Override
    public boolean isTicketActive(long ticketId) {
        Meta meta = ((MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(ticketId);
        // A ticket with no stored Meta counts as not active.
        return meta != null && meta.isImplementing();
    }

    @Override
    public boolean isAlarmSet(Meta meta) {
        // An alarm date of zero or less means no alarm, and a null meta also gives false.
        return meta != null && meta.getAlarmDate() > 0;
    }

    @Override
    public boolean hasPendingAlarm(Meta meta) {
        // Example: an alarm set for an hour ago counts as set but not pending, since its date is
        // not later than now.
        return isAlarmSet(meta) && meta.getAlarmDate() > System.currentTimeMillis();
    }

    @Override
    public boolean canFail(Meta meta) {
        // Only a meta that is implementing or delayed can fail, and a null meta gives false.
        return meta != null && (meta.isImplementing() || meta.isDelayed());
    }

    @Override
    public boolean isGroup(Meta meta) {
        // A group id above zero marks a group ticket; zero or a negative value does not.
        return meta != null && meta.getGroupId() > 0;
    }
}
