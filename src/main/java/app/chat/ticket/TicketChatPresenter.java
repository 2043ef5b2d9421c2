/*
 * Backs the screen for one ticket. It loads the ticket's Meta through MetaRepository when built
 * and again on onRetry, and answers the view's queries (title, subtitle, alarm date, editability,
 * members) from that cached Meta and from services it resolves through Koin. User actions such as
 * close, pause, postpone, restart, sync, retry, progress and deadline go to TicketActions or
 * DeadlineScheduler. Each action carries a success callback plus the shared onAction error
 * handler. Success callbacks report through the nullable listener and may post sticky EventBus
 * events, and the removal paths also delete the ticket's files and database rows.
 */
package app.chat.ticket;

import app.crypto.CryptoService;
import org.koin.java.KoinJavaComponent;
import app.cache.translit.AvatarUrlBuilder;
import app.chain.api.ChainRequest;
import app.chat.model.MetaCache;
import app.core.contacts.ContactSorter;
import app.data.repository.MetaRepository;
import app.event.model.OnTicketDelay;
import app.event.model.OnTicketRemoved;
import app.event.model.OnTicketRestored;
import app.filecache.store.FileStore;
import app.security.AppResourceAccess;
import app.session.send.TicketActions;
import app.ticket.format.AlarmTimeFormatter;

import app.di.KoinHolder;
import org.greenrobot.eventbus.EventBus;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.messaging.sender.DeadlineScheduler;
import app.session.send.DatePickCallback;
import app.session.send.DeadlineCalculator;
import app.session.send.DeadlineFailureHandler;
import app.ui.picker.PickerPopup;
import java.util.Date;
import kotlin.jvm.functions.Function2;
import org.talnefen.messenger.database.database.Message;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.reflect.KClass;

/**
 * Presenter for the details and actions of a single ticket.
 */
public class TicketChatPresenter extends AppResourceAccess implements ContactDetailView, KoinComponent {
    /**
     * Receives navigation, result and error callbacks; it may be null, so every use below is
     * guarded.
     */
    public final ActivityActions listener;
    public final long ticketId;

    /**
     * Shared error handler handed to every TicketActions call and to DeadlineFailureHandler; it is
     * assigned last in the constructor, so it is still null while the initial onRetry runs.
     */
    public final Function1<Integer, Unit> onAction;
    /**
     * Cached ticket metadata, replaced by onRetry; when the repository has no entry it is null and
     * the getters fall back to 0, "" or false.
     */
    public Meta meta;

    public TicketChatPresenter(ActivityActions listener, long ticketId) {
        this.listener = listener;
        this.ticketId = ticketId;
        // Loads meta first so that queries made right after construction see it.
        onRetry();
        // Forwards server error codes to the matching listener callback
        final class ErrorCodeHandler extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                // Codes 5001, 5003 and 5008 each go to their own listener callback and any other
                // code goes to onOtherError; for example, 5002 fails all three tests and reaches
                // onOtherError.
                int code = ((Number) o).intValue();
                if (code != 5001) {
                    if (code != 5003) {
                        if (code != 5008) {
                            ActivityActions listener = TicketChatPresenter.this.listener;
                            if (listener != null) {
                                listener.onOtherError();
                            }
                        } else {
                            ActivityActions listener = TicketChatPresenter.this.listener;
                            if (listener != null) {
                                listener.onError5008();
                            }
                        }
                    } else {
                        ActivityActions listener = TicketChatPresenter.this.listener;
                        if (listener != null) {
                            listener.onError5003();
                        }
                    }
                } else {
                    ActivityActions listener = TicketChatPresenter.this.listener;
                    if (listener != null) {
                        listener.onError5001();
                    }
                }
                return Unit.INSTANCE;
            }

