/*
 * Loads a ticket's meta and its document attachments, sorts the attachments oldest first, and
 * builds the display rows. In those rows each calendar month's attachments come after a
 * DateHeaderItem holding that month's count. The loop walks the sorted list and adds a header for
 * the previous month whenever the year or month changes. After the loop it adds one for the last
 * month and reverses the whole list, so the newest month comes first and each header sits above
 * its items. It also builds view intents through FileStore.
 */
package app.attachments.documents;

import android.content.Intent;
import org.koin.java.KoinJavaComponent;
import android.net.Uri;

import app.attachments.AttachmentTimeComparator;
import app.attachments.DateHeaderItem;

import java.util.Collections;
import app.core.model.FileMeta;
import app.data.repository.MetaRepository;
import app.filecache.store.FileStore;
import app.security.AppResourceAccess;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Meta;
import org.koin.core.KoinComponent;
import org.koin.core.scope.Scope;

public final class DocumentModel extends AppResourceAccess implements DocumentDataSource, KoinComponent {
    /**
     * Sorted oldest first; this is not the display order.
     */
    public final List<Attachment> attachments;
    /**
     * Display rows, newest month first once the constructor reverses them; getItems returns this
     * same list object.
     */
    public ArrayList<FileMeta> listItems = new ArrayList<>();
    public final Meta meta;

    public DocumentModel(long ticketId) {
        // MetaRepository is taken from Koin's root scope.
        Scope scope = getKoin().get_scopeRegistry().getRootScope();
        KClass metaClass = Reflection.getOrCreateKotlinClass(MetaRepository.class);
        Meta meta = ((MetaRepository) scope.get(metaClass, null, null)).getMeta(ticketId);
        // Throws if the repository has no meta for this ticket.
        Intrinsics.checkNotNull(meta);
        this.meta = meta;

        DatabaseService findDocumentAttachmentsByTicketId =
                (DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
        List<Attachment> documentAttachments =
                findDocumentAttachmentsByTicketId.findDocumentAttachmentsByTicketId(ticketId);
        Intrinsics.checkNotNullExpressionValue(documentAttachments, "get<DatabaseService>()\n                .findDocumentAttachmentsByTicketId(ticketId)");
        // Ascending timestamp order is what lets the loop detect month changes between
        // neighbouring items.
        this.attachments = CollectionsKt.sortedWith(documentAttachments,new AttachmentTimeComparator());
        Calendar calendar = null;
        int i = 0;
        this.listItems = new ArrayList<>();
        // size is the last index, so -1 for an empty list skips the loop.
        int size = attachments.size() - 1;
        // Group attachments by month, adding a header item with the size of each group
        if (size >= 0) {
            // i2 marks the index where the current month's group starts.
            int i2 = 0;
            while (true) {
                int i4 = i + 1;
                // Calendar.getInstance uses the device's default time zone, so month boundaries
                // follow local time.
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(attachments.get(i).getTimestamp());
                // Fields 1 and 2 are Calendar.YEAR and Calendar.MONTH; a change in either closes
                // the previous group.
                if (calendar != null && (calendar.get(1) != instance.get(1) || calendar.get(2) != instance.get(2))) {
                    ArrayList<FileMeta> arrayList = this.listItems;
                    long timeInMillis = calendar.getTimeInMillis();
                    // The header takes the previous attachment's time, the newest in its month,
                    // and the count i - i2. For Jan 5, Jan 20, Feb 3, at i = 2 it adds a header
                    // with Jan 20's time and count 2.
                    arrayList.add(new DateHeaderItem(timeInMillis, i - i2));
                    i2 = i;
                }
                this.listItems.add(attachments.get(i));
                // At the last index, i is set back to the last group's start so the code after the
                // loop can size that group.
                if (i4 > size) {
                    calendar = instance;
                    i = i2;
                    break;
                }
                i = i4;
                calendar = instance;
            }
        }
        // True only when there were attachments; with none, no header is added and calendar stays
        // null.
        if (this.listItems.size() > 0) {
            ArrayList<FileMeta> arrayList2 = this.listItems;
            Intrinsics.checkNotNull(calendar);
            long timeInMillis2 = calendar.getTimeInMillis();
            // Size of the last group: 3 attachments with the last group starting at index 2 gives
            // 1.
            int size2 = this.attachments.size() - i;
            arrayList2.add(new DateHeaderItem(timeInMillis2, size2));
            // Reversing the example gives header(Feb, 1), Feb 3, header(Jan, 2), Jan 20, Jan 5.
            Collections.reverse(this.listItems);
        }
    }

    @Override
    public Meta getMeta() {
        return meta;
    }

    @Override
    public List<FileMeta> getItems() {
        return listItems;
    }

    @Override
    public Intent createOpenIntent(Uri uri, String fileName) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        FileStore fileService = (FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
        // FileStore builds the intent that views the file at the Uri under the given name.
        return fileService.createViewIntent(uri, fileName);
    }
}
