/*
 * Fetches a chain's tickets from the server, stores them, and then loads their messages.
 * requestTickets sends one of three ChainApi fetches. Its success handler parses each ticket and
 * saves it with its messages and memberships, then calls loadMessages. It loads member contacts if
 * asked and posts a sticky completion event with the ticket count. loadMessages gets pending
 * message ids per ticket from findMessageIds and loads them through one MessageMapLoader or one
 * TicketLoadCommand per ticket, all reporting to a LoadCallback; with nothing pending it publishes
 * the tickets directly. The static requestedUserIds set is shared by every instance and read by
 * LoadCallback and KnownIdFilter.
 */
package app.ticket.loader2;

import app.di.KoinHolder;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;
import kotlin.collections.MapsKt;

import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.analytics.Tracker;
import app.chain.api.ChainApi;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.core.result.DtoError;
import app.data.repository.DraftRepository;
import app.data.repository.MessageRepository;
import loadingevents.OnMetaLoadingCompleted;
import app.events.refresh.OnRefreshLoadingCompleted;
import app.events.refresh.OnRefreshLoadingFailed;
import app.message.data.MessageStore;
import org.greenrobot.eventbus.EventBus;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import com.google.firebase.perf.FirebasePerformance;
import kotlin.Pair;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.MessageMap;
import org.talnefen.messenger.database.database.Ticket;
import org.json.JSONArray;
import org.json.JSONObject;

public final class TicketLoader implements KoinComponent {
   // user ids that have already been requested for loading
   public static final Set<Long> requestedUserIds = new LinkedHashSet<>();
   /**
    * Picks the fetch in requestTickets; in LoadCallback it turns on sorting and turns off the
    * mention lookups.
    */
   public final boolean isChain;
   public final boolean isMembersUpdate;
   /**
    * When set, requestTickets loads contacts for all members and LoadCallback makes no contact
    * request of its own.
    */
   public final boolean loadUsers;
   /**
    * May be null; each use is null-checked, and findMessageIds then falls back to the current
    * ticket in the MessageStore.
    */
   public final MessageLoaderView listener;

   public TicketLoader(boolean isChain, boolean isMembersUpdate, boolean loadUsers, MessageLoaderView listener) {
      this.isChain = isChain;
      this.isMembersUpdate = isMembersUpdate;
      this.loadUsers = loadUsers;
      this.listener = listener;
   }

