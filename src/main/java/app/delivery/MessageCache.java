/*
 * Keeps an in-memory view of outgoing messages grouped by ticket id, plus a per-ticket status map,
 * and finds undelivered messages and tickets that need sending. getUndeliveredMessages and
 * getUndeliveredTickets load candidates from the repositories and drop any whose sync string
 * already belongs to another stored record (reconcileDuplicates). They then ask the server about
 * each survivor (verifySyncStrings), so SyncCallback can drop it later. The static handlers clean
 * up duplicates by deleting drafts or repointing ticket meta and posting EventBus events.
 * Message-list methods synchronise on the instance, some also on the map; the status methods take
 * no lock.
 */
package app.delivery;

import app.chain.api.ChainApi;
import org.koin.java.KoinJavaComponent;
import app.chat.model2.SyncableItem;
import app.data.repository.DraftRepository;
import app.data.repository.MessageRepository;
import app.data.repository.MetaRepository;
import app.draft.callback.DraftCallback;
import app.events.background.OnBackgroundMessageDelivered;
import app.events.background.OnBackgroundTicketDelivered;
import loadingevents.OnMessageUpdateRequested;
import loadingevents.OnMetaLoadingCompleted;
import app.settings2.AppSettings;


import org.greenrobot.eventbus.EventBus;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.FunctionReferenceImpl;

public class MessageCache implements MessageStore, KoinComponent {

  /**
   * Messages per ticket id; LinkedHashMap keeps first-insertion order for getTicketIds.
   */
  public final Map<Long, List<Message>> messagesByTicket = new LinkedHashMap();
  /**
   * Cached status id per ticket; a missing key means the status is not loaded yet, which
   * loadStatus checks.
   */
  public final Map<Long, Integer> statusByTicket = new LinkedHashMap();

  @Override
  public Integer getStatus(long ticketId) {
    // Null when the status for this ticket was never set or loaded.
    return this.statusByTicket.get(Long.valueOf(ticketId));
  }

  @Override
  public void setStatus(long ticketId, int status) {
    // Updates only this map, not AppSettings, unlike loadStatus and removeTicket.
    this.statusByTicket.put(Long.valueOf(ticketId), Integer.valueOf(status));
  }

  @Override
  public synchronized void addMessage(Message message) {
    Intrinsics.checkNotNullParameter(message, "message");
    // Upsert keyed by getId(): an existing entry with the same id is replaced in place and keeps
    // its position, otherwise the message is appended. Example: for the list [id 4, id 7], adding
    // id 7 replaces index 1, while adding id 9 makes three entries.
    long ticketId = message.getTicketId();
    // Creates the list on first use so the lookup below finds it.
    if (!this.messagesByTicket.containsKey(Long.valueOf(ticketId))) {
      this.messagesByTicket.put(Long.valueOf(ticketId), new ArrayList());
    }
    List<Message> list = this.messagesByTicket.get(Long.valueOf(ticketId));
    Integer indexRaw;
    if (list == null) {
      indexRaw = null;
    } else {
      Iterator<Message> iterator = list.iterator();
      int idx = 0;
      while (true) {

        if (!iterator.hasNext()) {
          indexRaw = -1;
          break;
        }

        Message current = iterator.next();
        // The first match wins; any later entries with the same id are left as they are.
        if (current.getId() == message.getId()) {
          indexRaw = idx;
          break;
        }
        idx += 1;
      }
    }
    if (indexRaw == null) {
      return;
    }
    int index = indexRaw;
    if (index == -1) {
      List<Message> list2 = this.messagesByTicket.get(Long.valueOf(ticketId));
      Intrinsics.checkNotNull(list2);
      list2.add(message);
      return;
    }
    List<Message> list3 = this.messagesByTicket.get(Long.valueOf(ticketId));
    Intrinsics.checkNotNull(list3);
    list3.set(index, message);
  }

  @Override
  public synchronized void removeMessage(long ticketId, long messageId) {
    // Removes every entry whose getId() equals messageId; an unknown ticket is a no-op.
    synchronized (this.messagesByTicket) {
      List<Message> list = this.messagesByTicket.get(Long.valueOf(ticketId));
      if (list != null) {
        CollectionsKt.removeAll(list, new MessageIdPredicate(messageId));
      }
    }
  }

  @Override
  public void markDelivered(long ticketId, long messageId) {
    synchronized (this) {
      synchronized (this.messagesByTicket) {
        List<Message> list = this.messagesByTicket.get(Long.valueOf(ticketId));
        if (list != null) {
          Iterator it = list.iterator();
          while (it.hasNext()) {
            Message next = (Message) it.next();
            if (next.getId() == messageId) {
              // 2 is the value hasDeliveredMessages tests for; every entry with this id is marked,
              // not just the first.
              next.setDelivered(2);
            }
          }
        }
      }
    }
  }

