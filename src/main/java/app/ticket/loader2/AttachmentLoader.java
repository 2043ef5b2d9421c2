/*
 * Fills in missing fields on a list of attachments from their stored copies. It collects the
 * attachment ids and looks the stored rows up through the DatabaseService resolved from Koin. It
 * loads those rows into the cache, and only after that calls restoreMissingFields on each passed
 * attachment. The cache field is public and kept across calls.
 */
package app.ticket.loader2;


import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.attachment.cache.AttachmentHashCache;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;

public final class AttachmentLoader implements KoinComponent {
   public final AttachmentHashCache cache = new AttachmentHashCache();

   public AttachmentLoader(GroupSyncCallback callback) {
   }

   public final void restoreAttachments(List<? extends Attachment> attachments) {
      // The initial capacity is the list size (collectionSizeOrDefault gives 10 only for
      // non-collections); an empty list still runs the lookup with no ids.
      ArrayList<Long> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(attachments, 10));
      Iterator<? extends Attachment> iterator = attachments.iterator();

      while (iterator.hasNext()) {
         ids.add(iterator.next().getId());
      }

      List<Attachment> stored = ((DatabaseService) this.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findAttachmentsByIds(ids);
      // The stored rows go into the cache before the loop below, so every restoreMissingFields
      // call runs after this lookup.
      this.cache.cacheAttachments(stored);
      for (Attachment attachment : attachments) {
         this.cache.restoreMissingFields(attachment);
      }
   }

   @Override
   public Koin getKoin() {
      return KoinJavaComponent.getKoin();
   }
}