            ErrorCodeHandler() {
                super(1);
            }
        }
        onAction = new ErrorCodeHandler();
    }

    /**
     * Timestamp source for the sticky events posted by the success callbacks; the presenter
     * argument is only null-checked.
     */
    public static final long currentTime(TicketChatPresenter presenter) {
        Objects.requireNonNull(presenter);
        return System.currentTimeMillis();
    }

    @Override
    public long getAlarmDate() {
        Meta meta = this.meta;
        // A missing meta reports 0, which beginEditing treats as a past date and so replaces with
        // the next default deadline.
        return meta == null ? 0L : meta.getAlarmDate();
    }

    @Override
    public void removeContactById(long chatId) {
        // Supplies a new ChainRequest on each call and increments the static ChainRequest.sequence
        // first, so the request carries the new value; for example, sequence 7 yields a request
        // numbered 8.
        final class ChainReference extends kotlin.jvm.internal.FunctionReferenceImpl implements Function0 {
            @Override
            public Object invoke() {
                Objects.requireNonNull((TicketChatPresenter) receiver);
                return new ChainRequest(ChainRequest.sequence += 1L, 1);
            }

            ChainReference(TicketChatPresenter presenter) {
                super(0, presenter, TicketChatPresenter.class, "chain", "chain()Lorg/talnefen/messenger/network/Network/ChainRequest;", 0);
            }
        }
        final class ResultHandler extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                // Every result code goes through onAction before openChat, so a code other than
                // 5001, 5003 or 5008 also triggers onOtherError and the chat then opens anyway.
                int code = ((Number) o).intValue();
                TicketChatPresenter.this.onAction.invoke(code);
                ActivityActions listener = TicketChatPresenter.this.listener;
                if (listener != null) {
                    listener.openChat();
                }
                return Unit.INSTANCE;
            }

            ResultHandler() {
                super(1);
            }
        }
        ((TicketActions) getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null))
                .uploadAttachment(ticketId, chatId, new ChainReference(this), TimestampUpdater.INSTANCE, new ResultHandler());
    }

    @Override
    public void refreshContacts() {
        // On success, the ticket's local files and rows are removed first, and then the listener
        // receives the ticket id through onItemClick.
        final class RefreshCallback extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                TicketChatPresenter.this.removeTicketData();
                TicketChatPresenter presenter = TicketChatPresenter.this;
                ActivityActions listener = presenter.listener;
                if (listener != null) {
                    listener.onItemClick(presenter.ticketId);
                }
                return Unit.INSTANCE;
            }

            RefreshCallback() {
                super(0);
            }
        }
        ((TicketActions) getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null))
                .retryUpload(ticketId, new RefreshCallback(), onAction);
    }

    @Override
    public boolean containsContact(Contact contact) {
        Intrinsics.checkNotNullParameter(contact, "contact");
        // Delegates to the membership checker from KoinHolder, scoped to this ticket's id.
        return KoinHolder.getTicketMembershipChecker(this).contains(contact, ticketId);
    }

    @Override
    public void showDeleteDialog() {
        // Same success path as a retry: local ticket data is removed first, then onItemClick runs
        // with the ticket id.
        final class SyncCallback extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                TicketChatPresenter.this.removeTicketData();
                TicketChatPresenter presenter = TicketChatPresenter.this;
                ActivityActions listener = presenter.listener;
                if (listener != null) {
                    listener.onItemClick(presenter.ticketId);
                }
                return Unit.INSTANCE;
            }

            SyncCallback() {
                super(0);
            }
        }
        ((TicketActions) getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null))
                .syncTicket(ticketId, new SyncCallback(), onAction);
    }

    @Override
    public void dismissSearch() {
        // Unlike sync and retry, a successful pause keeps the local ticket data and only notifies
        // the listener.
        final class PauseCallback extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                TicketChatPresenter presenter = TicketChatPresenter.this;
                ActivityActions listener = presenter.listener;
                if (listener != null) {
                    listener.onItemClick(presenter.ticketId);
                }
                return Unit.INSTANCE;
            }

            PauseCallback() {
                super(0);
            }
        }
        ((TicketActions) getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null))
                .pauseTicket(ticketId, new PauseCallback(), onAction);
    }

    @Override
    public boolean hasContact(long id) {
        // Answers only whether the crypto service holds a key for the given id.
        return ((CryptoService) getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).isKeyAvailable(id);
    }

    @Override
    public ArrayList<Contact> getContacts() {
        // Copies the rows into a new ArrayList, so the caller can change the list without touching
        // what the database service returned.
        return new ArrayList<>(KoinHolder.getDatabaseService(this).findNonDeletedTicketMembersByTicketId(ticketId));
    }

    @Override
    public boolean isGroupChat() {
        // meta is passed as is, including when it is null.
        return ((TicketActions) getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null)).isGroup(meta);
    }

    @Override
    public void removeTicketData() {
        // The ticket row is read first because the removal event needs its group id. The event is
        // posted only when the row exists, but files and rows are deleted in every case.
        Ticket ticket = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findTicketById(ticketId);
        if (ticket != null) {
            // Sticky, so EventBus subscribers that register later still receive the removal.
            EventBus.getDefault().postSticky(new OnTicketRemoved(ticket.getGroupId(), ticketId));
        }
        ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).deleteTicketFiles(ticketId);
        ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).removeForTicket(ticketId);
    }

    @Override
    public void postponeTicket() {
        // On success, sets result 40 and posts a sticky OnTicketDelay with the current time; when
        // meta is null, only the result is set.
        final class PostponeCallback extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                ActivityActions listener = TicketChatPresenter.this.listener;
                if (listener != null) {
                    listener.setResult(40);
                }
                TicketChatPresenter presenter = TicketChatPresenter.this;
                Meta meta = presenter.meta;
                if (meta != null) {
                    EventBus.getDefault().postSticky(new OnTicketDelay(TicketChatPresenter.currentTime(presenter), meta, meta.getGroupId()));
                }
                return Unit.INSTANCE;
            }

            PostponeCallback() {
                super(0);
            }
        }
        ((TicketActions) getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null))
                .postpone(ticketId, new PostponeCallback(), onAction);
    }

    @Override
    public boolean isMuted() {
        MessageDraft draft = KoinHolder.getDraftRepository(this).getDraft(ticketId);
        // A missing draft counts as not muted; otherwise the answer comes from draft.isValid with
        // a provider that always returns true.
        return draft == null ? false : draft.isValid(TrueProvider.INSTANCE);
    }

    @Override
    public boolean isLoading() {
        // Reports whether a master password is set in the crypto service.
        return ((CryptoService) getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).isMasterPasswordSet();
    }

    @Override
    public String getAvatarUrl() {
        // The value comes from AlarmTimeFormatter applied to meta, so it depends on the ticket's
        // alarm data.
        return AlarmTimeFormatter.format(AlarmTimeFormatter.INSTANCE, meta, null, 2);
    }

    @Override
    public List<Contact> filterContacts(List<? extends Contact> listContact) {
        Intrinsics.checkNotNullParameter(listContact, "contacts");
        Intrinsics.checkNotNullParameter(listContact, "listContact");
        Koin koin = KoinJavaComponent.getKoin();
        KClass<ContactSorter> kClass = Reflection.getOrCreateKotlinClass(ContactSorter.class);
        Long authorId = null;
        Object instance = koin.get(kClass, null, null);
        ContactSorter sorter = (ContactSorter) instance;
        @SuppressWarnings("unchecked")
        List<Contact> sorted = sorter.sortContacts(listContact);
        // A list carrying KMappedMarker is a Kotlin read-only collection, so it is copied into an
        // ArrayList. Any other list is reused and is reordered in place by the remove and add
        // below.
        List<Contact> contacts = (sorted instanceof List && !(sorted instanceof KMappedMarker)) ? sorted : null;
        if (contacts == null) {
            contacts = new ArrayList<>(sorted);
        }
        Meta meta = this.meta;
        if (meta != null) {
            authorId = meta.getAuthorId();
        }
        // Without meta or an author id, the sorter's order is returned unchanged.
        if (authorId == null) {
            return contacts;
        }

        long authorIdValue = authorId;

        // Moves the ticket author to the top of the list
        int index = -1;
        // Only the first contact whose id matches moves to the front. For example, [A, B, C] with
        // author C becomes [C, A, B]; if the author is not in the list, the order stays as it is.
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getId() == authorIdValue) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            Contact authorContact = contacts.remove(index);
            contacts.add(0, authorContact);
        }
        return contacts;
    }

    @Override
    public void hideLoading() {
        // Closing only notifies the listener; local data is left in place.
        final class CloseCallback extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                TicketChatPresenter presenter = TicketChatPresenter.this;
                ActivityActions listener = presenter.listener;
                if (listener != null) {
                    listener.onItemClick(presenter.ticketId);
                }
                return Unit.INSTANCE;
            }

            CloseCallback() {
                super(0);
            }
        }
        ((TicketActions) getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null))
                .closeTicket(ticketId, new CloseCallback(), onAction);
    }

    @Override
    public boolean canEdit() {
        Meta meta = this.meta;
        // A loaded, non-secret ticket is always editable, and a secret one needs a key for this
        // ticket id; a null meta gives false.
        return meta != null && (!meta.getIsSecret()
                || ((CryptoService) getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).isKeyAvailable(ticketId));
    }

    @Override
    public String getSubtitle() {
        Meta meta = this.meta;
        if (meta != null) {
            try {
                // refreshState may throw; both an exception and a null header fall back to the
                // empty string.
                String subtitle = MetaCache.INSTANCE.refreshState(meta).preparedHeader;
                if (subtitle != null) return subtitle;
            } catch (Exception e) {
            }
        }
        return "";
    }

    @Override
    public String getTitle() {
        Meta meta = this.meta;
        if (meta == null) return "";
        AvatarUrlBuilder instance = AvatarUrlBuilder.instance;
        // For example, a fake id of 42 gives the title "#42".
        return "#" + meta.getFakeId();
    }

    @Override
    public void onRetry() {
        // meta is overwritten even when the repository returns null, so a failed reload clears the
        // earlier value.
        Meta loadedMeta = ((MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(ticketId);
        meta = loadedMeta;
        if (loadedMeta != null) {
            loadedMeta.getFirstMessage();
        }
    }

    @Override
    public Meta getMeta() {
        return meta;
    }

    @Override
    public void clearSelection() {
        // Clears the stored preference entries keyed by this ticket id.
        KoinHolder.getSharedPreferenceService(this).clear(ticketId);
    }

    @Override
    public void updateTicketProgress(int progress) {
        // Same success path as postponeTicket: result 40 and a sticky OnTicketDelay, the event
        // posted only when meta is loaded.
        final class ProgressCallback extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                ActivityActions listener = TicketChatPresenter.this.listener;
                if (listener != null) {
                    listener.setResult(40);
                }
                TicketChatPresenter presenter = TicketChatPresenter.this;
                Meta meta = presenter.meta;
                if (meta != null) {
                    EventBus.getDefault().postSticky(new OnTicketDelay(TicketChatPresenter.currentTime(presenter), meta, meta.getGroupId()));
                }
                return Unit.INSTANCE;
            }

            ProgressCallback() {
                super(0);
            }
        }
        ((TicketActions) getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null))
                .updateProgress(ticketId, progress, new ProgressCallback(), onAction);
    }

    @Override
    public void updateMenu() {
        // On success, calls onRestored, then sets result 50, then posts a sticky OnTicketRestored
        // when meta is loaded.
        final class RestartCallback extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                ActivityActions listener = TicketChatPresenter.this.listener;
                if (listener != null) {
                    listener.onRestored();
                }
                ActivityActions resultListener = TicketChatPresenter.this.listener;
                if (resultListener != null) {
                    resultListener.setResult(50);
                }
                TicketChatPresenter presenter = TicketChatPresenter.this;
                Meta meta = presenter.meta;
                if (meta != null) {
                    EventBus.getDefault().postSticky(new OnTicketRestored(TicketChatPresenter.currentTime(presenter), meta, meta.getGroupId()));
                }
                return Unit.INSTANCE;
            }

            RestartCallback() {
                super(0);
            }
        }
        ((TicketActions) getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null))
                .restartTicket(ticketId, new RestartCallback(), onAction);
    }

    @Override
    public void onDetach() {}

    /**
     * Opens the deadline picker at the ticket's deadline (or the next half hour); a chosen time is
     * set as the ticket's deadline on the server (alarm/set), "remove" sets 0 there, a failure shows a toast.
     */
    @Override
    public void beginEditing() {
        long alarmDate = getAlarmDate();
        // The stored deadline is reused only when it lies in the future; for example, 0 or any
        // past time opens the picker at DeadlineCalculator's next deadline instead.
        Date initial = alarmDate > System.currentTimeMillis() ? new Date(alarmDate) : DeadlineCalculator.INSTANCE.nextDeadline();
        final class DeadlineChosen extends Lambda<Unit> implements Function1<Long, Unit> {
            DeadlineChosen() {
                super(1);
            }

            @Override
            public Unit invoke(Long time) {
                if (time >= 0) { // 0: the deadline removed (the picker's remove), -1: closed without a choice
                    ((DeadlineScheduler) getKoin().get(Reflection.getOrCreateKotlinClass(DeadlineScheduler.class), null, null))
                            .schedule(ticketId, time, new DeadlineSet(), new DeadlineFailureHandler(onAction));
                }
                return Unit.INSTANCE;
            }
        }
        // The ticket id also goes to DatePickCallback alongside the choice handler.
        new PickerPopup(KoinHolder.getContextProvider(this).getContext(), initial, new DatePickCallback(new DeadlineChosen(), ticketId)).show();
    }

    /** The deadline is set: the screen shows it again. */
    final class DeadlineSet extends Lambda<Unit> implements Function2<Message, Long, Unit> {
        DeadlineSet() {
            super(2);
        }

        @Override
        public Unit invoke(Message message, Long alarmDate) {
            // Reloads meta so that getAlarmDate returns the new deadline. enableInput is then
            // posted to the main looper, so it runs on the main thread whatever thread invoked
            // this callback.
            onRetry();
            if (listener != null) {
                new android.os.Handler(android.os.Looper.getMainLooper()).post(listener::enableInput);
            }
            return Unit.INSTANCE;
        }
    }
}