  @Override
  public boolean hasPendingMessages(long ticketId) {
    // Pending means at least one entry has the delivered value 1.
    return hasMessagesWithStatus(ticketId, 1);
  }

  @Override
  public void removeTicket(long ticketId) {
    // Clears the status from the map and from AppSettings but leaves the messages of this ticket
    // in messagesByTicket.
    this.statusByTicket.remove(Long.valueOf(ticketId));
    ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).removeSendingMessageTicketStatus(ticketId);
  }

  @Override
  public Koin getKoin() {
    return KoinJavaComponent.getKoin();
  }

  @Override
  public long[] getTicketIds() {
    // Ticket ids in insertion order, including tickets whose list has become empty.
    return CollectionsKt.toLongArray(this.messagesByTicket.keySet());
  }

  @Override
  public boolean hasDeliveredMessages(long ticketId) {
    return hasMessagesWithStatus(ticketId, 2);
  }

  @Override
  public List<Ticket> getUndeliveredTickets() {
    List<Ticket> findTicketUndeliveredOrDraft = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findTicketUndeliveredOrDraft();
    Intrinsics.checkNotNullExpressionValue(findTicketUndeliveredOrDraft, "get<DatabaseService>().findTicketUndeliveredOrDraft()");
    // With nothing pending, the lookup and the server calls are skipped.
    if (findTicketUndeliveredOrDraft.isEmpty()) {
      return findTicketUndeliveredOrDraft;
    }
    // Looks up stored tickets that share the given sync strings.
    final class MessageCache_GetUndeliveredTickets extends Lambda<List<Ticket>> implements Function1<List<String>, List<Ticket>> {
      private final MessageCache cache;

      MessageCache_GetUndeliveredTickets(MessageCache messageCache) {
        super(1);
        this.cache = messageCache;
      }

      @Override
      public final List<Ticket> invoke(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "it");
        List<Ticket> findReadyTicketsBySyncString = ((DatabaseService) this.cache.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findReadyTicketsBySyncString(list);
        Intrinsics.checkNotNullExpressionValue(findReadyTicketsBySyncString, "get<DatabaseService>().findReadyTicketsBySyncString(it)");
        return findReadyTicketsBySyncString;
      }
    }
    // Forwards each duplicate to handleDuplicateTicketFound2; the name passed to super only
    // describes the reference.
    final class MessageCache_GetUndeliveredTickets2 extends FunctionReferenceImpl implements Function2 {
      MessageCache_GetUndeliveredTickets2(MessageCache messageCache) {
        super(2, messageCache, MessageCache.class, "handleDuplicateTicketFound", "handleDuplicateTicketFound(Lorg/talnefen/messenger/database/database/Ticket;J)V", 0);
      }

      @Override
      public Object invoke(Object ticket, Object remoteId) {
        return invoke((Ticket) ticket, (Long) remoteId);
      }

      public Unit invoke(Ticket ticket, final Long remoteId) {
        Intrinsics.checkNotNullParameter(ticket, "p0");
        handleDuplicateTicketFound2((MessageCache) this.receiver, ticket, remoteId.longValue());
        return Unit.INSTANCE;
      }
    }

    // Duplicates found locally are removed first, so only the remaining tickets are checked with
    // the server.
    List<Ticket> undeliveredTickets = reconcileDuplicates(findTicketUndeliveredOrDraft, new MessageCache_GetUndeliveredTickets(this), new MessageCache_GetUndeliveredTickets2(this));
    final class MessageCache_GetUndeliveredTickets3 extends FunctionReferenceImpl implements Function2 {

      MessageCache_GetUndeliveredTickets3(MessageCache messageCache) {
        super(2, messageCache, MessageCache.class, "handleDuplicateTicketFound", "handleDuplicateTicketFound(Lorg/talnefen/messenger/database/database/Ticket;J)V", 0);
      }

      @Override
      public Object invoke(Object ticket, Object remoteId) {
        return invoke((Ticket) ticket, (Long) remoteId);
      }

      public Unit invoke(Ticket ticket, final Long remoteId) {
        Intrinsics.checkNotNullParameter(ticket, "p0");
        handleDuplicateTicketFound2((MessageCache) this.receiver, ticket, remoteId.longValue());
        return Unit.INSTANCE;
      }
    }
    // Each callback can later remove its ticket from this same list, so the returned list may
    // shrink after it is returned.
    verifySyncStrings(undeliveredTickets, new MessageCache_GetUndeliveredTickets3(this));
    return undeliveredTickets;
  }

  @Override
  public void loadStatus(long ticketId) {
    // Loads at most once per ticket and writes the status to both the map and AppSettings; when no
    // meta exists nothing is cached, so the next call queries again.
    if (!this.statusByTicket.containsKey(Long.valueOf(ticketId))) {
      Meta meta = ((MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(ticketId);
      if (meta != null) {
        this.statusByTicket.put(Long.valueOf(ticketId), Integer.valueOf(meta.getStatusId()));
        ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setSendingMessageTicketStatus(ticketId, meta.getStatusId());
      }
    }
  }

  /**
   * Called with the local message and the server id found for it.
   */
  public static final void handleDuplicateMessageFound2(MessageCache messageCache, Message message, long messageId) {
    Objects.requireNonNull(messageCache);
    // Drops the local copy, then, if the last message of the ticket meta is this one, points the
    // meta at the id the server holds.
    messageCache.removeMessage(message.getTicketId(), message.getMessageId());
    Meta meta = ((MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(message.getTicketId());
    if (meta != null) {
      if (meta.getLastMessageId() == message.getMessageId()) {
        meta.setLastMessageId(messageId);
        Message lastMessage = ((MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).getMessage(messageId);
        // If no message is stored under the remote id yet, an update is requested; otherwise its
        // timestamp is taken and the meta is reported as loaded with it.
        if (lastMessage == null) {
          EventBus.getDefault().post(new OnMessageUpdateRequested(meta, messageId));
        } else {
          meta.setLastUpdate(lastMessage.getTimestamp());
          EventBus.getDefault().post(new OnMetaLoadingCompleted(meta, CollectionsKt.listOf(lastMessage)));
        }
      }
    } else {
      // With no meta, the delivered event is posted with a null meta and the local message id;
      // when meta exists but its last message differs, no event is posted.
      EventBus.getDefault().post(new OnBackgroundMessageDelivered(meta, null, null, message.getId(), true));
    }
  }

  public static final void handleDuplicateTicketFound2(MessageCache messageCache, Ticket ticket, long remoteId) {
    Objects.requireNonNull(messageCache);
    // Deletes the draft stored under the ticket id and resets the draft date of its group to 0.
    long id = ticket.getId();
    ((DraftRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).deleteDraft(id);
    ((DraftCallback) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DraftCallback.class), null, null)).updateDraftDate(ticket.getGroupId(), 0L);
    Meta meta = ((MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(ticket.getId());
    // No meta means no event is posted.
    if (meta == null) {
      return;
    }
    EventBus.getDefault().post(new OnBackgroundTicketDelivered(meta.getGroupId(), meta, true));
  }

  public final synchronized boolean hasMessagesWithStatus(long ticketId, int status) {
    synchronized (this.messagesByTicket) {
      // False for an unknown ticket or an empty list; true as soon as one entry has a delivered
      // value equal to status.
      List<Message> list = this.messagesByTicket.get(Long.valueOf(ticketId));
      if (list != null) {
        if (!list.isEmpty()) {
          Iterator<Message> it = list.iterator();
          while (it.hasNext()) {
            if (it.next().getDelivered() == status) {
              return true;
            }
          }
          return false;
        }
      }
      return false;
    }
  }

  @Override
  public List<Message> getUndeliveredMessages() {
    List<Message> findMessagesUndelivered = ((MessageRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).findMessagesUndelivered();
    // Same flow as getUndeliveredTickets, using the message repository and
    // handleDuplicateMessageFound2.
    if (findMessagesUndelivered.isEmpty()) {
      return findMessagesUndelivered;
    }
    final class MessageCache_GetUndeliveredMessages extends Lambda<List<Message>> implements Function1<List<String>, List<Message>> {
      private final MessageCache cache;

      MessageCache_GetUndeliveredMessages(MessageCache messageCache) {
        super(1);
        this.cache = messageCache;
      }

      @Override
      public final List<Message> invoke(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "it");
        return ((MessageRepository) this.cache.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).findReadyMessagesBySyncString(list);
      }
    }
    final class MessageCache_GetUndeliveredMessages_Reconcile extends FunctionReferenceImpl implements Function2 {
      MessageCache_GetUndeliveredMessages_Reconcile(MessageCache messageCache) {
        super(2, messageCache, MessageCache.class, "handleDuplicateMessageFound", "handleDuplicateMessageFound(Lorg/talnefen/messenger/database/database/Message;J)V", 0);
      }

      @Override
      public Object invoke(Object message, Object remoteId) {
        return invoke((Message) message, (Long) remoteId);
      }

      public Unit invoke(Message message, final Long remoteId) {
        Intrinsics.checkNotNullParameter(message, "p0");
        handleDuplicateMessageFound2((MessageCache) this.receiver, message, remoteId.longValue());
        return Unit.INSTANCE;
      }
    }
    // reconcileDuplicates returns a new list, so the verification below removes items from that
    // list, not from the repository result.
    List<Message> undelivered = reconcileDuplicates(findMessagesUndelivered, new MessageCache_GetUndeliveredMessages(this), new MessageCache_GetUndeliveredMessages_Reconcile(this));
    final class MessageCache_GetUndeliveredMessages_Verify extends FunctionReferenceImpl implements Function2 {
      MessageCache_GetUndeliveredMessages_Verify(MessageCache messageCache) {
        super(2, messageCache, MessageCache.class, "handleDuplicateMessageFound", "handleDuplicateMessageFound(Lorg/talnefen/messenger/database/database/Message;J)V", 0);
      }

      @Override
      public Object invoke(Object message, Object remoteId) {
        return invoke((Message) message, (Long) remoteId);
      }

      public Unit invoke(Message message, final Long remoteId) {
        Intrinsics.checkNotNullParameter(message, "p0");
        handleDuplicateMessageFound2((MessageCache) this.receiver, message, remoteId.longValue());
        return Unit.INSTANCE;
      }
    }
    verifySyncStrings(undelivered, new MessageCache_GetUndeliveredMessages_Verify(this));
    return undelivered;
  }

  // Drops local items whose sync string is already known under another id and reports each with that id.
  public final <T extends SyncableItem> List<T> reconcileDuplicates(List<? extends T> list, Function1<? super List<String>, ? extends List<? extends T>> findDelivered, Function2<? super T, ? super Long, Unit> onDuplicate) {
    // Items with a null sync string are dropped from the result entirely, not just from the
    // lookup.
    ArrayList<T> withSyncString = new ArrayList<>();
    for (T item : list) {
      if (!(item.getSyncString() == null)) {
        withSyncString.add(item);
      }
    }
    List<T> pending = CollectionsKt.toMutableList(withSyncString);
    ArrayList<String> syncStrings = new ArrayList<>();
    Iterator<T> it = pending.iterator();
    while (it.hasNext()) {
      T next = it.next();
      String syncString = next.getSyncString();
      Intrinsics.checkNotNullExpressionValue(syncString, "mes.syncString");
      // Empty sync strings stay in pending but are not sent to the lookup.
      if (syncString.length() == 0) {
        continue;
      }
      syncStrings.add(next.getSyncString());
    }
    ArrayList<String> deliveredSyncStrings = new ArrayList<>();
    List<? extends T> delivered = findDelivered.invoke(syncStrings);
    Iterator<? extends T> deliveredIterator = delivered.iterator();
    while (deliveredIterator.hasNext()) {
      T next = deliveredIterator.next();
      String syncString = next.getSyncString();
      Intrinsics.checkNotNullExpressionValue(syncString, "delivered.syncString");
      // Delivered items with empty sync strings are ignored, so a pending item with an empty
      // string never counts as a duplicate.
      if (syncString.length() == 0) {
        continue;
      }
      deliveredSyncStrings.add(next.getSyncString());
    }
    int index = 0;
    // Example: with pending [A id 1 "s1", B id 2 "s2"] and delivered [C id 9 "s1"], A is removed
    // and onDuplicate(A, 9) runs, while B stays. If delivered held A itself (id 1), A would stay,
    // since a matching id means the same record.
    while (index < pending.size()) {
      if (deliveredSyncStrings.contains(pending.get(index).getSyncString())) {
        T match = null;
        boolean notDelivered = true;
        if (!delivered.isEmpty()) {
          Iterator<? extends T> sameIdIterator = delivered.iterator();
          while (true) {
            if (!sameIdIterator.hasNext()) {
              break;
            }
            T candidate = sameIdIterator.next();
            if (pending.get(index).getId() == candidate.getId()) {
              notDelivered = false;
              break;
            }
          }
        }
        // Only a sync string found under a different id makes an item a duplicate.
        if (notDelivered) {
          T removed = pending.remove(index);
          Iterator<? extends T> matchIterator = delivered.iterator();
          while (true) {
            if (!matchIterator.hasNext()) {
              break;
            }
            T candidate = matchIterator.next();
            // The first delivered item with this sync string supplies the id passed on.
            if (Intrinsics.areEqual(candidate.getSyncString(), removed.getSyncString())) {
              match = candidate;
              break;
            }
          }
          if (match != null) {
            onDuplicate.invoke(removed, match.getId());
          }
          // Cancels the increment below so the element shifted into this index is checked next.
          index--;
        }
      }
      index++;
    }
    return pending;
  }

  // Asks the server about each item's sync string; the callback drops items the server already knows.
  public final <T extends SyncableItem> void verifySyncStrings(List<T> list, Function2<? super T, ? super Long, Unit> onDuplicate) {
    // An empty list sends nothing; otherwise there is one checkMessage call per index from 0 to
    // the last.
    int last = list.size() - 1;
    if (last >= 0) {
      int index = 0;
      while (true) {
        int next = index + 1;
        ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).checkMessage(list.get(index).getSyncString(), new SyncCallback(list, index, this, onDuplicate), null);
        if (next > last) {
          return;
        }
        index = next;
      }
    }
  }

}
