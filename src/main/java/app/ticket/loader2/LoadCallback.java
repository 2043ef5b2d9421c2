/*
 * Receives the results of message loading for one ticket request and passes them back to the
 * owning TicketLoader. showGroups hands the loaded groups to the view and copies each group meta's
 * last update into its stored ticket map. In chain mode it sorts the groups with the requested
 * ids. It posts a meta-completed event per group and, outside chain mode, requests contacts for
 * user ids not requested before. showTickets and showMetas turn tickets or metas into holders for
 * the loader's publish methods, and onResult forwards errors to the loader's listener.
 */
package app.ticket.loader2;


import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import app.announcement.AnnouncementMessage;
import app.announcement.AnnouncementUserActionMessage;
import app.cache.translit.IdParser;
import app.chat.model2.ChatItem;
import app.core.result.DtoError;
import loadingevents.OnMetaLoadingCompleted;
import org.greenrobot.eventbus.EventBus;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;
import org.talnefen.messenger.database.database.TicketMap;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoadCallback implements LoaderView {
   public final TicketLoader loader;
   public final long ticketId;
   /**
    * The ticket ids of the original request; in chain mode they feed the comparator that orders
    * the groups.
    */
   public final long[] knownIds;

   public LoadCallback(TicketLoader loader, long ticketId, long[] knownIds) {
      this.loader = loader;
      this.ticketId = ticketId;
      this.knownIds = knownIds;
   }

   @Override
   public void showGroups(List<TicketMetaHolder> loaded) throws JSONException {
      // The view gets the groups in load order, before any chain sorting below.
      MessageLoaderView listener = this.loader.listener;
      if (listener != null) {
         listener.showGroupItems(loaded);
      }

      // Groups whose meta or meta id is null add no id, so the list can be shorter than loaded,
      // and empty.
      ArrayList<Long> ids = new ArrayList<>();
      Iterator<TicketMetaHolder> iterator = loaded.iterator();
      while (iterator.hasNext()) {
         Long id = null;
         Meta meta = iterator.next().meta;
         if (meta != null) {
            id = meta.getId();
         }

         if (id != null) {
            ids.add(id);
         }
      }

      List<TicketMap> ticketMaps = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
            .findTicketMap(ids);
      for (TicketMap map : ticketMaps) {
         // Each ticket map gets its request timestamp set to its last update, then all are written
         // back with insertOrReplace.
         map.setRequestTimestamp(map.getLastUpdate());
      }

      ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceTicketMaps(ticketMaps);
      if (this.loader.isChain) {
         long[] knownIds = this.knownIds;
         // sortedWith returns a new sorted list, so the view above keeps the unsorted one while
         // the events below follow the comparator's order.
         loaded = CollectionsKt.sortedWith(loaded, new TicketIdOrderComparator(knownIds));
      }

      // user ids mentioned in or acting on the first and last items
      LinkedHashSet userIds = new LinkedHashSet<>();
      for (TicketMetaHolder holder : loaded) {
         if (holder.meta != null) {
            EventBus.getDefault().post(new OnMetaLoadingCompleted(holder.meta, holder.chatItems));
         }

         // Only outside chain mode, and only for groups with at least one item; otherwise first
         // and last would fail on an empty list.
         if (!this.loader.isChain && !holder.chatItems.isEmpty()) {
            ChatItem first = CollectionsKt.first(holder.chatItems);
            ChatItem last = CollectionsKt.last(holder.chatItems);
            if (first instanceof Message) {
               Message message = (Message) first;
               // An empty mentions string is not parsed; otherwise all parsed ids join the set,
               // which drops duplicates.
               if (!Objects.equals(message.getServerMentions(), "")) {
                  userIds.addAll(ArraysKt.asList(IdParser.parseIds(message.getServerMentions())));
               }
            }

            // With a single item, first and last are the same object, so this check keeps its
            // mentions from being parsed twice.
            if (!Objects.equals(last, first) && last instanceof Message) {
               Message message = (Message) last;
               if (!Objects.equals(message.getServerMentions(), "")) {
                  userIds.addAll(ArraysKt.asList(IdParser.parseIds(message.getServerMentions())));
               }
            }

            // For an announcement as last item, its author is added, and when the parsed
            // announcement is a user action the user it targets is added too.
            if (last instanceof Message && ((Message) last).isAnnouncement()) {
               userIds.add(last.getUserId());
               AnnouncementMessage announcement = AnnouncementMessage.parse(new JSONObject(((Message) last).getMessage()));
               if (announcement instanceof AnnouncementUserActionMessage) {
                  userIds.add(((AnnouncementUserActionMessage) announcement).userId);
               }
            }
         }
      }

      // Ids already in TicketLoader.requestedUserIds are removed, so across all loaders a user is
      // requested only once through this path.
      CollectionsKt.removeAll(userIds, KnownIdFilter.INSTANCE);
      TicketLoader ticketLoader = this.loader;
      // Skipped when the loader loads users itself, since requestTickets then loads all member
      // contacts; the ids are recorded as requested only after the call.
      if (!ticketLoader.isChain && !ticketLoader.loadUsers && !userIds.isEmpty()) {
         new ContactLoader(true).load(this.ticketId, CollectionsKt.toLongArray(userIds), null);
         TicketLoader.requestedUserIds.addAll(userIds);
      }
   }

   @Override
   public void showTickets(List<? extends Ticket> forRequestedTickets) {
      // Tickets without message work go straight to the loader, which builds metas for them.
      this.loader.publishTickets(forRequestedTickets);
   }

   @Override
   public void onResult(DtoError error) {
      ResultListener listener = this.loader.listener;
      if (listener != null) {
         listener.onResult(error);
      }
   }

   @Override
   public void showMetas(List<? extends Meta> forRequestedTickets) {
      // One archived meta is enough to turn on the view update in publishMetas.
      boolean hasArchived = false;
      for (Meta meta : forRequestedTickets) {
         if (meta.isArchived()) {
            hasArchived = true;
            break;
         }
      }

      ArrayList<TicketMetaHolder> holders = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(forRequestedTickets, 10));
      for (Meta meta : forRequestedTickets) {
         // Each holder starts with an empty item list.
         holders.add(new TicketMetaHolder(meta, new ArrayList<>()));
      }

      this.loader.publishMetas(holders, hasArchived);
   }
}
