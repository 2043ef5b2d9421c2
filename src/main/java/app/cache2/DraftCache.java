/*
 * Keeps message drafts in memory, keyed by ticket id, mirrors writes to the database, and notifies
 * per-ticket listeners after each save or delete. The constructor loads all stored drafts once,
 * and reads are then served from memory only. saveDraft updates memory and listeners but writes to
 * the database only when the draft's isValid accepts it. isValid receives a check of whether the
 * ticket has members besides the current user. clear drops drafts and subscriptions from memory
 * without touching the database.
 */
package app.cache2;


import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.commoncomponent.extensions.UniqueViolationException;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.MessageDraft;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import app.data.repository.DraftChangeSubscription;
import app.data.repository.DraftRepository;
import app.prefs.state.AppStateStore;

public class DraftCache implements DraftRepository, KoinComponent {
    /**
     * Insertion-ordered with one draft per ticket id, so a later put for the same ticket replaces
     * the earlier draft.
     */
    public final Map<Long, MessageDraft> draftsByTicketId = new LinkedHashMap();
    /**
     * Lists are created on first subscribe and are only emptied by unsubscribe; clear is where
     * they are dropped.
     */
    public final Map<Long, List<DraftChangeSubscription>> subscriptionsByTicketId = new LinkedHashMap();