   /**
    * Static, taking the loader as its first argument; tickets is a raw list of Ticket, and
    * requestedIds goes to the LoadCallback as the chain order. Any exception is recorded under
    * "metas" and not rethrown.
    */
   public static final void loadMessages(TicketLoader loader, long ticketId, long chainId, List tickets, long[] requestedIds) {
      try {
         // An empty ticket list does nothing at all: no message load and no publish.
         if (!tickets.isEmpty()) {
            ArrayList<Long> ticketIdList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tickets, 10));
            Iterator iterator = tickets.iterator();
            while (iterator.hasNext()) {
               ticketIdList.add(Long.valueOf(((Ticket) iterator.next()).getId()));
            }

            long[] loadedTicketIds = CollectionsKt.toLongArray(ticketIdList);
            // Null when there is no listener and the current ticket is not among these ids; that
            // case publishes the tickets like an empty map.
            Map messageIds = loader.findMessageIds(loadedTicketIds);
            if (messageIds != null && !messageIds.isEmpty()) {
               Iterator entries = messageIds.entrySet().iterator();
               int messageCount = 0;
               while (entries.hasNext()) {
                  // Total pending ids over all tickets, for example 2 + 1 + 2 = 5 for three
                  // tickets.
                  messageCount += ((long[]) ((Map.Entry) entries.next()).getValue()).length;
               }

               // few messages per ticket: load them through the message map, otherwise ticket by ticket
               int approach;
               // Three tickets with 5 ids give 5 <= 6, so approach 1; with 7 ids, 7 > 6 picks
               // approach 2.
               if (messageCount <= loadedTicketIds.length * 2) {
                  approach = 1;
               } else {
                  approach = 2;
               }

               LoadCallback callback = new LoadCallback(loader, ticketId, requestedIds);
               if (approach != 1) {
                  if (approach != 2) {
                     throw new RuntimeException("Case " + approach + " not knows as Messages loading approach");
                  }

                  for (Ticket ticket : (List<Ticket>) tickets) {
                     // Tickets with no entry or an empty id array start no command; in the
                     // no-listener case only the current ticket has an entry.
                     long[] ticketMessageIds = (long[]) messageIds.get(ticket.getId());
                     if (ticketMessageIds != null && ticketMessageIds.length != 0) {
                        new TicketLoadCommand(loader.isChain, loader.isMembersUpdate, callback).loadTicketMessages(ticketId, chainId, ticketMessageIds, ticket);
                     }
                  }
               } else {
                  // One loader gets the whole id map and ticket list at once.
                  new MessageMapLoader(loader.isChain, loader.isMembersUpdate, callback).syncMessages(ticketId, chainId, messageIds, tickets);
               }
            } else {
               // With nothing pending, the tickets are shown as metas without items.
               loader.publishTickets(tickets);
            }
         }
      } catch (Exception e) {
         ((Tracker) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(Tracker.class), null, null)).recordException("metas", e);
      }
   }

   /**
    * With a listener, the listener maps ticket ids to message ids. Without one, the result is a
    * one-entry map from the store's current ticket to the ids of the items
    * findUnloadedMessageMapItemsByTicketId returns, but only if that ticket is in ticketIds;
    * otherwise null.
    */
   public final Map<Long, long[]> findMessageIds(long[] ticketIds) {
      MessageLoaderView listener = this.listener;
      Map map = null;
      if (listener == null) {
         long currentTicketId = ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getCurrentTicketId();
         if (ArraysKt.contains(ticketIds, currentTicketId)) {
            Iterable items = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                  .findUnloadedMessageMapItemsByTicketId(currentTicketId);
            ArrayList<Long> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
            for (MessageMap item : (Iterable<MessageMap>) items) {
               ids.add(Long.valueOf(item.getId()));
            }

            Long key = currentTicketId;
            long[] messageIds = CollectionsKt.toLongArray(ids);
            map = MapsKt.mapOf(new Pair<>(key, messageIds));
         }
      } else {
         map = listener.mapMessageIds(ticketIds);
      }

      return map;
   }

   /**
    * Null or empty ids send no request: the listener gets an empty result and a completed event
    * with count 0 is posted. Chain loaders call fetchTicketsTop or fetchTickets depending on
    * isMembersUpdate; other loaders call fetchTicketsBackground.
    */
   public final void requestTickets(long ticketId, long chainId, long[] ticketIds) {
      // Exceptions while building the handlers or issuing the fetch are recorded under "metas" and
      // not rethrown, so a failure here posts no refresh event.
      try {
         if (ticketIds == null || ticketIds.length == 0) {
            MessageLoaderView listener = this.listener;
            if (listener != null) {
               listener.clearView();
            }

            EventBus.getDefault().postSticky(new OnRefreshLoadingCompleted(ticketId, 2, 0));
            return;
         }

         // Runs when the response arrives and uses the captured ticketId, chainId and ticketIds.
         JsonFunction onSuccess = new JsonFunction() {
            @Override
            public void onSuccess(JSONObject data) {
               Trace trace = FirebasePerformance.startTrace("loaderTicketCommand");
               // The trace stops once on each path: the early returns stop it themselves, and both
               // normal end and caught exception reach the stop after the catch; an exception
               // skips the completion event but keeps tickets already saved.
               try {
                  JSONArray array = data.optJSONArray("tickets");
                  // A missing or non-array "tickets" value is a failure: the view gets error -1
                  // and a sticky failed event is posted.
                  if (array == null) {
                     ResultListener errorListener = TicketLoader.this.listener;
                     if (errorListener != null) {
                        errorListener.onResult(new DtoError(-1, "Invalid array"));
                     }

                     EventBus.getDefault().postSticky(new OnRefreshLoadingFailed(ticketId, 2));
                     trace.stop();
                     return;
                  }

                  // An empty array is handled like an empty request: the view is cleared and the
                  // completion count is 0.
                  if (array.length() == 0) {
                     MessageLoaderView listener = TicketLoader.this.listener;
                     if (listener != null) {
                        listener.clearView();
                     }

                     EventBus.getDefault().postSticky(new OnRefreshLoadingCompleted(ticketId, 2, 0));
                     trace.stop();
                     return;
                  }

                  int length = array.length();
                  Set userIds = new LinkedHashSet<>();
                  ArrayList tickets = new ArrayList<>();
                  long lastUpdate = 0L;
                  for (int i = 0; i < length; i++) {
                     JSONObject ticketJson = array.optJSONObject(i);
                     // Entries that are not objects are skipped, so the count posted at the end
                     // can be below the array length.
                     if (ticketJson != null) {
                        Ticket ticket = KoinHolder.getJsonParser(TicketLoader.this).parseTicket(ticketJson);
                        ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                              .insertOrReplaceTickets(ticket);
                        // Archived tickets have their draft deleted after the ticket is saved.
                        if (ticket.isArchived()) {
                           ((DraftRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null))
                                 .deleteDraft(ticket.getId());
                        }

                        List<Message> messages = ((MessageRepository) KoinJavaComponent.getKoin()
                              .get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null))
                              .findMessagesByTicketId(ticket.getId());
                        // Stored messages get their decryption state reset from the ticket:
                        // non-secret gives decrypted with status 1; secret gives not decrypted
                        // with status 2 for announcements and 0 otherwise.
                        for (Message message : messages) {
                           message.setIsDecrypted(!ticket.isSecret());
                           if (ticket.isSecret()) {
                              message.setDecryptionMessageStatus(message.isAnnouncement() ? 2 : 0);
                           } else {
                              message.setDecryptionMessageStatus(1);
                           }
                        }

                        ((MessageRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).saveMessages(messages);
                        // Tracks the highest update date among the parsed tickets.
                        if (ticket.getUpdateDate() > lastUpdate) {
                           lastUpdate = ticket.getUpdateDate();
                        }

                        // Two member lists are parsed from the same ticket JSON and each saved;
                        // their user ids merge into one ordered set, so a user in both lists or in
                        // several tickets appears once.
                        List<Membership> memberships = KoinHolder.getJsonParser(TicketLoader.this).parseMembers(ticketJson, ticket.getId());
                        ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                              .insertOrReplaceMemberships(memberships);
                        ArrayList memberIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(memberships, 10));
                        Iterator<Membership> iterator = memberships.iterator();
                        while (iterator.hasNext()) {
                           memberIds.add(Long.valueOf(iterator.next().getUserId()));
                        }

                        userIds.addAll(memberIds);
                        List<Membership> secondaryMemberships = KoinHolder.getJsonParser(TicketLoader.this).parseMemberList(ticketJson, ticket.getId());
                        ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                              .insertOrReplaceMemberships(secondaryMemberships);
                        ArrayList secondaryMemberIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(secondaryMemberships, 10));
                        Iterator<Membership> secondaryIterator = secondaryMemberships.iterator();
                        while (secondaryIterator.hasNext()) {
                           secondaryMemberIds.add(Long.valueOf(secondaryIterator.next().getUserId()));
                        }

                        userIds.addAll(secondaryMemberIds);
                        tickets.add(ticket);
                     }
                  }

                  // Messages load before contacts and before the completion event; the original
                  // ticketIds go along as the order for chain sorting.
                  TicketLoader.loadMessages(TicketLoader.this, ticketId, chainId, tickets, ticketIds);
                  TicketLoader loader = TicketLoader.this;
                  if (loader.loadUsers) {
                     // Contact loading uses the loader's chain flag and all collected member ids,
                     // even when the set is empty.
                     new ContactLoader(loader.isChain).load(ticketId, CollectionsKt.toLongArray(userIds), null);
                  }

                  // The count is the number of parsed tickets, not the array length.
                  EventBus.getDefault().postSticky(new OnRefreshLoadingCompleted(ticketId, 2, tickets.size()));
               } catch (Exception e) {
                  ((Tracker) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(Tracker.class), null, null)).recordException("metas", e);
               }

               trace.stop();
            }
         };
         JsonCallback onError = new JsonCallback() {
            @Override
            public void onError(JSONObject error) {
               // Same as ErrorRelay, but the failed event carries 2 as its second argument.
               ResultListener errorListener = TicketLoader.this.listener;
               if (errorListener != null) {
                  int num = error.optInt("num");
                  String description = error.optString("description");
                  errorListener.onResult(new DtoError(num, description));
               }

               EventBus.getDefault().postSticky(new OnRefreshLoadingFailed(ticketId, 2));
            }
         };
         if (this.isChain) {
            if (this.isMembersUpdate) {
               ((ChainApi) this.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).fetchTicketsTop(chainId, ticketIds, 0L, onSuccess, onError);
            } else {
               ((ChainApi) this.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).fetchTickets(chainId, ticketIds, 0L, onSuccess, onError);
            }
         } else {
            ((ChainApi) this.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).fetchTicketsBackground(chainId, ticketIds, 0L, onSuccess, onError);
         }
      } catch (Exception e) {
         ((Tracker) this.getKoin().get(Reflection.getOrCreateKotlinClass(Tracker.class), null, null)).recordException("metas", e);
      }
   }

   /**
    * notifyListener gates only the view update; an event is posted for each holder with a meta
    * either way. Both callers pass "any archived" here, so a batch without archived items reaches
    * only event subscribers.
    */
   public final void publishMetas(List<TicketMetaHolder> holders, boolean notifyListener) {
      if (notifyListener) {
         MessageLoaderView listener = this.listener;
         if (listener != null) {
            listener.showGroupItems(holders);
         }
      }

      for (TicketMetaHolder holder : holders) {
         if (holder.meta != null) {
            EventBus.getDefault().post(new OnMetaLoadingCompleted(holder.meta, holder.chatItems));
         }
      }
   }

   /**
    * Builds a meta for each ticket with TicketMetaBuilder and a fresh empty list, pairs it with an
    * empty item list, and shows the batch on the view only if any ticket is archived.
    */
   public final void publishTickets(List<? extends Ticket> tickets) {
      boolean hasArchived = false;
      for (Ticket ticket : tickets) {
         if (ticket.isArchived()) {
            hasArchived = true;
            break;
         }
      }

      ArrayList<TicketMetaHolder> holders = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tickets, 10));
      for (Ticket ticket : tickets) {
         ArrayList items = new ArrayList<>();
         holders.add(new TicketMetaHolder(TicketMetaBuilder.instance.buildMeta(ticket, items), new ArrayList<>()));
      }

      this.publishMetas(holders, hasArchived);
   }

   @Override
   public Koin getKoin() {
      // The global Koin context, the same one the KoinJavaComponent.getKoin calls elsewhere use.
      return KoinJavaComponent.getKoin();
   }
}