    public DraftCache() {
        Iterable<MessageDraft> allMessageDrafts = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).getAllMessageDrafts();
        Intrinsics.checkNotNullExpressionValue(allMessageDrafts, "get<DatabaseService>().allMessageDrafts");
        for (MessageDraft messageDraft : allMessageDrafts) {
            // If the database returns two drafts for one ticket id, the last one iterated wins.
            this.draftsByTicketId.put(messageDraft.getTicketId(), messageDraft);
        }
    }

    /**
     * Listeners run synchronously on the caller's thread, in subscription order; deleteDraft
     * passes null as the draft.
     */
    public final void notifySubscribers(long ticketId, MessageDraft messageDraft) {
        List<DraftChangeSubscription> list = this.subscriptionsByTicketId.get(Long.valueOf(ticketId));
        if (list != null) {
            for (DraftChangeSubscription draftChangeSubscription : list) {
                draftChangeSubscription.onUpdate.invoke(Long.valueOf(ticketId), messageDraft);
            }
        }
    }

    @Override // app.data.repository.DraftRepository
    public MessageDraft createDraft(String syncString) throws UniqueViolationException {
        Map<Long, MessageDraft> map = this.draftsByTicketId;
        Function1 function1 = new DraftBySyncString(syncString);
        Intrinsics.checkNotNullParameter(map, "<this>");
        Intrinsics.checkNotNullParameter(function1, "predicate");
        MessageDraft messageDraft = null;
        int i = 0;
        for (Map.Entry<Long, MessageDraft> entry : map.entrySet()) {
            if (((Boolean) function1.invoke(entry)).booleanValue()) {
                i++;
                if (i > 1) {
                    throw new UniqueViolationException(i);
                }
                messageDraft = entry.getValue();
            }
        }
        if (i == 1) {
            if (messageDraft != null) {
                return messageDraft;
            }
            throw new UniqueViolationException(i);
        }
        throw new UniqueViolationException(i);
    }

    @Override // app.data.repository.DraftRepository
    public void clear() {
        this.draftsByTicketId.clear();
        // Only memory is reset and stored drafts stay in the database. Existing subscribers stop
        // receiving updates because their lists are gone.
        this.subscriptionsByTicketId.clear();
    }

    @Override // app.data.repository.DraftRepository
    public void deleteDraft(long ticketId) {
        // Removes the draft from memory, then from the database, then notifies listeners with null
        // as the new draft.
        this.draftsByTicketId.remove(Long.valueOf(ticketId));
        ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).removeMessageDraft(ticketId);
        notifySubscribers(ticketId, null);
    }

    // Drafts with a non-positive ticket id, sorted by ticket id descending.
    @Override // app.data.repository.DraftRepository
    public List<MessageDraft> findAllDrafts() {
        Iterable<MessageDraft> values = this.draftsByTicketId.values();
        ArrayList arrayList = new ArrayList();
        for (MessageDraft next : values) {
            if (next.getTicketId() <= 0) {
                arrayList.add(next);
            }
        }
        // For example, ticket ids 0, -3 and -1 come back as 0, -1, -3.
        return CollectionsKt.sortedWith(arrayList, new DraftTicketIdDescComparator());
    }

    @Override // app.data.repository.DraftRepository
    public List<MessageDraft> get() {
        // Returns every cached draft, including those with positive ticket ids, ordered by ticket
        // id ascending.
        return CollectionsKt.sortedWith(this.draftsByTicketId.values(), new DraftTicketIdAscComparator());
    }

    @Override // app.data.repository.DraftRepository
    public MessageDraft getDraft(long ticketId) {
        // Memory only: a draft not loaded at construction or saved since then returns null, with
        // no database fallback.
        return this.draftsByTicketId.get(Long.valueOf(ticketId));
    }

    @Override // org.koin.core.KoinComponent
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override // app.data.repository.DraftRepository
    public void saveDraft(MessageDraft messageDraft) {
        Intrinsics.checkNotNullParameter(messageDraft, "draft");
        // Memory is updated before the validity check, so getDraft and get return the draft even
        // when it is not persisted.
        this.draftsByTicketId.put(messageDraft.getTicketId(), messageDraft);
        // True when the ticket has members besides the current user.
        final class TicketMembersCheck extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                Iterable iterable = ((DatabaseService) DraftCache.this.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                        .findTicketMembersByTicketId(messageDraft.getTicketId());
                Intrinsics.checkNotNullExpressionValue(iterable, "get<DatabaseService>().findTicketMembersByTicketId(draft.ticketId)");
                // Collects member contact ids. The list is sized from the iterable when it is a
                // collection, otherwise a default of 10 is used.
                ArrayList memberIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (Contact contact : (Iterable<Contact>) iterable) {
                    memberIds.add(Long.valueOf(contact.getId()));
                }
                List mutableMemberIds = CollectionsKt.toMutableList(memberIds);
                Long currentUserId = ((AppStateStore) DraftCache.this.getKoin().get(Reflection.getOrCreateKotlinClass(AppStateStore.class), null, null)).getCurrentUserId();
                ArrayList otherMemberIds = (ArrayList) mutableMemberIds;
                // currentUserId is a Long, so this calls remove(Object) and drops the first
                // matching id, not an index. Members [4, 9] with current user 9 leave [4] and give
                // true; members [9] give false.
                otherMemberIds.remove(currentUserId);
                return !otherMemberIds.isEmpty();
            }

            public TicketMembersCheck() {
                super(0);
            }
        }
        // Only drafts that isValid accepts are written to the database.
        if (messageDraft.isValid(new TicketMembersCheck())) {
            ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceMessageDrafts(messageDraft);
        }
        // Listeners are notified whether or not the draft was persisted.
        notifySubscribers(messageDraft.getTicketId(), messageDraft);
    }

    @Override // app.data.repository.DraftRepository
    public DraftChangeSubscription subscribe(long ticketId, Function2<? super Long, ? super MessageDraft, Unit> onUpdate) {
        Intrinsics.checkNotNullParameter(onUpdate, "onUpdate");
        // Creates the ticket's list on first subscribe, so notifySubscribers finds it afterwards.
        if (!this.subscriptionsByTicketId.containsKey(Long.valueOf(ticketId))) {
            this.subscriptionsByTicketId.put(Long.valueOf(ticketId), new ArrayList());
        }
        // The returned subscription keeps the ticket id, which unsubscribe uses to find its list.
        DraftChangeSubscription draftChangeSubscription = new DraftChangeSubscription(this, ticketId, onUpdate);
        List<DraftChangeSubscription> list = this.subscriptionsByTicketId.get(Long.valueOf(ticketId));
        if (list != null) {
            list.add(draftChangeSubscription);
        }
        return draftChangeSubscription;
    }

    @Override // app.data.repository.DraftRepository
    public void unsubscribe(DraftChangeSubscription draftChangeSubscription) {
        Intrinsics.checkNotNullParameter(draftChangeSubscription, "subscription");
        List<DraftChangeSubscription> list = this.subscriptionsByTicketId.get(draftChangeSubscription.ticketId);
        if (list != null) {
            // Removes by equals; an unknown subscription or ticket is ignored.
            list.remove(draftChangeSubscription);
        }
    }
}
